/*
 * Holds one attendance result as plain mutable fields: a system time and an error message as
 * strings, an employee id, and a list of sign rules, each carrying its own list of work-sign
 * entries. Nothing is computed or checked. Every setter stores its argument as given, so lists are
 * shared by reference with whoever set them. Unset object fields read null, and unset ints read 0.
 */
package com.lanrono.driver.bean;

import java.util.List;

public class AttendanceData {

    private String SystemTime;
    private String ErrorMsg;
    private int EmployeeId;
    /**
     * Null until setSignRuleDetailsList runs, so callers that iterate it must check for null
     * first.
     */
    private List<SignRuleDetailsListEntity> SignRuleDetailsList;

    public void setSystemTime(String SystemTime) {
        this.SystemTime = SystemTime;
    }

    public void setErrorMsg(String ErrorMsg) {
        this.ErrorMsg = ErrorMsg;
    }

    public void setEmployeeId(int EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    /**
     * Keeps the caller's list instance, so a later change made through either reference is seen
     * through both.
     */
    public void setSignRuleDetailsList(List<SignRuleDetailsListEntity> SignRuleDetailsList) {
        this.SignRuleDetailsList = SignRuleDetailsList;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public List<SignRuleDetailsListEntity> getSignRuleDetailsList() {
        return SignRuleDetailsList;
    }

    /**
     * Has the same fields as the top-level SignRuleDetail but is a distinct type, so a list of one
     * cannot fill a field that expects the other without copying each field.
     */
    public static class SignRuleDetailsListEntity {
        /**
         * Lng and Lat are strings and must be parsed before any numeric use.
         */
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
         * Mirrors SignRuleDetail.WorkSignListEntity field for field while remaining a separate
         * class.
         */
        public static class WorkSignListEntity {
            private String WorkRseult;
            private String HaveWorkTime;
            /**
             * Repeats a rule id inside each entry, and nothing here keeps it equal to the
             * enclosing rule's SignRuleId.
             */
            private int SignRuleId;
            private String WorkTime;
            private String WorkName;
            /**
             * Because this is an int, a missing value reads as 0 and cannot be told apart from an
             * explicit 0.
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
}
