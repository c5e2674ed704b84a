package com.galnovex.sns.im.entity;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;

import java.util.List;

/**
 * IM 用户（名片），存于 users 表.
 */
public class YYUser implements IUser {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String nickName;
    private String avatar;
    private String email;
    private String mobile;
    private String telPhone;
    private String title;
    private String gender;
    private String address;
    private String jobNum;
    private String desc;
    private String org_id;
    private String org_name;
    private String org_unit;
    private String isAdmin;
    private String mobileVisiable;
    private boolean robot;
    /**
     * 名片取得（入库）的时间，超过一天需重新加载
     */
    private long date;

    /**
     * 标签（user_tag 表）
     */
    private List<String> tags;

    public YYUser() {
    }

    public YYUser(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * 由 users 表的一行构造
     */
    public YYUser(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid"));
        this.name = YMDbUtil.getString(cursor, "fn");
        this.org_name = YMDbUtil.getString(cursor, "org_name");
        this.org_unit = YMDbUtil.getString(cursor, "org_unit");
        this.desc = YMDbUtil.getString(cursor, "desc");
        this.title = YMDbUtil.getString(cursor, "title");
        this.gender = YMDbUtil.getString(cursor, "gender");
        this.address = YMDbUtil.getString(cursor, "address");
        this.jobNum = YMDbUtil.getString(cursor, "job_num");
        this.email = YMDbUtil.getString(cursor, "email");
        this.date = YMDbUtil.getLong(cursor, "date");
        this.org_id = YMDbUtil.getString(cursor, "org_id");
        this.mobile = YMDbUtil.getString(cursor, "phone");
        this.telPhone = YMDbUtil.getString(cursor, "telphone");
        this.avatar = YMDbUtil.getString(cursor, "avatar");
    }

    /**
     * 修改名片时发送的 vcard
     */
    public VCardEntity toVcardEntity() {
        VCardEntity vcard = new VCardEntity();
        vcard.setNickname(name);
        vcard.setEmail(email);
        vcard.setPhoto(avatar);
        vcard.setMobile(mobile);
        vcard.setTelephone(telPhone);
        vcard.setPosition(title);
        vcard.setGender(gender);
        vcard.setNumber(jobNum);
        vcard.setRemarks(desc);
        vcard.setLocation(address);
        vcard.setOrganization(org_name);
        return vcard;
    }

    @Override
    public String getId() {
        return userId;
    }

    /**
     * 名称；没有名称时为用户 id
     */
    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? userId : name;
    }

    /**
     * 名称本身，可能为空
     */
    public String getOnlyName() {
        return name;
    }

    @Override
    public String getIcon() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_unit() {
        return org_unit;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getMobileVisiable() {
        return mobileVisiable;
    }

    public boolean isRobot() {
        return robot;
    }

    public long getDate() {
        return date;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
