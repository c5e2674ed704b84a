package com.galnovex.chaoke.base.esn.util.language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多语言设置的本地存储
 */
public class CommSharedUtil {

    private static final String PREF_NAME = "comm_shared";

    private static volatile CommSharedUtil instance;

    private final SharedPreferences preferences;

    private CommSharedUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static CommSharedUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CommSharedUtil.class) {
                if (instance == null) {
                    instance = new CommSharedUtil(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
