package com.galnovex.sns.im.entity.worknotify;

import java.io.Serializable;

/**
 * 提醒中心的标签：id、图标与各语言的名称（template），name 为按当前语言选出的名称.
 */
public class MessageTab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    private TabTemplate template;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public TabTemplate getTemplate() {
        return template;
    }

    public void setTemplate(TabTemplate template) {
        this.template = template;
    }

    /**
     * 各语言的名称
     */
    public static class TabTemplate implements Serializable {
        public TabName zh_CN;
        public TabName zh_TW;
        public TabName en_US;
    }

    public static class TabName implements Serializable {
        public String name;
    }
}
