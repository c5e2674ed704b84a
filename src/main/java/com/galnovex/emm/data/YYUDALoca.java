package com.galnovex.emm.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each installed H5 app lives on the device: key (app id, or app id + user id) to path,
 * kept in preferences.
 */
public class YYUDALoca {
    private static final String PREFS = "yyuda_app_loca";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAppLoca(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setAppLoca(Context context, String key, String path) {
        prefs(context).edit().putString(key, path).apply();
    }

    public static void deleteAppLoca(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
