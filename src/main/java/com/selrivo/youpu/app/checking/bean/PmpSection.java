package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

public class PmpSection implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sectionId;
    private String sectionName;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
