// Stand-in for the UMeng social SDK: a platform's sign-in handler. addToSocialSDK registers it;
// an Activity result with its request code is handed back through authorizeCallBack.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UMSsoHandler {

    private static final Map<SHARE_MEDIA, UMSsoHandler> REGISTERED = new LinkedHashMap<>();

    protected final String appId;
    protected final String appSecret;
    private String targetUrl;

    protected UMSsoHandler(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public abstract SHARE_MEDIA getPlatform();

    public abstract int getRequestCode();

    public void addToSocialSDK() {
        REGISTERED.put(getPlatform(), this);
    }

    public static UMSsoHandler getRegistered(SHARE_MEDIA platform) {
        return REGISTERED.get(platform);
    }

    public static UMSsoHandler findByRequestCode(int requestCode) {
        for (UMSsoHandler handler : REGISTERED.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /** The platform's sign-in screen never opens here, so there is no result to take in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
