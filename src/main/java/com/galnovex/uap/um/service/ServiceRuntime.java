package com.galnovex.uap.um.service;

import android.content.Context;

import com.galnovex.emm.config.EMMSDKConfig;

/**
 * Server settings of the UM runtime.
 */
public class ServiceRuntime {

    /**
     * The mobile application (MA) server address: the EMM server the app is configured with.
     */
    public static String getHostEx(Context context) {
        return EMMSDKConfig.getEmmUrl(context);
    }
}
