/*
 * Holds one sign record with its times, state, location and fill-request details. Nested tables of
 * int codes cover fill status, sign type and sign state. Several int flags are exposed as booleans
 * that are true only when the stored value is 1.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

public class DFixedSignItem {
    public static class FillStatus {
        public final static int ACCEPT = 1;
        public final static int REFUSE = 2;
        public final static int TODO = 0;
    }

    /**
     * NORMAL is 0 here too, so an unset signType matches SignType.NORMAL.
     */
    public static class SignType {
        public static final int NORMAL = 0;
        public static final int OUT_CHECK = 1;
        public static final int ADD_CHECK = 2;
    }

    /**
     * The five codes run from 0 to 4, and an unset signState of 0 matches SignState.NORMAL. They
     * are plain ints, so nothing stops a value outside this range from being stored.
     */
    public static class SignState {
        public static final int NORMAL = 0;
        public static final int LATE = 1;
        public static final int EARLY = 2;
        public static final int LACK = 3;
        public static final int ABSENT = 4;
    }

    /**
     * markTime is a String while markTimeT is a long, but signTime is a long while signTimeT is a
     * String, so check which accessor returns which type.
     */
    private String markTime;
    private long markTimeT;
    private String signTimeT;
    private long signTime;
    private int signState;
    private int isWifi;
    private String location;
    private int isHighted;
    private String signinId;
    private int signType;
    private int isNeedFill;
    private int fillStatus;
    private String processInstanceId;
    private String mark;
    private int isBlueTooth;

    public String getMarkTime() {
        return markTime;
    }

    public void setMarkTime(String markTime) {
        this.markTime = markTime;
    }

    public long getMarkTimeT() {
        return markTimeT;
    }

    public void setMarkTimeT(long markTimeT) {
        this.markTimeT = markTimeT;
    }

    public String getSignTimeT() {
        return signTimeT;
    }

    public void setSignTimeT(String signTimeT) {
        this.signTimeT = signTimeT;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    /**
     * Any stored value other than 1, including 0, 2 or -1, reads as false.
     */
    public boolean getIsWifi() {
        return this.isWifi == 1;
    }

    public void setIsWifi(int isWifi) {
        this.isWifi = isWifi;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Follows the same rule as getIsWifi: only 1 yields true.
     */
    public boolean getIsHighted() {
        return this.isHighted == 1;
    }

    public void setIsHighted(int isHighted) {
        this.isHighted = isHighted;
    }

    public String getSigninId() {
        return signinId;
    }

    public void setSigninId(String signinId) {
        this.signinId = signinId;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getIsNeedFill() {
        return isNeedFill;
    }

    public void setIsNeedFill(int isNeedFill) {
        this.isNeedFill = isNeedFill;
    }

    public void setFillStatus(int fillStatus) {
        this.fillStatus = fillStatus;
    }

    public int getFillStatus() {
        return fillStatus;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * True only when the stored int is 1; the default 0 reads as false.
     */
    public boolean isBlueTooth() {
        return isBlueTooth == 1;
    }
}
