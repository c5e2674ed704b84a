/*
 * Wraps one change of the SIP core's global state with the message that came with it, so event
 * subscribers can react without holding the core.
 */
package com.selrivo.dudu.bean.event;

import org.linphone.core.LinphoneCore;

public class LinPhoneGlobalStateEvent {
    private LinphoneCore.GlobalState mState;
    private String mMsg;

    public LinPhoneGlobalStateEvent(LinphoneCore.GlobalState mState, String mMsg) {
        this.mState = mState;
        this.mMsg = mMsg;
    }

    public LinphoneCore.GlobalState getState() {
        return mState;
    }

    public void setState(LinphoneCore.GlobalState mState) {
        this.mState = mState;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }
}
