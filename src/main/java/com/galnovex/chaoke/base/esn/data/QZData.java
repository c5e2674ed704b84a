package com.galnovex.chaoke.base.esn.data;

import java.util.List;
import java.io.Serializable;

public class QZData implements Serializable {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    private boolean child;

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
    private int teamId;

    public int getTeamId() {
        return teamId;
    }
    private String teamName;

    public String getTeamName() {
        return teamName;
    }
    private int qzId;

    public int getQzId() {
        return qzId;
    }
    private List<QZData> subChildren;

    public List<QZData> getSubChildren() {
        return subChildren;
    }
    private String qzName;

    public String getQzName() {
        return qzName;
    }
    private int isMainQz;

    public int getIsMainQz() {
        return isMainQz;
    }
    private int isOuter;

    public int getIsOuter() {
        return isOuter;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public QZData() {
    }

    public QZData(int qzId, String qzName, String teamName, int teamId, int isMainQz, int isOuter,
                  List<QZData> subChildren, boolean child, boolean checked) {
        this.qzId = qzId;
        this.qzName = qzName;
        this.teamName = teamName;
        this.teamId = teamId;
        this.isMainQz = isMainQz;
        this.isOuter = isOuter;
        this.subChildren = subChildren;
        this.child = child;
        this.checked = checked;
    }
}
