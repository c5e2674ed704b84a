// Stand-in for the Linphone SIP SDK: a listener with empty callbacks, to override the ones needed.
package org.linphone.core;

public class LinphoneCoreListenerBase implements LinphoneCoreListener {

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                                  String smessage) {
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }
}
