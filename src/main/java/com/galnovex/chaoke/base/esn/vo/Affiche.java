package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class Affiche implements Serializable {
    private int hasRead;

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
    private String hasSticky;

    public String getHasSticky() {
        return hasSticky;
    }

    public void setHasSticky(String hasSticky) {
        this.hasSticky = hasSticky;
    }
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private String pubdate;

    public String getPubdate() {
        return pubdate;
    }
    private String classifyName;

    public String getClassifyName() {
        return classifyName;
    }
    private String claasifyId;

    public String getClaasifyId() {
        return claasifyId;
    }
}
