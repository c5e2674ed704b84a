package com.galnovex.uap.um.runtime;

import android.content.Context;

import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.uap.emm.core.appcenter.util.AppXDBUtils;

/**
 * EMM app state for the host app.
 */
public class UMEMMService {

    /**
     * Whether the H5 app is installed on this device for the current EMM user (or before sign-in).
     */
    public static boolean getAppStatusById(Context context, String appId) {
        return AppXDBUtils.getInstance(EMMSDKConfig.getUserId(context)).find(appId) != null
                || AppXDBUtils.getInstance("").find(appId) != null;
    }
}
