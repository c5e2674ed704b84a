/*
 * Serializable record of one red packet as Gson parses it. @SerializedName maps snake_case JSON
 * keys such as check_time and total_amount onto camelCase fields, and the other fields use their
 * own names as keys. Apart from plain getters and setters, its only logic is a boolean view of
 * isEnterprise, which treats any positive value as true and writes back 1 or 0.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RedPacketInfo implements Serializable {
    /**
     * check_time and send_time become java.util.Date values using whatever date handling the Gson
     * instance has; this class sets none.
     */
    @SerializedName("check_time")
    private Date checkTime;
    /**
     * qzId is an int here, while NewScheduleData reads the same qz_id key as a String.
     */
    @SerializedName("qz_id")
    private int qzId;
    private String organization;
    @SerializedName("member_id")
    private int memberId;
    @SerializedName("is_reply")
    private int isReply;
    @SerializedName("is_share")
    private int isShare;
    /**
     * totalAmount, grabAmount and amount are floats, so a decimal value such as 0.1 is held as its
     * nearest float.
     */
    @SerializedName("total_amount")
    private float totalAmount;
    @SerializedName("grab_amount")
    private float grabAmount;
    @SerializedName("is_enterprise")
    private int isEnterprise;
    @SerializedName("receive_state")
    private String receiveState;
    @SerializedName("send_time")
    private Date sendTime;
    @SerializedName("is_bind_yyax")
    private int isBindYYax;
    private int id;
    private int style;
    private int state;
    /**
     * state, mystate, typeText and mystateText are independent fields; nothing here keeps a status
     * code and its text in step.
     */
    private int mystate;
    private String typeText;
    private String mystateText;
    private String name;
    private String avatar;
    private String payment;
    /**
     * payment_id and payid are two separate ints with separate accessors.
     */
    private int payment_id;
    private float amount;
    private String message;
    private String paymentText;
    private int payid;
    private int type;
    private int hasTake;
    private int count;
    /**
     * time and create_time are longs with no unit fixed by this class, unlike checkTime and
     * sendTime, which are Dates.
     */
    private long time;
    private long create_time;

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMystate() {
        return mystate;
    }

    public void setMystate(int mystate) {
        this.mystate = mystate;
    }

    public String getMystateText() {
        return mystateText;
    }

    public void setMystateText(String mystateText) {
        this.mystateText = mystateText;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(float grabAmount) {
        this.grabAmount = grabAmount;
    }

    /**
     * Returns the raw int as received; isEnterprise below offers the boolean view of the same
     * field.
     */
    public int getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(int isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public String getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(String receiveState) {
        this.receiveState = receiveState;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPaymentText() {
        return paymentText;
    }

    public void setPaymentText(String paymentText) {
        this.paymentText = paymentText;
    }

    public int getPayid() {
        return payid;
    }

    public void setPayid(int payid) {
        this.payid = payid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasTake() {
        return hasTake;
    }

    public void setHasTake(int hasTake) {
        this.hasTake = hasTake;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Any positive value counts as true: 1 or 2 give true, and 0 or a negative value gives false.
     */
    public boolean isEnterprise() {
        return isEnterprise > 0;
    }

    /**
     * Writes only 1 or 0, so after setEnterprise(true) getIsEnterprise returns 1 even if another
     * positive value was parsed before.
     */
    public void setEnterprise(boolean enterprise) {
        isEnterprise = (enterprise ? 1 : 0);
    }

    public int getIsBindYYax() {
        return isBindYYax;
    }

    public void setIsBindYYax(int isBindYYax) {
        this.isBindYYax = isBindYYax;
    }

}
