/*
 * Carries one page of AddUpdateTemporary records with the total count, page size and page index.
 * The values are only stored and returned; nothing here checks or derives one from another.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;
import java.util.List;

public class AddTemporary implements Serializable {

    private int AllCount;
    private int PageSize;
    private int PageIndex;
    private List<AddUpdateTemporary> list;
    /**
     * Returns the stored list reference itself, so changes through it show up in this object.
     */
    public List<AddUpdateTemporary> getList() {
        return list;
    }

    public void setList(List<AddUpdateTemporary> list) {
        this.list = list;
    }
    public static class ListEntity {
    }
    public void setAllCount(int AllCount) {
        this.AllCount = AllCount;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getAllCount() {
        return AllCount;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }
}
