package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 班次的蓝牙签到点：名称和蓝牙信标的 MAC 地址
 */
public class SignWorkBle implements Serializable {

    private int id;
    private String pid;
    private String name;
    private String MAC;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
}
