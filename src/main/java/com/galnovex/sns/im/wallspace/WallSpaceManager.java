package com.galnovex.sns.im.wallspace;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSessionManager;

/**
 * Wallspace (file space) access: the wallspace server accepts the IM login token.
 */
public class WallSpaceManager {

    private static WallSpaceManager instance;

    public static synchronized WallSpaceManager getInstance() {
        if (instance == null) {
            instance = new WallSpaceManager();
        }
        return instance;
    }

    private WallSpaceManager() {
    }

    /**
     * createNew asks the token provider for a fresh token (cached by the session manager);
     * otherwise the cached token is returned, and a fresh one only when none is cached.
     */
    public String getToken(boolean createNew) {
        String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
        if (createNew || TextUtils.isEmpty(token)) {
            token = YYIMSessionManager.getInstance().getToken();
        }
        return token;
    }
}
