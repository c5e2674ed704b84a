package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

public class ApprovlePenddingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rocalid;
    private String name;
    private String checkCount;
    private String checkName;

    public String getRocalid() {
        return rocalid;
    }

    public void setRocalid(String rocalid) {
        this.rocalid = rocalid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }
}
