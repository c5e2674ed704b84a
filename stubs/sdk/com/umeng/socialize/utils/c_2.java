// Stand-in for the UMeng social SDK (minified name): default listeners that only log.
package com.umeng.socialize.utils;

import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class c_2 {

    private static final String TAG = "UMSocial";

    public static SocializeListeners.UMDataListener createDataListener() {
        return new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                Log.d(TAG, "data status " + status);
            }
        };
    }

    public static SocializeListeners.SnsPostListener createSnsPostListener() {
        return new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                Log.d(TAG, "share to " + platform + " status " + eCode);
            }
        };
    }

    public static SocializeListeners.UMAuthListener creAuthListener() {
        return new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Log.d(TAG, "auth " + platform + " failed: " + e.getMessage());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Log.d(TAG, "auth " + platform + " done");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.d(TAG, "auth " + platform + " cancelled");
            }
        };
    }
}
