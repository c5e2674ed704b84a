/*
 * Stores the configuration version and phone number in a private shared-preferences file named
 * "dudu_version", using the context held by AppSettings, and reads the phone number back.
 */
package com.selrivo.dudu.linphone.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrivo.dudu.linphone.AppSettings;

public class ConfigPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ConfigPreferences() {
        Context mContext = AppSettings.getInstance().getContext();
        mContext = AppSettings.getInstance().getContext();
        preferences = mContext.getSharedPreferences("dudu_version", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    public void setConfigureVersion(String configureVersion) {
        editor.putString("configureVersion", configureVersion);
        // Commit writes synchronously, so the value is stored before the setter returns; the
        // single editor made in the constructor is reused by both setters.
        editor.commit();
    }

    public void setPhoneNumber(String phoneNumber) {
        editor.putString("phone_number", phoneNumber);
        editor.commit();
    }

    public String getPhoneNumber() {
        return preferences.getString("phone_number","");
    }
}
