/*
 * Carries one call or conference state update: the session, service type, member and callee it
 * concerns, plus the state, its reason and its time. Constants give the allowed type and state
 * strings.
 */
package com.selrivo.dudu.bean;

public class DuDuMessage {

    public static final String TYPE_CALL = "CALL";
    public static final String TYPE_CONF = "CONF";

    /**
     * The ANSWERED, FAILED, CANCEL and DISCONNECTED strings equal the like-named constants in
     * DuDuConstants, so a value compared against either set matches.
     */
    public static final String STATE_INVITE = "INVITE";
    public static final String STATE_RINGING = "RINGING";
    public static final String STATE_ANSWERED = "ANSWERED";
    public static final String STATE_FAILED = "FAILED";
    public static final String STATE_CANCEL = "CANCEL";
    public static final String STATE_DISCONNECTED = "DISCONNECTED";

    /**
     * Fields keep underscored names while the accessors use camel case, so anything that maps
     * fields by name sees session_id, call_state and call_reason, not the accessor names.
     */
    private String session_id;
    private String serviceType;
    private String memberId;
    private String called;
    private String call_state;
    private String call_reason;

    private String stateTime;

    public String getSessionId() {
        return session_id;
    }

    public void setSessionId(String session_id) {
        this.session_id = session_id;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCallState() {
        return call_state;
    }

    public void setCallState(String callState) {
        this.call_state = callState;
    }

    public String getCallReason() {
        return call_reason;
    }

    public void setCallReason(String callReason) {
        this.call_reason = callReason;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }
}
