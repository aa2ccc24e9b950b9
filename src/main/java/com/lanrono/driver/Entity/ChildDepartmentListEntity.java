/*
 * Serializable record for one child department, holding its name, employee count and department
 * id. Nothing is validated: setters store values as given and getters return them.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class ChildDepartmentListEntity  implements Serializable{
    /**
     * Name : 未分配部门-测试
     * EmployeeCount : 6
     * DepartmentId : 31
     */

    private String Name;
    /**
     * Both ints default to 0, so an unset count or id reads as 0.
     */
    private int EmployeeCount;
    private int DepartmentId;

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setEmployeeCount(int EmployeeCount) {
        this.EmployeeCount = EmployeeCount;
    }

    public void setDepartmentId(int DepartmentId) {
        this.DepartmentId = DepartmentId;
    }

    public String getName() {
        return Name;
    }

    public int getEmployeeCount() {
        return EmployeeCount;
    }

    public int getDepartmentId() {
        return DepartmentId;
    }
}
