package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友（花名册）条目，存于 rosters 表.
 * subscription：1 为好友；否则 type 为 1 表示我发出了好友申请，0 表示对方发来的申请.
 */
public class YYRoster implements IUser {

    private static final long serialVersionUID = 1L;

    private String rosterId;
    private String userId;
    private String name;
    private String photo;
    private String groups;
    private String rosterRemark;
    private int subscription;
    private int type;
    private long ts;
    private List<String> tags = new ArrayList<>();

    public YYRoster() {
    }

    /**
     * 由 rosters 表的一行构造
     */
    public YYRoster(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_jid"));
        this.rosterId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid"));
        this.name = YMDbUtil.getString(cursor, "alias");
        this.ts = YMDbUtil.getLong(cursor, "ts");
        this.groups = YMDbUtil.getString(cursor, "groups");
        this.rosterRemark = YMDbUtil.getString(cursor, "roster_remark");
        this.subscription = YMDbUtil.getInt(cursor, "subscription");
        this.type = YMDbUtil.getInt(cursor, "type");
        this.photo = YMDbUtil.getString(cursor, "photo");
    }

    /**
     * 双向好友关系的服务端条目
     */
    public YYRoster(RosterItem item) {
        this.userId = YYIMSessionManager.getInstance().getUserId(); // the roster's owner, the signed-in user
        this.rosterId = JUMPHelper.getBareId(item.getJid());
        this.name = item.getName();
        this.photo = item.getPhoto();
        if (item.getGroups() != null) {
            this.groups = TextUtils.join(",", item.getGroups());
        }
        this.subscription = String.valueOf(RosterItem.Subscription.both).equals(item.getSubscription()) ? 1 : 0;
        this.type = "1".equals(String.valueOf(item.getAsk())) ? 1 : 0;
        this.ts = System.currentTimeMillis();
    }

    /**
     * 单向关注（收藏）关系的服务端条目：关注即为好友
     */
    public YYRoster(FavoritedRosterItem item) {
        this.userId = YYIMSessionManager.getInstance().getUserId(); // the roster's owner, the signed-in user
        this.rosterId = JUMPHelper.getBareId(item.getJid());
        this.name = item.getName();
        this.photo = item.getPhoto();
        this.subscription = item.getSubscription() == FavoritedRosterItem.Subscription.favorite ? 1 : 0;
        this.ts = System.currentTimeMillis();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_jid", JUMPHelper.getFullId(userId));
        values.put("jid", JUMPHelper.getFullId(rosterId));
        values.put("alias", name);
        values.put("ts", ts);
        values.put("groups", groups);
        values.put("roster_remark", rosterRemark);
        values.put("subscription", subscription);
        values.put("type", type);
        values.put("photo", photo);
        return values;
    }

    @Override
    public String getId() {
        return rosterId;
    }

    /**
     * 备注名，其次用户名称，再次 id
     */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        YYUser user = getUser();
        return user != null ? user.getName() : rosterId;
    }

    @Override
    public String getIcon() {
        if (!TextUtils.isEmpty(photo)) {
            return photo;
        }
        YYUser user = getUser();
        return user != null ? user.getAvatar() : null;
    }

    /**
     * 好友的用户信息（本地缓存或数据库，不触发加载）
     */
    public YYUser getUser() {
        if (TextUtils.isEmpty(rosterId)) {
            return null;
        }
        return YYIMProviderHandler.getInstance().getUserProvider().queryUserNotLoad(rosterId);
    }

    public String getRosterId() {
        return rosterId;
    }

    public void setRosterId(String rosterId) {
        this.rosterId = rosterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 分组，逗号分隔
     */
    public String getGroups() {
        return groups == null ? "" : groups;
    }

    public String getRosterRemark() {
        return rosterRemark;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
