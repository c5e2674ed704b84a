package com.galnovex.sns.im.zxing.entity;

import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.List;

/**
 * 扫描群二维码后从服务端取到的群信息
 */
public class YYQrcodeInfo implements IUser {

    /** 群 id */
    private String id;
    /** 二维码 id，从二维码地址的 qrid 参数取得 */
    private String qrid;
    private String naturalLanguageName;
    /** 群头像 */
    private String icon;
    private int memberCount;
    private int maxUsers;
    /** 当前用户是否已在群中 */
    private boolean joined;
    /** 二维码创建人 id */
    private String qrCodeCreator;
    private List<ItemsEntity> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** 群名称，用于头像展示 */
    @Override
    public String getName() {
        return naturalLanguageName;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getQrCodeCreator() {
        return qrCodeCreator;
    }

    public void setQrCodeCreator(String qrCodeCreator) {
        this.qrCodeCreator = qrCodeCreator;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    /**
     * 群成员，owner 为群主
     */
    public static class ItemsEntity implements IUser {

        private String id;
        private String name;
        private String photo;
        private boolean owner;

        @Override
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }
}
