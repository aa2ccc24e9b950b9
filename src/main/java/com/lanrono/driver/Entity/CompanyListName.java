/*
 * Holds two string lists, HotNameList and NameList, in package-private fields. The getters return
 * the stored lists themselves, so mutating them changes this object.
 */
package com.lanrono.driver.Entity;

import java.util.List;

public class CompanyListName {

    List<String> HotNameList;
    List<String> NameList;

    public List<String> getHotNameList() {
        return HotNameList;
    }

    public void setHotNameList(List<String> hotNameList) {
        HotNameList = hotNameList;
    }

    public List<String> getNameList() {
        return NameList;
    }

    public void setNameList(List<String> nameList) {
        NameList = nameList;
    }
}
