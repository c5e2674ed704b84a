/*
 * Stores, for each logged-in user, which zip id is each applet's config file, in a
 * SharedPreferences file named from the user id.
 */
package com.selrivo.youpu.applet.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.manager.UserInfoManager

/**
 * 精准应用本地缓存帮助类
 */
object AppletSpUtil {

    private fun getSp(): SharedPreferences {
        // For user id 42 the file is "42_applet", so each user's ids stay apart.
        val sharedPreferencesName = UserInfoManager.getInstance().muserId.toString() + "_" + "applet"
        return ESNBaseApplication.getContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    fun saveConfigFileId(resourceId: String, fileId: String) {
        val spKey = resourceId + "_config_file_id"

        getSp().edit().putString(spKey, fileId).apply()
    }

    fun getConfigFileId(resourceId: String): String? {
        val spKey = resourceId + "_config_file_id"
        // Returns an empty string, not null, when nothing was saved for this applet.
        return getSp().getString(spKey, "")
    }
}
