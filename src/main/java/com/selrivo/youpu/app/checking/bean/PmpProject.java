package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PmpProject implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isPmp;
    private String projectCode;
    private String projectName;
    private String projectType;
    private String signIn_dateTime;
    private ArrayList<PmpSection> sections;

    public boolean isIsPmp() {
        return isPmp;
    }

    public void setIsPmp(boolean isPmp) {
        this.isPmp = isPmp;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getSignIn_dateTime() {
        return signIn_dateTime;
    }

    public void setSignIn_dateTime(String signIn_dateTime) {
        this.signIn_dateTime = signIn_dateTime;
    }

    public ArrayList<PmpSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<PmpSection> sections) {
        this.sections = sections;
    }
}
