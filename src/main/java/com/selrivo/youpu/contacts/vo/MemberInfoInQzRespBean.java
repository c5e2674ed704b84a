/*
 * Models a member-detail JSON response that Gson fills by reflection. The top-level object holds a
 * qz_base_info object, a multi_dept_info list and a field_order_info list of strings. Nested
 * static classes describe the base info, the people it references, extend pairs, parttime entries
 * and department entries. The @SerializedName strings, not the Java field names, decide which
 * payload key feeds each field, so renaming a field is harmless but editing an annotation changes
 * the mapping. Every accessor only stores or returns a reference; the class has no logic.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberInfoInQzRespBean {

    /**
     * Gson skips static fields by default, so these constants are never read from or written to
     * the payload. Of the 23 values, 21 equal a key used in this file: work_mobile is workMobile's
     * key, extend and parttime are unannotated field names, and multi_dept_info is the top-level
     * list. main_company_name and main_position_name match no field here.
     */
    public static final String ITEM_WORK_MOBILE = "work_mobile";
    public static final String ITEM_WORK_MOBILE_2 = "work_mobile_2";
    public static final String ITEM_WORK_TELPHONE = "work_telphone";
    public static final String ITEM_POSITION = "position";
    public static final String ITEM_JOB_NUMBER = "job_number";
    public static final String ITEM_FOREIGN_NAME = "foreign_name";
    public static final String ITEM_WORK_EMAIL = "work_email";
    public static final String ITEM_SUPERIOR_INFO = "superior_info";
    public static final String ITEM_WORK_PHOTO = "work_photo";
    public static final String ITEM_DEPT_MANAGER = "dept_manager";
    public static final String ITEM_SUBORDINATE_COUNT = "subordinate_count";
    public static final String ITEM_JOB_LEVEL = "job_level";
    public static final String ITEM_OFFICE_DESK = "office_desk";
    public static final String ITEM_ENGLISH_NICKNAME = "english_nickname";
    public static final String ITEM_EXTEND = "extend";
    public static final String ITEM_MULTI_DEPT_INFO = "multi_dept_info";
    public static final String ITEM_MP_NAME = "mp_name";
    public static final String MAIN_COMPANY_NAME = "main_company_name";
    public static final String MAIN_DEPT_NAME = "main_dept_name";
    public static final String MAIN_POSITION_NAME = "main_position_name";
    public static final String ORG_LEADER = "org_leader";
    public static final String DEPT_BRANCH_LEADER = "dept_branch_leader";
    public static final String PARTTIME = "parttime";
    /**
     * Stays null when qz_base_info is missing, so a chain such as getQzBaseInfo().getWorkMobile()
     * must check this object first.
     */
    @SerializedName("qz_base_info")
    private QzBaseInfoBean qzBaseInfo;
    /**
     * Uses the same MultiDeptInfoBean type as QzBaseInfoBean.mainOrgInfo. A missing key leaves
     * null, not an empty list.
     */
    @SerializedName("multi_dept_info")
    private List<MultiDeptInfoBean> multiDeptInfo;
    /**
     * Kept as raw strings in payload order. Nothing in this class checks them against the
     * constants above or removes duplicates.
     */
    @SerializedName("field_order_info")
    private List<String> fieldOrderInfo;

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean's
     * state.
     */
    public List<String> getFieldOrderInfo() {
        return fieldOrderInfo;
    }

    public void setFieldOrderInfo(List<String> fieldOrderInfo) {
        this.fieldOrderInfo = fieldOrderInfo;
    }

    public QzBaseInfoBean getQzBaseInfo() {
        return qzBaseInfo;
    }

    public void setQzBaseInfo(QzBaseInfoBean qzBaseInfo) {
        this.qzBaseInfo = qzBaseInfo;
    }

    public List<MultiDeptInfoBean> getMultiDeptInfo() {
        return multiDeptInfo;
    }

    public void setMultiDeptInfo(List<MultiDeptInfoBean> multiDeptInfo) {
        this.multiDeptInfo = multiDeptInfo;
    }

    /**
     * Primitive fields (memberId, companyQzId, subordinateCount, subordinateType, duduPowerStatus,
     * showSuperiorSubordinate) read 0 or false when their key is absent, so a 0 id cannot be told
     * apart from a missing one. String, list and object fields stay null instead.
     */
    public static class QzBaseInfoBean {
        /**
         * An int, so a payload value such as 1024 arrives as the number 1024, and an absent
         * member_id reads as 0.
         */
        @SerializedName("member_id")
        private int memberId;
        @SerializedName("company_qz_id")
        private int companyQzId;
        @SerializedName("company_logo")
        private String companyLogo;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_admin")
        private String companyAdmin;
        @SerializedName("mp_name")
        private String mpName;
        @SerializedName("mp_company")
        private String mpCompany;
        @SerializedName("job_number")
        private String jobNumber;
        @SerializedName("work_email")
        private String workEmail;
        @SerializedName("work_mobile")
        private String workMobile;
        @SerializedName("work_mobile_2")
        private String workMobile2;
        @SerializedName("position")
        private String position;
        @SerializedName("work_photo")
        private String workPhoto;
        @SerializedName("main_dept_name")
        private String mainDeptName;
        @SerializedName("main_duty")
        private String mainDuty;
        @SerializedName("job_level")
        private String jobLevel;
        @SerializedName("office_desk")
        private String officeDesk;
        @SerializedName("work_telphone")
        private String workTelphone;
        /**
         * superiorInfo and deptManager share SuperiorInfoBean, so both expose the same member_id,
         * member_name and superiorCanClick shape and can be handled by one code path.
         */
        @SerializedName("superior_info")
        private SuperiorInfoBean superiorInfo;
        @SerializedName("dept_manager")
        private SuperiorInfoBean deptManager;
        /**
         * OrganizationLeader and DeptBranchLeader hold the same three fields as SuperiorInfoBean
         * but are distinct types. A value of one cannot be assigned to a field of another without
         * copying its fields.
         */
        @SerializedName("org_leader")
        private OrganizationLeader orgLeader;
        @SerializedName("dept_branch_leader")
        private DeptBranchLeader deptBranchLeader;
        /**
         * An int count. With no key it is 0, the same as an explicit 0 from the payload.
         */
        @SerializedName("subordinate_count")
        private int subordinateCount;
        @SerializedName("english_nickname")
        private String englishNickname; //别名
        @SerializedName("foreign_name")
        private String foreignName; //英文名

        private int subordinateType;
        private List<ExtendBean> extend;

        /**
         * A missing key leaves null rather than an empty list, so iterating it needs a null check.
         */
        private List<Parttime> parttime;
        private boolean showSuperiorSubordinate;

        private int duduPowerStatus;

        public int getDuduPowerStatus() {
            return duduPowerStatus;
        }

        public void setDuduPowerStatus(int duduPowerStatus) {
            this.duduPowerStatus = duduPowerStatus;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public int getCompanyQzId() {
            return companyQzId;
        }

        public void setCompanyQzId(int companyQzId) {
            this.companyQzId = companyQzId;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public void setCompanyLogo(String companyLogo) {
            this.companyLogo = companyLogo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyAdmin() {
            return companyAdmin;
        }

        public void setCompanyAdmin(String companyAdmin) {
            this.companyAdmin = companyAdmin;
        }

        public String getMpName() {
            return mpName;
        }

        public void setMpName(String mpName) {
            this.mpName = mpName;
        }

        public String getMpCompany() {
            return mpCompany;
        }

        public void setMpCompany(String mpCompany) {
            this.mpCompany = mpCompany;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.jobNumber = jobNumber;
        }

        public String getWorkEmail() {
            return workEmail;
        }

        public void setWorkEmail(String workEmail) {
            this.workEmail = workEmail;
        }

        public String getWorkMobile() {
            return workMobile;
        }

        public void setWorkMobile(String workMobile) {
            this.workMobile = workMobile;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getWorkPhoto() {
            return workPhoto;
        }

        public void setWorkPhoto(String workPhoto) {
            this.workPhoto = workPhoto;
        }

        public String getMainDeptName() {
            return mainDeptName;
        }

        public void setMainDeptName(String mainDeptName) {
            this.mainDeptName = mainDeptName;
        }

        public String getMainDuty() {
            return mainDuty;
        }

        public void setMainDuty(String mainDuty) {
            this.mainDuty = mainDuty;
        }

        public String getJobLevel() {
            return jobLevel;
        }

        public void setJobLevel(String jobLevel) {
            this.jobLevel = jobLevel;
        }

        public String getOfficeDesk() {
            return officeDesk;
        }

        public void setOfficeDesk(String officeDesk) {
            this.officeDesk = officeDesk;
        }

        public String getWorkTelphone() {
            return workTelphone;
        }

        public void setWorkTelphone(String workTelphone) {
            this.workTelphone = workTelphone;
        }

        public boolean isShowSuperiorSubordinate() {
            return showSuperiorSubordinate;
        }

        public void setShowSuperiorSubordinate(boolean showSuperiorSubordinate) {
            this.showSuperiorSubordinate = showSuperiorSubordinate;
        }

        public SuperiorInfoBean getSuperiorInfo() {
            return superiorInfo;
        }

        public void setSuperiorInfo(SuperiorInfoBean superiorInfo) {
            this.superiorInfo = superiorInfo;
        }

        public SuperiorInfoBean getDeptManager() {
            return deptManager;
        }

        public void setDeptManager(SuperiorInfoBean deptManager) {
            this.deptManager = deptManager;
        }

        public int getSubordinateCount() {
            return subordinateCount;
        }

        public void setSubordinateCount(int subordinateCount) {
            this.subordinateCount = subordinateCount;
        }

        public List<ExtendBean> getExtend() {
            return extend;
        }

        public void setExtend(List<ExtendBean> extend) {
            this.extend = extend;
        }

        public int getSubordinateType() {
            return subordinateType;
        }

        public void setSubordinateType(int subordinateType) {
            this.subordinateType = subordinateType;
        }

        /**
         * Reads foreignName, which is filled from the foreign_name key. This field has no setter
         * here, so its value comes through Gson's field reflection.
         */
        public String getEnglishName() {
            return foreignName;
        }

        /**
         * Reads englishNickname, filled from english_nickname, so getOtherName and getEnglishName
         * return values from two different keys.
         */
        public String getOtherName() {
            return englishNickname;
        }

        /**
         * workMobile2 has a getter but no setter in this class. Its value arrives through Gson
         * from work_mobile_2 and is null when that key is absent.
         */
        public String getWorkMobile2() {
            return workMobile2;
        }

        public OrganizationLeader getOrgLeader() {
            return orgLeader;
        }

        public void setOrgLeader(OrganizationLeader orgLeader) {
            this.orgLeader = orgLeader;
        }

        public DeptBranchLeader getDeptBranchLeader() {
            return deptBranchLeader;
        }

        public void setDeptBranchLeader(DeptBranchLeader deptBranchLeader) {
            this.deptBranchLeader = deptBranchLeader;
        }

        public List<Parttime> getParttime() {
            return parttime;
        }

        public void setParttime(List<Parttime> parttime) {
            this.parttime = parttime;
        }

        /**
         * Declared after the accessors, but Gson maps it like any other field, from main_org_info.
         * It reuses MultiDeptInfoBean and has no setter here.
         */
        @SerializedName("main_org_info")
        private MultiDeptInfoBean mainOrgInfo;

        public MultiDeptInfoBean getMainOrgInfo() {
            return mainOrgInfo;
        }

        /**
         * A name/value pair from the extend list. isTelephone is held as text, not converted to a
         * boolean, so any reading of it as a flag happens outside this class.
         */
        public static class ExtendBean {
            private String name;
            private String value;
            private String isTelephone;

            public String getIsTelephone() {
                return isTelephone;
            }

            public void setIsTelephone(String isTelephone) {
                this.isTelephone = isTelephone;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class SuperiorInfoBean {
            /**
             * memberId is an int, so an absent member_id gives 0 while memberName stays null.
             */
            @SerializedName("member_id")
            private int memberId;
            @SerializedName("member_name")
            private String memberName;
            private boolean superiorCanClick;

            public int getMemberId() {
                return memberId;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public boolean isSuperiorCanClick() {
                return superiorCanClick;
            }

            public void setSuperiorCanClick(boolean superiorCanClick) {
                this.superiorCanClick = superiorCanClick;
            }
        }

        /**
         * Same layout and defaults as SuperiorInfoBean, filled from org_leader.
         */
        public static class OrganizationLeader {
            @SerializedName("member_id")
            private int memberId;
            @SerializedName("member_name")
            private String memberName;
            private boolean superiorCanClick;

            public int getMemberId() {
                return memberId;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public boolean isSuperiorCanClick() {
                return superiorCanClick;
            }

            public void setSuperiorCanClick(boolean superiorCanClick) {
                this.superiorCanClick = superiorCanClick;
            }
        }

        /**
         * Same layout and defaults as SuperiorInfoBean, filled from dept_branch_leader.
         */
        public static class DeptBranchLeader {
            @SerializedName("member_id")
            private int memberId;
            @SerializedName("member_name")
            private String memberName;
            private boolean superiorCanClick;

            public int getMemberId() {
                return memberId;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public boolean isSuperiorCanClick() {
                return superiorCanClick;
            }

            public void setSuperiorCanClick(boolean superiorCanClick) {
                this.superiorCanClick = superiorCanClick;
            }
        }

        /**
         * Mirrors MultiDeptInfoBean, but it holds dept_id as a String where that class holds an
         * int. Moving an id between the two therefore needs an explicit conversion.
         */
        public static class Parttime {
            @SerializedName("company_name")
            private String companyName;
            @SerializedName("dept_id")
            private String deptId;
            @SerializedName("dept_name")
            private String deptName;
            /**
             * No annotation, so Gson reads the key duty directly; the same name is used in
             * MultiDeptInfoBean.
             */
            private String duty;
            /**
             * The Java field is positioName, filled from position_name, and its accessors keep
             * that spelling.
             */
            @SerializedName("position_name")
            private String positioName;
            @SerializedName("position_desc")
            private String positionDesc;
            @SerializedName("have_sub")
            private boolean haveSub;
            /**
             * The field is named isMain but Gson reads it from is_main. Its accessors are isMain()
             * and setMain(), the same pair used in MultiDeptInfoBean.
             */
            @SerializedName("is_main")
            private boolean isMain;
            /**
             * Unannotated, so it is read from the key deptlistCanClick and is false when absent.
             */
            private boolean deptlistCanClick;

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getDeptId() {
                return deptId;
            }

            public void setDeptId(String deptId) {
                this.deptId = deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public String getDuty() {
                return duty;
            }

            public void setDuty(String duty) {
                this.duty = duty;
            }

            public String getPositioName() {
                return positioName;
            }

            public void setPositioName(String positioName) {
                this.positioName = positioName;
            }

            public String getPositionDesc() {
                return positionDesc;
            }

            public void setPositionDesc(String positionDesc) {
                this.positionDesc = positionDesc;
            }

            public boolean isHaveSub() {
                return haveSub;
            }

            public void setHaveSub(boolean haveSub) {
                this.haveSub = haveSub;
            }

            public boolean isMain() {
                return isMain;
            }

            public void setMain(boolean main) {
                isMain = main;
            }

            public boolean isDeptlistCanClick() {
                return deptlistCanClick;
            }

            public void setDeptlistCanClick(boolean deptlistCanClick) {
                this.deptlistCanClick = deptlistCanClick;
            }
        }


    }

    /**
     * One department entry, used both for the top-level multi_dept_info list and for
     * QzBaseInfoBean.mainOrgInfo. deptId is an int, so an absent dept_id reads as 0.
     */
    public static class MultiDeptInfoBean {
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("dept_name")
        private String deptName;
        private String duty;
        @SerializedName("dept_id")
        private int deptId;
        @SerializedName("have_sub")
        private boolean haveSub;
        @SerializedName("is_main")
        private boolean isMain;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public int getDeptId() {
            return deptId;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public boolean isHaveSub() {
            return haveSub;
        }

        public void setHaveSub(boolean haveSub) {
            this.haveSub = haveSub;
        }

        public boolean isMain() {
            return isMain;
        }

        public void setMain(boolean main) {
            isMain = main;
        }

        /**
         * These fields sit after the accessors but map like the rest. A position_name value lands
         * in positionName, spelled in full, unlike Parttime's positioName.
         */
        @SerializedName("position_name")
        private String positionName;
        @SerializedName("position_desc")
        private String positionDesc;

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getPositionDesc() {
            return positionDesc;
        }

        public void setPositionDesc(String positionDesc) {
            this.positionDesc = positionDesc;
        }

        /**
         * Unannotated, so it is read from the key deptlistCanClick and defaults to false.
         */
        private boolean deptlistCanClick;

        public boolean isDeptlistCanClick() {
            return deptlistCanClick;
        }

        public void setDeptlistCanClick(boolean deptlistCanClick) {
            this.deptlistCanClick = deptlistCanClick;
        }
    }

}
