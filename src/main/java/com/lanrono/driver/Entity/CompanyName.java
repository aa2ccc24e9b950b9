/*
 * Serializable result for a department listing within an enterprise. It carries the enterprise
 * name, a count, the current department id, the child departments and the employees for that
 * department. Values are stored and returned as given. The lists are kept by reference, and
 * nothing here cross-checks Count against the list sizes.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;
import java.util.List;

public class CompanyName  implements Serializable{
    /**
     * Count : 400
     * CurrentDepartmentID : 0
     * ChildDepartmentList : [{"Name":"未分配部门-测试","EmployeeCount":6,"DepartmentId":31},{"Name":"aaa","EmployeeCount":400,"DepartmentId":74}]
     * EmployeeByDepartmentIDPagerList : []
     */

    private String EnterpriseName;
    /**
     * Count and CurrentDepartmentID default to 0 when never set, so an unset id reads as 0.
     */
    private int Count;
    private int CurrentDepartmentID;
    /**
     * Name : 未分配部门-测试
     * EmployeeCount : 6
     * DepartmentId : 31
     */

    private List<ChildDepartmentListEntity> ChildDepartmentList;
    /**
     * Either list stays null until its setter is called, so callers iterating it must handle null
     * as well as empty.
     */
    private List<EmployeeByDepartmentIDPagerListEntity> EmployeeByDepartmentIDPagerList;

    public void setEnterpriseName(String EnterpriseName) {
        this.EnterpriseName = EnterpriseName;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public void setCurrentDepartmentID(int CurrentDepartmentID) {
        this.CurrentDepartmentID = CurrentDepartmentID;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list are
     * visible here.
     */
    public void setChildDepartmentList(List<ChildDepartmentListEntity> ChildDepartmentList) {
        this.ChildDepartmentList = ChildDepartmentList;
    }

    public void setEmployeeByDepartmentIDPagerList(List<EmployeeByDepartmentIDPagerListEntity> EmployeeByDepartmentIDPagerList) {
        this.EmployeeByDepartmentIDPagerList = EmployeeByDepartmentIDPagerList;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public int getCount() {
        return Count;
    }

    public int getCurrentDepartmentID() {
        return CurrentDepartmentID;
    }

    public List<ChildDepartmentListEntity> getChildDepartmentList() {
        return ChildDepartmentList;
    }

    public List<EmployeeByDepartmentIDPagerListEntity> getEmployeeByDepartmentIDPagerList() {
        return EmployeeByDepartmentIDPagerList;
    }


}
