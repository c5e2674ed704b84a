package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果条目：id、名称、头像、邮箱，以及子类按键保存的其他属性.
 * 群组结果由子类给出成员（头像拼接用）；用户结果没有成员.
 */
public class YYSearchEntity implements IGroupUser {

    private static final long serialVersionUID = 1L;

    protected String id;
    protected String jid;
    protected String name;
    protected String searchName;
    protected String photo;
    protected String email;
    private boolean friend;
    private boolean hasMore;
    private final HashMap<String, Object> userDefinedProperties = new HashMap<>();

    public YYSearchEntity() {
    }

    /**
     * 服务端用户搜索的结果
     */
    public YYSearchEntity(UserItem item) {
        this.jid = item.getJid();
        this.id = JUMPHelper.getBareId(item.getJid());
        this.name = item.getName();
        this.photo = item.getPhoto();
        this.email = item.getEmail();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return photo;
    }

    @Override
    public List<IUser> getUsers() {
        return null;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEmail() {
        return email;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Object getUserDefinedProperty(String key) {
        return userDefinedProperties.get(key);
    }

    public void setUserDefinedProperty(String key, Object value) {
        userDefinedProperties.put(key, value);
    }
}
