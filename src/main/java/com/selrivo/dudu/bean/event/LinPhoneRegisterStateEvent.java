/*
 * Wraps one account registration state change from the SIP core together with the core's message,
 * for posting to subscribers.
 */
package com.selrivo.dudu.bean.event;

import org.linphone.core.LinphoneCore;

public class LinPhoneRegisterStateEvent {
    private LinphoneCore.RegistrationState state;
    private String smessage;

    public LinPhoneRegisterStateEvent(LinphoneCore.RegistrationState state, String smessage) {
        this.state = state;
        this.smessage = smessage;
    }

    public LinphoneCore.RegistrationState getState() {
        return state;
    }

    public void setState(LinphoneCore.RegistrationState state) {
        this.state = state;
    }

    public String getSmessage() {
        return smessage;
    }

    public void setSmessage(String smessage) {
        this.smessage = smessage;
    }

    /**
     * Renders both fields for logs, quoting the message; a null message prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "LinPhoneRegisterStateEvent{" +
                "state=" + state +
                ", smessage='" + smessage + '\'' +
                '}';
    }
}
