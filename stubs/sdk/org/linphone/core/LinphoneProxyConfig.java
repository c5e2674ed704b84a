// Stand-in for the Linphone SIP SDK: a SIP account (identity, registrar, expiry) that registers.
package org.linphone.core;

public class LinphoneProxyConfig {

    private String identity;
    private String proxy;
    private int expires = 3600;
    private boolean registerEnabled = true;
    private LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    public LinphoneProxyConfig(String identity, String proxy) {
        this.identity = identity;
        this.proxy = proxy;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public LinphoneCore.RegistrationState getState() {
        return state;
    }

    void setState(LinphoneCore.RegistrationState state) {
        this.state = state;
    }

    public boolean isRegistered() {
        return state == LinphoneCore.RegistrationState.RegistrationOk;
    }
}
