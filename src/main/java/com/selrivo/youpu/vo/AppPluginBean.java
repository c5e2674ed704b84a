package com.selrivo.youpu.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 工作台插件列表的返回：ischange 为 1 时列表有变化，hash 用于下次比较；
 * ismobileplugin 为是否显示插件区；首页插件与弹出（新建）插件两组
 */
public class AppPluginBean implements Serializable {

    private int ischange;
    private String hash;
    private int ismobileplugin;
    private List<AppPluginData> mobilepluginlist;
    private List<AppPluginData> createpluginlist;

    public int getIschange() {
        return ischange;
    }

    public void setIschange(int ischange) {
        this.ischange = ischange;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getIsmobileplugin() {
        return ismobileplugin;
    }

    public void setIsmobileplugin(int ismobileplugin) {
        this.ismobileplugin = ismobileplugin;
    }

    public List<AppPluginData> getMobilepluginlist() {
        return mobilepluginlist;
    }

    public void setMobilepluginlist(List<AppPluginData> mobilepluginlist) {
        this.mobilepluginlist = mobilepluginlist;
    }

    public List<AppPluginData> getCreatepluginlist() {
        return createpluginlist;
    }

    public void setCreatepluginlist(List<AppPluginData> createpluginlist) {
        this.createpluginlist = createpluginlist;
    }
}
