// Stand-in for the Zhumu (瞩目) meeting SDK. Its native meeting engine and servers are not here:
// initSDK with the app's key, secret and a domain initializes it (an empty key or secret is refused); a login with a user name and password is accepted; a
// meeting is joined or started by number (see ZHUMUMeetingService) and then shows as the current
// meeting (ZHUMUInMeetingService), with no audio or video.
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

    private volatile boolean initialized;
    private String domain;
    private String loggedInUser;

    public static ZHUMUSdk getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appKey, String appSecret, String domain,
                        final ZHUMUSdkInitializeListener listener, boolean enableLog, int logSize) {
        // the app's key and secret are checked as the SDK's servers check them: an empty one is refused
        initialized = appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty()
                && domain != null && !domain.isEmpty();
        this.domain = domain;
        final int result = initialized ? SUCCESS : ERROR_NOT_INITIALIZED;
        if (listener != null) {
            handler.post(() -> listener.onZHUMUSdkInitializeResult(result, 0));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    String getDomain() {
        return domain;
    }

    /** The user name of the current login, or null. */
    public String getLoggedInUser() {
        return loggedInUser;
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
        final int result = initialized && userName != null && !userName.isEmpty() && password != null && !password.isEmpty()
                ? SUCCESS : ERROR_NOT_INITIALIZED;
        if (result == SUCCESS) {
            loggedInUser = userName;
        }
        handler.post(() -> {
            for (ZHUMUSdkAuthenticationListener l : new ArrayList<>(authListeners)) {
                l.onZhuMuSDKLoginResult(result);
            }
        });
        return result;
    }

    public boolean zmlogout() {
        loggedInUser = null;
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
