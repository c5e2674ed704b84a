package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class FeedbackOption implements Serializable {

    private String chatlogcol;
    private String contextid;

    public String getChatlogcol() {
        return chatlogcol;
    }

    public void setChatlogcol(String chatlogcol) {
        this.chatlogcol = chatlogcol;
    }

    public String getContextid() {
        return contextid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }
}
