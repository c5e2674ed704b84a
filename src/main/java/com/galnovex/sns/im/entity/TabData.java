package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知、待办页的标签：名称、id、所含应用的 appKey、类型名与数据类型
 * （1 消息标签，其 typeName 为标签 id；2 应用；3 固定的状态标签）.
 */
public class TabData implements ItabData, Serializable {

    private String name;
    private final String id;
    private String typeName;
    private final int dataType;
    private final List<String> appKeys = new ArrayList<>();
    private boolean selected;

    public TabData(String name, String id, String appKey, String typeName, int dataType) {
        this.name = name;
        this.id = id;
        this.typeName = typeName;
        this.dataType = dataType;
        if (!TextUtils.isEmpty(appKey)) {
            appKeys.add(appKey);
        }
    }

    /**
     * 分类的标签（如待办分类），类型名另行设置
     */
    public TabData(String name, String id, String appKey) {
        this(name, id, appKey, null, 0);
    }

    /**
     * 应用的标签
     */
    public TabData(YYMessageAppExtra app) {
        this(app.getAppName(), app.getAppkey(), app.getAppkey(), app.getAppName(), 2);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getDataType() {
        return dataType;
    }

    public List<String> getAppKeys() {
        return appKeys;
    }

    /**
     * 保存标签顺序与显示设置时所用的名字：消息与应用标签用类型名，其余用名称
     */
    public String getCachedTabName() {
        return dataType == 1 || dataType == 2 ? typeName : name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
