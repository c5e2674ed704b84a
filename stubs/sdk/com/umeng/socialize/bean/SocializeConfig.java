// Stand-in for the UMeng social SDK: a share service's settings (SSO handler, removed platforms,
// toasts).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.d;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {

    private d ssoHandler;
    private String sinaCallbackUrl;
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
    private boolean toastsShown = true;

    public void setSsoHandler(d handler) {
        ssoHandler = handler;
        handler.addToSocialSDK();
    }

    /** The SSO handler registered for this Activity request code, or null. */
    public d getSsoHandler(int requestCode) {
        if (ssoHandler != null && ssoHandler.getRequestCode() == requestCode) {
            return ssoHandler;
        }
        Object handler = com.umeng.socialize.sso.UMSsoHandler.findByRequestCode(requestCode);
        return handler instanceof d ? (d) handler : null;
    }

    public void setSinaCallbackUrl(String url) {
        sinaCallbackUrl = url;
    }

    public String getSinaCallbackUrl() {
        return sinaCallbackUrl;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public boolean isRemoved(SHARE_MEDIA platform) {
        return removed.contains(platform);
    }

    public void closeToast() {
        toastsShown = false;
    }

    public boolean isToastShown() {
        return toastsShown;
    }
}
