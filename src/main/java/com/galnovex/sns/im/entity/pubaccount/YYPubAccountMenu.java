package com.galnovex.sns.im.entity.pubaccount;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * 公共号菜单：一级菜单及其子菜单；menuInfo 为原始 json
 */
public class YYPubAccountMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ts;
    private int messageModel;
    private List<MenuBean> menu;

    @JSONField(serialize = false)
    private String menuInfo;

    public String getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(int messageModel) {
        this.messageModel = messageModel;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuBean> menu) {
        this.menu = menu;
    }

    /**
     * 一个菜单项：type 为 view 时打开 url，否则以 key 发送事件
     */
    public static class MenuBean implements Serializable {

        private String name;
        private String key;
        private String type;
        private String url;
        private List<MenuBean> menuItem;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<MenuBean> getMenuItem() {
            return menuItem;
        }

        public void setMenuItem(List<MenuBean> menuItem) {
            this.menuItem = menuItem;
        }
    }
}
