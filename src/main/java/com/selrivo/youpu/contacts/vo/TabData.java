package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.model.ItabData;

/**
 * 按空间分的标签: 名称为空间简称, id 为空间 id。
 */
public class TabData implements ItabData {

    /**
     * 标签页里放的页面种类
     */
    public enum FragmentType {
        SUBSCRIBE,
        TEAM
    }

    private String name;
    private String id;

    public TabData(String name, int qzId) {
        this.name = name;
        this.id = String.valueOf(qzId);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }
}
