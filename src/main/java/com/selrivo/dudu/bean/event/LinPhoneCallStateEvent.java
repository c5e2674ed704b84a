/*
 * Wraps one call state change from the SIP core, holding the call, its new state and the core's
 * message, so it can be posted to subscribers.
 */
package com.selrivo.dudu.bean.event;

import org.linphone.core.LinphoneCall;

public class LinPhoneCallStateEvent {

    private LinphoneCall mCall;

    /**
     * The state and message fields are declared below this constructor; Java allows assigning them
     * here because declaration order only matters for field initializers.
     */
    public LinPhoneCallStateEvent(LinphoneCall call, LinphoneCall.State state, String message) {
        mCall = call;
        mState = state;
        mMessage = message;
    }

    private LinphoneCall.State mState;
    private String mMessage;

    public LinphoneCall.State getState() {
        return mState;
    }

    public void setState(LinphoneCall.State state) {
        mState = state;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public LinphoneCall getCall() {
        return mCall;
    }

    public void setCall(LinphoneCall call) {
        mCall = call;
    }
}
