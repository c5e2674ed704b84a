package com.galnovex.sns.im.entity.pubaccount;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 公共号详情接口的返回.
 */
public class YYPubAccountInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String jid;
        private String name;
        private String photo;
        private int type;
        private String businessId;
        private String group;
        private List<String> tag;
        /**
         * 菜单（json），没有菜单时为空
         */
        private String menu;
        private long menuTs;
        private int messageModel;

        /**
         * 公共号菜单表的一行；没有菜单时为 null
         */
        public ContentValues toMenuContentValues() {
            if (TextUtils.isEmpty(menu)) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("account_id", JUMPHelper.getFullId(JUMPHelper.getBareId(jid)));
            values.put("menu_ts", menuTs);
            values.put("menu_info", menu);
            values.put("messageModel", messageModel);
            return values;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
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

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public long getMenuTs() {
            return menuTs;
        }

        public void setMenuTs(long menuTs) {
            this.menuTs = menuTs;
        }

        public int getMessageModel() {
            return messageModel;
        }

        public void setMessageModel(int messageModel) {
            this.messageModel = messageModel;
        }
    }
}
