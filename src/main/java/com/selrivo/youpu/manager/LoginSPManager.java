/*
 * Keeps login state in the default SharedPreferences: username, phone prefix and encoded password
 * with a login-way flag, a third-party open id, a role per user and space, and NC user info as
 * JSON. Saving a role compares it with the stored one and clears all user data and cache when it
 * changes. Every write uses apply(), so it is asynchronous. A single instance is created lazily
 * with double-checked locking.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selrivo.youpu.cache.DataCleaner;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DESUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.NCUserInfo;

/**
 * 登录中对SharedPreference存储的管理类，用来存储和取出一些需要的状态值
 */
public class LoginSPManager {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile LoginSPManager instance;

    private static final String TAG = "LoginSPManager";

    private Context context;

    private LoginSPManager() {
        this.context = ESNBaseApplication.getContext();
    }

    public static LoginSPManager getInstance() {
        if (instance == null) {
            synchronized (LoginSPManager.class) {
                if (instance == null) {
                    instance = new LoginSPManager();
                }
            }

        }
        return instance;
    }

    /**
     * 登录方式。用来区分是验证码还是密码
     */
    public enum LoginType {
        PASSWORD,
        VERIFYCODE,
    }

    /**
     * 保存登录信息。
     *
     * @param userName     用户名
     * @param phone_prefix 手机号前缀
     * @param password     密码。加密之后存储的。如果密码为空。LoginType则是验证码。
     */
    public void saveLoginCredentials(String userName, String phone_prefix, String password) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // An empty password marks a verify-code login. The literal "password" is then encoded in
        // its place, so key_login_password is always written.
        if (TextUtils.isEmpty(password)) {
            editor.putInt("key_login_way", LoginType.VERIFYCODE.ordinal());
            password = "password";
        } else {
            editor.putInt("key_login_way", LoginType.PASSWORD.ordinal());
        }

        // saveOpenIdLogin writes the same key_login_type key, so whichever save runs last decides
        // the login type. key_login_open_id is left untouched here.
        editor.putString("key_login_type", "esn");
        editor.putString("key_login_username", userName);
        editor.putString("key_login_phone_prefix", phone_prefix);
        // isCurrentUsername later passes the stored username and this encoded value to
        // DESUtil.deCode.
        String encode = DESUtil.enCode(userName, password);
        editor.putString("key_login_password", encode);

        editor.apply();
    }

    /**
     * 保存第三方登录信息
     *
     * @param type   第三方类型
     * @param openId 唯一id
     */
    public void saveOpenIdLogin(String type, String openId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("key_login_type", type);
        editor.putString("key_login_open_id", openId);
        editor.apply();
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        // Uses the muid from the login response, not the current UserInfoManager user, which
        // saveQzRole uses.
        saveQzRoleForUser(loginInfo.getMuid(), loginInfo.getQzId(), loginInfo.getQz_user_type());
    }

    public void saveQzRole(int qzId, String qz_role) {
        saveQzRoleForUser(UserInfoManager.getInstance().getMuserId(), qzId, qz_role);
    }

    private void saveQzRoleForUser(int userId, int qzId, String qz_role) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        // For example, user 12 in space 3 gives the key "12_3_key_user_in_qz_role".
        String key = userId + "_" + qzId + "_key_user_in_qz_role";
        String localQzRole = defaultSharedPreferences.getString(key, "");
        EsnLogger.d(TAG, String.format("用户和空间ID是%s,新获取的角色是%s,之前的角色%s", key, qz_role, localQzRole),true);
        // 角色变化时，先删除缓存
        if (!TextUtils.isEmpty(qz_role) && !"0".equals(qz_role) && !qz_role.equals(localQzRole)) {
            DataCleaner.getInstance().clearAll(context);//清除用户数据
            DataCleaner.getInstance().clearCache(); //清除缓存
            EsnLogger.d(TAG, "clearCacheByQz 清除了缓存",true);
        }
        editor.putString(key, qz_role);   // 当前用户和空间下对应的角色
        editor.apply();
    }

    public void saveNcUserInfo(NCUserInfo ncUserInfo) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit();
        String json = GsonUtils.toJson(ncUserInfo);
        editor.putString("nc_login_info", json);
        editor.apply();
    }

    public NCUserInfo getNcUserInfo() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        String json = preferences.getString("nc_login_info", null);
        return (NCUserInfo) GsonUtils.toObject(json, NCUserInfo.class);
    }

    public void clearNcUserInfo() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit();
        // Putting null removes the key in SharedPreferences, so getNcUserInfo then reads null
        // again.
        editor.putString("nc_login_info", null);
        editor.apply();
    }

    public boolean isPasswordLogin() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext());
        // With nothing stored this defaults to PASSWORD. The flag is stored as an enum ordinal, so
        // reordering LoginType would change what stored values mean.
        int loginWay = preferences.getInt("key_login_way", LoginType.PASSWORD.ordinal());
        return loginWay == LoginType.PASSWORD.ordinal();
    }

    /**
     * 根据用户名判断是否是最后一次登录用的用户名
     */
    public boolean isCurrentUsername(String userName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext());
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        String deUserName = DESUtil.deCode(pref.getString("key_login_username", null),
                pref.getString("key_login_password", null));

        return TextUtils.equals(userName, deUserName);
    }
}
