package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class Resume implements Serializable {
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    private String duty;

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
    private long st;

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }
    private long et;

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
