/*
 * Models a response made of one root entry, a list of the caller's departments, a list of child
 * entries and an otherQzNum count, all filled by Gson. RootQzBean and ChildQzBean share qz_id,
 * name, is_invite, is_out, have_sub and diworkType, and each computes isDiworkQz() from its own
 * diworkType. MyDeptBean links a department to an entry through qzId. All other values are stored
 * and returned exactly as received.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgSpaceRespBean {
    @SerializedName("root_qz")
    private RootQzBean rootQz;
    /**
     * Both lists stay null, not empty, when their keys are missing from the payload.
     */
    @SerializedName("my_dept")
    private List<MyDeptBean> myDept;
    @SerializedName("child_qz")
    private List<ChildQzBean> childQz;
    private int otherQzNum;

    public int getOtherQzNum() {
        return otherQzNum;
    }

    public void setOtherQzNum(int otherQzNum) {
        this.otherQzNum = otherQzNum;
    }

    public RootQzBean getRootQz() {
        return rootQz;
    }

    public void setRootQz(RootQzBean rootQz) {
        this.rootQz = rootQz;
    }

    public List<MyDeptBean> getMyDept() {
        return myDept;
    }

    public void setMyDept(List<MyDeptBean> myDept) {
        this.myDept = myDept;
    }

    public List<ChildQzBean> getChildQz() {
        return childQz;
    }

    public void setChildQz(List<ChildQzBean> childQz) {
        this.childQz = childQz;
    }


    /**
     * Compared with ChildQzBean, it also carries logo, disable_flag and an isOutManager string.
     */
    public static class RootQzBean {
        @SerializedName("qz_id")
        private int qzId;
        private String name;
        private String logo;
        /**
         * The fields named isInvite and isOut use getIsInvite and getIsOut accessors. Gson fills
         * them from is_invite and is_out and leaves them false when absent.
         */
        @SerializedName("is_invite")
        private boolean isInvite;
        @SerializedName("is_out")
        private boolean isOut;
        @SerializedName("disable_flag")
        private boolean disableFlag;
        @SerializedName("have_sub")
        private boolean haveSub;
        /**
         * Unannotated, so it is read from the key diworkType and is 0 when absent.
         */
        private int diworkType;

        /**
         * Held as text, not parsed into a boolean, so any meaning given to it is decided by the
         * caller.
         */
        private String isOutManager;

        public String getIsOutManager() {
            return isOutManager;
        }

        public void setIsOutManager(String isOutManager) {
            this.isOutManager = isOutManager;
        }

        public int getQzId() {
            return qzId;
        }

        public void setQzId(int qzId) {
            this.qzId = qzId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean getIsInvite() {
            return isInvite;
        }

        public void setIsInvite(boolean inviteFlag) {
            isInvite = inviteFlag;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setIsOut(boolean outFlag) {
            isOut = outFlag;
        }

        public boolean isDisableFlag() {
            return disableFlag;
        }

        public void setDisableFlag(boolean disableFlag) {
            this.disableFlag = disableFlag;
        }

        public boolean isHaveSub() {
            return haveSub;
        }

        public void setHaveSub(boolean haveSub) {
            this.haveSub = haveSub;
        }

        /**
         * Returns true only for diworkType 1 or 2. A payload with 2 gives true, 3 gives false, and
         * a missing key leaves 0 and so false.
         */
        public boolean isDiworkQz() {
            return diworkType == 1 || diworkType == 2;
        }

        public int getDiworkType() {
            return diworkType;
        }

        public void setDiworkType(int diworkType) {
            this.diworkType = diworkType;
        }
    }

    /**
     * qzId ties a department to an entry by number. All ids are ints, so absent keys read as 0.
     */
    public static class MyDeptBean {
        @SerializedName("qz_id")
        private int qzId;
        @SerializedName("dept_id")
        private int deptId;
        @SerializedName("dept_name")
        private String deptName;
        @SerializedName("have_sub")
        private boolean haveSub;

        public int getQzId() {
            return qzId;
        }

        public void setQzId(int qzId) {
            this.qzId = qzId;
        }

        public int getDeptId() {
            return deptId;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public boolean isHaveSub() {
            return haveSub;
        }

        public void setHaveSub(boolean haveSub) {
            this.haveSub = haveSub;
        }
    }

    /**
     * A child entry with the same flag fields as RootQzBean but without logo, disableFlag or
     * isOutManager.
     */
    public static class ChildQzBean {
        @SerializedName("qz_id")
        private int qzId;
        private String name;
        @SerializedName("is_invite")
        private boolean isInvite;
        @SerializedName("is_out")
        private boolean isOut;
        @SerializedName("have_sub")
        private boolean haveSub;

        private int diworkType;
        /**
         * Marked transient, so Gson neither reads nor writes it by default. Each deserialized
         * object starts with false, and only setShowExtral changes it.
         */
        private transient boolean showExtral = false;

        public boolean isShowExtral() {
            return showExtral;
        }

        public void setShowExtral(boolean showExtral) {
            this.showExtral = showExtral;
        }

        public int getQzId() {
            return qzId;
        }

        public void setQzId(int qzId) {
            this.qzId = qzId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getIsInvite() {
            return isInvite;
        }

        public void setIsInvite(boolean inviteFlag) {
            isInvite = inviteFlag;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setIsOut(boolean outFlag) {
            isOut = outFlag;
        }

        public boolean isHaveSub() {
            return haveSub;
        }

        public void setHaveSub(boolean haveSub) {
            this.haveSub = haveSub;
        }

        /**
         * Same rule as RootQzBean.isDiworkQz, applied to this child's own diworkType: 1 or 2 gives
         * true, and 0 or any other value gives false.
         */
        public boolean isDiworkQz() {
            return diworkType == 1 || diworkType == 2;
        }

        public int getDiworkType() {
            return diworkType;
        }

        public void setDiworkType(int diworkType) {
            this.diworkType = diworkType;
        }
    }
}
