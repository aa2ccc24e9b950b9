/*
 * Describes one sign rule as a mutable bean: an id and a name, a position held as two strings, and
 * a list of work-sign entries of its own nested WorkSignListEntity type. The accessors only store
 * and return fields, so the list is held by reference. Unset fields read null or 0.
 */
package com.lanrono.driver.bean;

import java.util.List;

/**
 * Has the same fields as AttendanceData.SignRuleDetailsListEntity but is a separate type.
 * Converting between them means copying each field and rebuilding the entry list, since the two
 * entry classes also differ.
 */
public class SignRuleDetail {

    private String Lng;
    private int SignRuleId;
    private String Lat;
    private String SignRuleName;
    private int R;
    private List<WorkSignListEntity> WorkSignList;

    public void setLng(String Lng) {
        this.Lng = Lng;
    }

    public void setSignRuleId(int SignRuleId) {
        this.SignRuleId = SignRuleId;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public void setSignRuleName(String SignRuleName) {
        this.SignRuleName = SignRuleName;
    }

    public void setR(int R) {
        this.R = R;
    }

    public void setWorkSignList(List<WorkSignListEntity> WorkSignList) {
        this.WorkSignList = WorkSignList;
    }

    public String getLng() {
        return Lng;
    }

    public int getSignRuleId() {
        return SignRuleId;
    }

    public String getLat() {
        return Lat;
    }

    public String getSignRuleName() {
        return SignRuleName;
    }

    public int getR() {
        return R;
    }

    public List<WorkSignListEntity> getWorkSignList() {
        return WorkSignList;
    }

    /**
     * Each entry's SignRuleId is set on its own, and nothing here makes it match the enclosing
     * rule's id.
     */
    public static class WorkSignListEntity {

        private String WorkRseult;
        private String HaveWorkTime;
        private int SignRuleId;
        private String WorkTime;
        private String WorkName;
        /**
         * Because this is an int, an unset value reads as 0, the same as an explicit 0.
         */
        private int TypeCode;

        public void setWorkRseult(String WorkRseult) {
            this.WorkRseult = WorkRseult;
        }

        public void setHaveWorkTime(String HaveWorkTime) {
            this.HaveWorkTime = HaveWorkTime;
        }

        public void setSignRuleId(int SignRuleId) {
            this.SignRuleId = SignRuleId;
        }

        public void setWorkTime(String WorkTime) {
            this.WorkTime = WorkTime;
        }

        public void setWorkName(String WorkName) {
            this.WorkName = WorkName;
        }

        public void setTypeCode(int TypeCode) {
            this.TypeCode = TypeCode;
        }

        public String getWorkRseult() {
            return WorkRseult;
        }

        public String getHaveWorkTime() {
            return HaveWorkTime;
        }

        public int getSignRuleId() {
            return SignRuleId;
        }

        public String getWorkTime() {
            return WorkTime;
        }

        public String getWorkName() {
            return WorkName;
        }

        public int getTypeCode() {
            return TypeCode;
        }
    }
}
