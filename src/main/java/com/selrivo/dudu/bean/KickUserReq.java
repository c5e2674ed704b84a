/*
 * Request body for removing members from a multi-party session, naming the session and the users
 * to drop, held through plain accessors.
 */
package com.selrivo.dudu.bean;

import java.util.List;

/**
 * Title: 踢出会议成员request
 */
public class KickUserReq {
    private String sessionId;
    private List<CallUser> called;

    public List<CallUser> getCalled() {
        return called;
    }

    public void setCalled(List<CallUser> called) {
        this.called = called;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
