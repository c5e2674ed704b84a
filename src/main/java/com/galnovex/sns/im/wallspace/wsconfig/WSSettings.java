package com.galnovex.sns.im.wallspace.wsconfig;

import com.galnovex.sns.im.core.YYIMSettings;

/**
 * Wallspace settings: the enterprise and app keys the wallspace paths are built from, the same as
 * the IM's.
 */
public class WSSettings {

    private static WSSettings instance;

    public static synchronized WSSettings getInstance() {
        if (instance == null) {
            instance = new WSSettings();
        }
        return instance;
    }

    private WSSettings() {
    }

    public String getEtpKey() {
        return YYIMSettings.getInstance().getEtpKey();
    }

    public String getAppKey() {
        return YYIMSettings.getInstance().getAppKey();
    }
}
