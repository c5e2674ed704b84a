// Stand-in for the Linphone SIP SDK: the core's callbacks.
package org.linphone.core;

public interface LinphoneCoreListener {

    void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                           String smessage);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
}
