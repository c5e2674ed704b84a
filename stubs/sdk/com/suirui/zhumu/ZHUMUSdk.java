// Stand-in for the Zhumu (瞩目) meeting SDK. Its native meeting engine and servers are not here:
// initSDK answers ERROR_NOT_INITIALIZED, the SDK stays uninitialized, login fails, and meeting
// requests are refused (see ZHUMUMeetingService), as on a device where the service is unavailable.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ZHUMUSdk {

    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = 1;

    private static final ZHUMUSdk INSTANCE = new ZHUMUSdk();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ZHUMUSdkAuthenticationListener> authListeners = new ArrayList<>();
    private final ZHUMUMeetingService meetingService = new ZHUMUMeetingService();
    private final ZHUMUInMeetingService inMeetingService = new ZHUMUInMeetingService();
    private final ZHUMUMeetingSettingsHelper settingsHelper = new ZHUMUMeetingSettingsHelper();

    public static ZHUMUSdk getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appKey, String appSecret, String domain,
                        final ZHUMUSdkInitializeListener listener, boolean enableLog, int logSize) {
        if (listener != null) {
            handler.post(() -> listener.onZHUMUSdkInitializeResult(ERROR_NOT_INITIALIZED, 0));
        }
    }

    public boolean isInitialized() {
        return false;
    }

    public void addZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        if (listener != null && !authListeners.contains(listener)) {
            authListeners.add(listener);
        }
    }

    public void removeZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    public int zmlogin(String userName, String password) {
        handler.post(() -> {
            for (ZHUMUSdkAuthenticationListener l : new ArrayList<>(authListeners)) {
                l.onZhuMuSDKLoginResult(ERROR_NOT_INITIALIZED);
            }
        });
        return ERROR_NOT_INITIALIZED;
    }

    public boolean zmlogout() {
        handler.post(() -> {
            for (ZHUMUSdkAuthenticationListener l : new ArrayList<>(authListeners)) {
                l.onZhuMuSDKLogoutResult(SUCCESS);
            }
        });
        return true;
    }

    public ZHUMUMeetingService getMeetingService() {
        return meetingService;
    }

    public ZHUMUInMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public ZHUMUMeetingSettingsHelper getMeetingSettingsHelper() {
        return settingsHelper;
    }
}
