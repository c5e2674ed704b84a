package com.galnovex.uap.apm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of string values.
 */
public class CacheDataBase {
    private final SharedPreferences preferences;

    public CacheDataBase(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void keep(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String read(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
