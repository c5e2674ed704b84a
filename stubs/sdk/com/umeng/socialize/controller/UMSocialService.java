// Stand-in for the UMeng social SDK: shares content and signs in through WeChat / QQ / Weibo. No
// share reaches those apps: a share ends with a failure code (40002, "client not installed", for QQ
// and QZone; -1 otherwise). A sign-in answers as a device with that client would when the settings
// social.PLATFORM.openid and social.PLATFORM.name (PLATFORM: qq, weixin) give its account (set by a
// test or -D): the authorisation's uid/openid, then the user info (QQ: screen_name,
// profile_image_url; WeChat: nickname, unionid, headimagurl) with status 200; without them the
// client is missing, as on a device without it. Results come on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    private static final int ST_CODE_NOT_INSTALLED = 40002;
    private static final int ST_CODE_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final List<UMediaObject> shareMedia = new ArrayList<>();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();
    private String shareContent;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia.add(media);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    /** The share board lists no platform, as none is installed: nothing opens. */
    public void openShare(Activity activity, boolean forceLogin) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String openId = System.getProperty("social." + platform + ".openid");
        if (openId == null) {
            handler.post(() -> listener.onError(
                    new SocializeException(ST_CODE_NOT_INSTALLED, platform + " client not installed"), platform));
            return;
        }
        final Bundle value = new Bundle();
        value.putString("uid", openId);
        value.putString("openid", openId);
        handler.post(() -> listener.onComplete(value, platform));
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String openId = System.getProperty("social." + platform + ".openid");
        String name = System.getProperty("social." + platform + ".name");
        final Map<String, Object> info = new HashMap<>();
        if (openId == null || name == null) {
            handler.post(() -> listener.onComplete(ST_CODE_FAILED, info));
            return;
        }
        info.put(platform == SHARE_MEDIA.WEIXIN ? "nickname" : "screen_name", name);
        info.put(platform == SHARE_MEDIA.WEIXIN ? "headimagurl" : "profile_image_url", "");
        info.put(platform == SHARE_MEDIA.WEIXIN ? "unionid" : "openid", openId);
        handler.post(() -> listener.onComplete(200, info));
    }

    private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        final int code = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? ST_CODE_NOT_INSTALLED : ST_CODE_FAILED;
        final List<SocializeListeners.SnsPostListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        for (SocializeListeners.SnsPostListener l : targets) {
            l.onStart();
        }
        handler.post(() -> {
            for (SocializeListeners.SnsPostListener l : targets) {
                l.onComplete(platform, code, entity);
            }
        });
    }
}
