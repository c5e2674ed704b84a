package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

/**
 * 公共号，存于 pub_account 表. type 为 1 的是订阅号；state 为 1 表示已关注.
 */
public class YYPubAccount implements IUser {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_SUBSCRIBE = 1;

    private String userId;
    private String accountId;
    private String businessId;
    private int type;
    private String name;
    private String group;
    private String icon;
    private boolean noRemind;
    private int state;

    public YYPubAccount() {
    }

    public YYPubAccount(String accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    public YYPubAccount(PubaccountItem item) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.accountId = JUMPHelper.getBareId(item.getJid());
        this.name = item.getName();
        this.icon = item.getPhoto();
        this.type = item.getType();
        this.group = item.getTypeName();
        this.state = 1;
    }

    public YYPubAccount(YYPubAccountInfo.DataBean data) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.accountId = JUMPHelper.getBareId(data.getJid());
        this.businessId = data.getBusinessId();
        this.name = data.getName();
        this.icon = data.getPhoto();
        this.type = data.getType();
        this.group = data.getGroup();
        this.state = 1;
    }

    /**
     * 由 pub_account 表的一行构造
     */
    public YYPubAccount(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_id"));
        this.accountId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "account_id"));
        this.businessId = YMDbUtil.getString(cursor, "businessId");
        this.type = YMDbUtil.getInt(cursor, "TYPE");
        this.name = YMDbUtil.getString(cursor, "name");
        this.group = YMDbUtil.getString(cursor, "agroup");
        this.icon = YMDbUtil.getString(cursor, "photo");
        this.noRemind = YMDbUtil.getInt(cursor, "no_remind") == 1;
        this.state = 1;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", JUMPHelper.getFullId(userId));
        values.put("account_id", JUMPHelper.getFullId(accountId));
        values.put("businessId", businessId);
        values.put("TYPE", type);
        values.put("name", name);
        values.put("agroup", group);
        values.put("photo", icon);
        values.put("no_remind", noRemind ? 1 : 0);
        return values;
    }

    @Override
    public String getId() {
        return accountId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getGroup() {
        return group;
    }

    public boolean isSubscribeAccount() {
        return type == TYPE_SUBSCRIBE;
    }

    public boolean isNoRemind() {
        return noRemind;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFollowed() {
        return state == 1;
    }
}
