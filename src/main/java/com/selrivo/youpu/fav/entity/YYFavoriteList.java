package com.selrivo.youpu.fav.entity;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.List;

/**
 * 收藏列表接口的返回：errorCode 为 0 时 data 为当前页的收藏。
 */
public class YYFavoriteList extends BaseRespBean {

    private List<Favorite> data;

    public List<Favorite> getData() {
        return data;
    }

    public void setData(List<Favorite> data) {
        this.data = data;
    }

    /**
     * 一条收藏。favType 是 FavoriteManager.FavType 的序号，extra 是收藏时附带的 JSON，
     * 由 getFavoriteExtra 按 favType 解析一次后缓存。
     */
    public static class Favorite implements IUser {

        /**
         * 收藏记录id
         */
        private String favoriteId;

        /**
         * 被收藏内容的发布人id，"0" 表示没有发布人
         */
        private String id;

        /**
         * 发布人名称
         */
        private String name;

        /**
         * 发布人头像
         */
        private String avatar;

        /**
         * 收藏来源名称
         */
        private String favName;

        private String favMid;

        private String content;

        private String objType;

        private String objId;

        private String favType;

        private String extra;

        /**
         * 收藏时间，单位秒
         */
        private long created;

        private transient YYFavoriteExtra favoriteExtra;

        public String getFavoriteId() {
            return favoriteId;
        }

        public void setFavoriteId(String favoriteId) {
            this.favoriteId = favoriteId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 发布人头像，供头像加载使用
         */
        @Override
        public String getIcon() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getFavName() {
            return favName;
        }

        public void setFavName(String favName) {
            this.favName = favName;
        }

        public String getFavMid() {
            return favMid;
        }

        public void setFavMid(String favMid) {
            this.favMid = favMid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getObjType() {
            return objType;
        }

        public void setObjType(String objType) {
            this.objType = objType;
        }

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public String getFavType() {
            return favType;
        }

        public void setFavType(String favType) {
            this.favType = favType;
            this.favoriteExtra = null;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
            this.favoriteExtra = null;
        }

        public long getCreated() {
            return created;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public YYFavoriteExtra getFavoriteExtra() {
            if (favoriteExtra == null) {
                favoriteExtra = YYFavoriteExtra.parse(extra, JUMPHelper.safeParseInt(favType));
            }
            return favoriteExtra;
        }
    }
}
