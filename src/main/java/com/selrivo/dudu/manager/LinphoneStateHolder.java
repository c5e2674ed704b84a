/*
 * Holds the latest Linphone registration, global and call state plus the current call in one
 * process-wide instance, so one part of the code can record state and another can read it later.
 * Values are plain fields with no history; each setter overwrites the previous value.
 */
package com.selrivo.dudu.manager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinphoneStateHolder {
    private LinphoneCore.RegistrationState registrationState;
    private LinphoneCore.GlobalState globalState;
    private LinphoneCall.State callState;
    private LinphoneCall call;

    private static LinphoneStateHolder instance;


    /**
     * Lazy double-checked creation, the same pattern as DuDuCallManager.
     */
    public static LinphoneStateHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LinphoneStateHolder.class) {
            if (instance != null) {
                return instance;
            }
            instance = new LinphoneStateHolder();
        }
        return instance;
    }

    private LinphoneStateHolder() {

    }

    public LinphoneCore.RegistrationState getRegistrationState() {

        return registrationState;
    }

    public void setRegistrationState(LinphoneCore.RegistrationState registrationState) {

        this.registrationState = registrationState;
    }

    /**
     * Global state and the call are stored but have no getter here.
     */
    public void setGlobalState(LinphoneCore.GlobalState globalState) {

        this.globalState = globalState;
    }

    public LinphoneCall.State getCallState() {
        return callState;
    }

    public void setCallState(LinphoneCall.State callState) {

        this.callState = callState;

    }

    public void setCall(LinphoneCall call) {

        this.call = call;
    }


}
