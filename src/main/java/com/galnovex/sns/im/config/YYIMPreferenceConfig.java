package com.galnovex.sns.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * IM 本地配置，存于 SharedPreferences.
 */
public class YYIMPreferenceConfig {

    private static final String PREFERENCE_NAME = "yyim_preference_config";

    private static volatile YYIMPreferenceConfig instance;

    private final SharedPreferences preferences;

    private YYIMPreferenceConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static YYIMPreferenceConfig getInstance() {
        if (instance == null) {
            synchronized (YYIMPreferenceConfig.class) {
                if (instance == null) {
                    instance = new YYIMPreferenceConfig(ESNBaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
