/*
 * Describes a user's sign-in state: the current SignWorkShift, a list of SignWorkDate entries and
 * several int flags. Most flags arrive as 0/1 ints and are read back through boolean getters that
 * test for exactly 1, so any other value counts as false. The nested classes hold the int
 * constants that the type, isScanApp and shift values are compared against.
 */
package com.selrivo.youpu.vo;

import java.util.List;

public class SignWork {

    private SignWorkShift workShift;
    private int isShowPrompt;
    private int isGathered;
    private int isWorkShift;
    private String workShiftName;
    private boolean isSeniorVerios;
    private int type;//0=正常打卡，1=早退，2=迟到
    /**
     * 是否可以使用扫码打卡 0表示否；1表示是
     */
    private int isScanApp;

    /**
     * 是否需要向第三方获取打卡信息 0否；1表示是
     */
    private int isRequestThirdTime;

    /**
     * 当前用户是否配置考勤规则组和班制
     * 0=未配置，1=已经配置
     */
    private int hasRule;

    public SignWorkShift getWorkShift() {
        return workShift;
    }

    public void setWorkShift(SignWorkShift workShift) {
        this.workShift = workShift;
    }

    private List<SignWorkDate> workDate;

    public List<SignWorkDate> getWorkDate() {
        return workDate;
    }

    public void setWorkDate(List<SignWorkDate> workDate) {
        this.workDate = workDate;
    }

    public int getIsShowPrompt() {
        return isShowPrompt;
    }

    public void setIsShowPrompt(int isShowPrompt) {
        this.isShowPrompt = isShowPrompt;
    }

    /**
     * True only when the stored int is 1, so 0, 2 or -1 all give false, and isWorkShift() and
     * hasRule() use the same test.
     */
    public boolean isGathered() {
        return isGathered == 1;
    }

    public void setIsGathered(int isGathered) {
        this.isGathered = isGathered;
    }

    public boolean isWorkShift() {
        return isWorkShift == 1;
    }

    public void setIsWorkShift(int isWorkShift) {
        this.isWorkShift = isWorkShift;
    }

    public String getWorkShiftName() {
        return workShiftName;
    }

    public void setWorkShiftName(String workShiftName) {
        this.workShiftName = workShiftName;
    }

    /**
     * Unlike the other flags this is a real boolean, so no int conversion takes place.
     */
    public boolean isSeniorVerios() {
        return isSeniorVerios;
    }

    public void setSeniorVerios(boolean seniorVerios) {
        isSeniorVerios = seniorVerios;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsScanApp() {
        return isScanApp;
    }

    public void setIsScanApp(int isScanApp) {
        this.isScanApp = isScanApp;
    }

    /**
     * This class has no setter for isRequestThirdTime, so its value comes only from
     * deserialization or reflection, and the getter returns true for 1 only.
     */
    public boolean getIsRequestThirdTime() {
        return isRequestThirdTime == 1;
    }

    public boolean hasRule() {
        return hasRule == 1;
    }

    public void setHasRule(int hasRule) {
        this.hasRule = hasRule;
    }

    /**
     * Prints the raw int flags rather than the boolean views, so isGathered appears as 0 or 1.
     */
    @Override
    public String toString() {
        return "SignWork{" +
                "workShift=" + workShift +
                ", workDate=" + workDate +
                ", isShowPrompt=" + isShowPrompt +
                ", isGathered=" + isGathered +
                ", isWorkShift=" + isWorkShift +
                ", workShiftName='" + workShiftName + '\'' +
                ", isSeniorVerios=" + isSeniorVerios +
                ", type=" + type +
                ", isScanApp=" + isScanApp +
                ", isRequestThirdTime=" + isRequestThirdTime +
                ", hasRule=" + hasRule +
                '}';
    }


    /**
     * SHIFT equals 1, the value that isWorkShift() tests for.
     */
    public static class ShiftType {
        /**
         * 0:无班次
         */
        public static final int NOSHIFT = 0;
        /**
         * 1:有班次
         */
        public static final int SHIFT = 1;

    }

    /**
     * TOO_EARLY is 1 and TOO_LATE is 2, matching the order given in the type field's comment.
     */
    public static class Type {
        /**
         * 正常
         */
        public static final int NORMAL = 0;
        /**
         * 迟到
         */
        public static final int TOO_LATE = 2;
        /**
         * 早退
         */
        public static final int TOO_EARLY = 1;

    }

    /**
     * getIsScanApp returns the raw int, so callers compare it against YES or NO themselves.
     */
    public static class ScanApp {
        /**
         * 不能
         */
        public static final int NO = 0;
        /**
         * 能
         */
        public static final int YES = 1;

    }
}
