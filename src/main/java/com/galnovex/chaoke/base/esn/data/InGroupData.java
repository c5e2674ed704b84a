package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class InGroupData implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String teamName;

    public String getTeamName() {
        return teamName;
    }
    private int num;

    public int getNum() {
        return num;
    }
    private int qzId;

    public int getQzId() {
        return qzId;
    }
    private String numVisible;

    public String getNumVisible() {
        return numVisible;
    }
}
