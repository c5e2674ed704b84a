/*
 * Request body for adding members to an ongoing multi-party session. It holds the users to add and
 * the session they join, set through plain accessors.
 */
package com.selrivo.dudu.bean;

import java.util.List;

/**
 * Title:  添加多人会议成员request
 */
public class AddUserReq {
    private List<CallUser> called;
    private String sessionId;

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
