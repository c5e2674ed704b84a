package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

import java.io.Serializable;

/**
 * 组织结构的节点（org_struct 表）：type 为 0 的是组织，1 的是人员；pid 为上级组织.
 */
public class YYOrgStruct implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_ORG = 0;
    public static final int TYPE_USER = 1;

    private String id;
    private String pid;
    private String name;
    private String photo;
    private int type;
    private boolean leaf;
    private int memberCount;
    private int sort;
    private String email;
    private String mobile;
    private String position;

    public YYOrgStruct() {
    }

    /**
     * 下级组织
     */
    public YYOrgStruct(OrgItemEntity org, String pid) {
        this.id = org.getId();
        this.pid = pid;
        this.name = org.getName();
        this.type = TYPE_ORG;
        this.leaf = org.isLeaf();
        this.memberCount = org.getMemberCount();
        this.sort = org.getSort();
    }

    /**
     * 组织下的人员
     */
    public YYOrgStruct(UserItem user, String pid) {
        this.id = JUMPHelper.getBareId(user.getJid());
        this.pid = pid;
        this.name = user.getName();
        this.photo = user.getPhoto();
        this.type = TYPE_USER;
        this.leaf = true;
        this.sort = user.getSort() == null ? 0 : user.getSort();
        this.email = user.getEmail();
        this.mobile = user.getMobile();
        this.position = user.getPosition();
    }

    /**
     * 由 org_struct 表的一行构造
     */
    public YYOrgStruct(Cursor cursor) {
        this.id = YMDbUtil.getString(cursor, "id");
        this.pid = YMDbUtil.getString(cursor, "pid");
        this.name = YMDbUtil.getString(cursor, "name");
        this.photo = YMDbUtil.getString(cursor, "photo");
        this.type = YMDbUtil.getInt(cursor, "type");
        this.leaf = YMDbUtil.getInt(cursor, "is_leaf") == 1;
        this.memberCount = YMDbUtil.getInt(cursor, "member_count");
        this.sort = YMDbUtil.getInt(cursor, "sort");
        this.email = YMDbUtil.getString(cursor, "email");
        this.mobile = YMDbUtil.getString(cursor, "mobile");
        this.position = YMDbUtil.getString(cursor, "position");
    }

    /**
     * 表中的一行（不含所属帐号 user_id）
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("pid", pid);
        values.put("name", name);
        values.put("photo", photo);
        values.put("type", type);
        values.put("is_leaf", leaf ? 1 : 0);
        values.put("member_count", memberCount);
        values.put("sort", sort);
        values.put("email", email);
        values.put("mobile", mobile);
        values.put("position", position);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getSort() {
        return sort;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }
}
