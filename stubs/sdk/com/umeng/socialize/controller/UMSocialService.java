// Stand-in for the UMeng social SDK: shares content and signs in through WeChat / QQ / Weibo. None of
// those apps or the UMeng service is on this device: a share ends with a failure code (40002, "client
// not installed", for QQ and QZone; -1 otherwise), a sign-in or user-info request fails, as on a
// device without them. Results come on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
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
        handler.post(() -> listener.onError(
                new SocializeException(ST_CODE_NOT_INSTALLED, platform + " client not installed"), platform));
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        handler.post(() -> listener.onComplete(ST_CODE_FAILED, new HashMap<>()));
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
