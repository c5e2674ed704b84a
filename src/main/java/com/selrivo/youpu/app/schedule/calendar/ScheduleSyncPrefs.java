/*
 * Stores three per-user schedule settings in shared preferences: the last modify timestamp,
 * whether the calendar was synced to the phone, and whether the local database was filled. Each
 * key ends with the current user id from UserInfoManager, so each user's values are kept apart.
 */
package com.selrivo.youpu.app.schedule.calendar;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

/**
 * 日程偏好设置
 */

public class ScheduleSyncPrefs {

    /**
     * The user id is read on every call, so a save and its later read must happen while the same
     * user is signed in.
     */
    public static String getSyncPhoneKey() {
        return "sync_phone_" + UserInfoManager.getInstance().getMuserId();
    }

    public static String getLastModifyKey() {
        return "key_schedule_last_modify_timestamp_" + UserInfoManager.getInstance().getMuserId();
    }

    public static String getDatabaseCreatedKey() {
        return "key_schedule_database_created_" + UserInfoManager.getInstance().getMuserId();
    }

    // 保存最后修改时间
    public static void saveLastModifyTimestamp(long timestamp) {
        SharedPreferencesUtil.saveLong(ESNBaseApplication.getContext(), getLastModifyKey(), timestamp);
    }

    // 获取最后修改时间
    public static long getLastModifyTimestamp() {
        // Returns -1 when nothing has been saved yet for the current user.
        return SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(), getLastModifyKey(), -1L);
    }

    // 是否已经同步日历到手机
    public static void saveSyncPhone(boolean isSync) {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), getSyncPhoneKey(), isSync);
    }

    public static boolean isSyncPhone() {
        return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), getSyncPhoneKey(), false);
    }

    // 数据库是否已经创建过内容
    public static void saveDatabaseCreated(boolean value) {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), getDatabaseCreatedKey(), value);
    }

    public static boolean isDatabaseCreated() {
        return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), getDatabaseCreatedKey(), false);
    }
}
