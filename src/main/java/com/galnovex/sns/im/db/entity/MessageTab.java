package com.galnovex.sns.im.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "message_tab")
public class MessageTab {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "tab_type")
    private String tabType;
    @DatabaseField(columnName = "zh_cn_name")
    private String zhCNName;
    @DatabaseField(columnName = "zh_tw_name")
    private String zhTWName;
    @DatabaseField(columnName = "en_us_name")
    private String enUSName;
    @DatabaseField(columnName = "icon")
    private String icon;

    public MessageTab() {
    }

    public MessageTab(String id, String tabType, String zhCNName, String zhTWName, String enUSName, String icon) {
        this.id = id;
        this.tabType = tabType;
        this.zhCNName = zhCNName;
        this.zhTWName = zhTWName;
        this.enUSName = enUSName;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getZhCNName() {
        return zhCNName;
    }

    public void setZhCNName(String zhCNName) {
        this.zhCNName = zhCNName;
    }

    public String getZhTWName() {
        return zhTWName;
    }

    public void setZhTWName(String zhTWName) {
        this.zhTWName = zhTWName;
    }

    public String getEnUSName() {
        return enUSName;
    }

    public void setEnUSName(String enUSName) {
        this.enUSName = enUSName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageTab that = (MessageTab) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (tabType != null ? !tabType.equals(that.tabType) : that.tabType != null) return false;
        if (zhCNName != null ? !zhCNName.equals(that.zhCNName) : that.zhCNName != null) return false;
        if (zhTWName != null ? !zhTWName.equals(that.zhTWName) : that.zhTWName != null) return false;
        if (enUSName != null ? !enUSName.equals(that.enUSName) : that.enUSName != null) return false;
        return icon != null ? icon.equals(that.icon) : that.icon == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (tabType != null ? tabType.hashCode() : 0);
        result = 31 * result + (zhCNName != null ? zhCNName.hashCode() : 0);
        result = 31 * result + (zhTWName != null ? zhTWName.hashCode() : 0);
        result = 31 * result + (enUSName != null ? enUSName.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    public static final class Columns {

        public static final String ID = "id";
        public static final String TAB_TYPE = "tab_type";
        public static final String ZH_CN_NAME = "zh_cn_name";
        public static final String ZH_TW_NAME = "zh_tw_name";
        public static final String EN_US_NAME = "en_us_name";
        public static final String ICON = "icon";
    }
}
