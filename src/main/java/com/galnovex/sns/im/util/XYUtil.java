/*
 * Opens the Xiaoyou screen through the UI provider and keeps per-user flags for the wake service
 * in shared preferences. openXiaoyou first asks the chat manager to set the intelligent flag, and
 * launches only from that call's success callback. The launch passes a Bundle holding one JSON
 * string built by getOpenBundle. Every preference key starts with the current user id, so each
 * user on the device has separate flags.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

import org.json.JSONObject;

/**
 * Xiaoyou
 */

public class XYUtil {

    /**
     * The Bundle key under which the whole JSON object is passed as one string.
     */
    private static final String XIAOYOU_PARAMS = "xiaoyou_params";
    private static final String TENANTID = "tenantid";
    private static final String APPCODE = "appcode";
    private static final String MESSAGE = "message";
    private static final String ROBOTVERSION = "robotVersion";

    public static void openXiaoyou(final Activity context, final boolean containTenantId, final int requestCode, final String message) {
        // The screen opens only inside onSuccess, so the activity and request code are used later,
        // when the chat manager reports success.
        YYIMChatManager.getInstance().setIntelligentAble(true, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                YYIMUIProviderHandler.getInstance().getEsnApieProvider().openXiaoyou(context, getOpenBundle(containTenantId, message), requestCode);
            }
        });
    }

    private static Bundle getOpenBundle(boolean containTenantId, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The tenant id is added only when requested and the current Quanzi is found in the
            // cache; otherwise the key is simply absent from the JSON.
            if (containTenantId) {
                Quanzi qz = QzCacheManager.getInstance().getQz(UserInfoManager.getInstance().getQzId());
                if (qz != null) {
                    jsonObject.put(TENANTID, qz.getTenantId());
                }
            }
            jsonObject.put(APPCODE, "diwork");
            jsonObject.put(MESSAGE, message);
            jsonObject.put(ROBOTVERSION, "v1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(XIAOYOU_PARAMS, jsonObject.toString());
        return bundle;
    }
    /**
     * 记录唤醒服务的开启状态
     *
     * @param isOpen
     */
    public static void setWakeServiceStart(boolean isOpen) {
        // The key combines the current user id with a fixed suffix, so the value stored depends on
        // who is logged in when this is called.
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_service_start", isOpen);
    }

    /**
     * 获取唤醒服务开启状态
     */
    public static boolean isWakeServiceStart() {
        // Returns false when this user has never stored a value.
        return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_service_start", false);
    }

    /**
     * 记录唤醒服务是否点击过的状态
     */
    public static void setWakeServiceStartClicked() {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_service_start_clicked", true);
    }

    /**
     * 获取唤醒服务是否点击过的状态
     */
    public static boolean getWakeServiceStartClicked() {
        // The stored click flag is read only when the app's version name is exactly "6.0.0"; any
        // other version reports true, as if already clicked.
        if ("6.0.0".equals(Util.getVersionName(ESNBaseApplication.getContext()))) {
            return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_service_start_clicked", false);
        } else {
            return true;
        }
    }

    /**
     * 记录唤醒设置是否点击过的状态
     */
    public static void setWakeSettingClicked() {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_setting_clicked", true);
    }

    /**
     * 获取唤醒设置是否点击过的状态
     */
    public static boolean getYonMasterSettingClicked() {
        // Same version rule as the service flag: outside "6.0.0" this always returns true.
        if ("6.0.0".equals(Util.getVersionName(ESNBaseApplication.getContext()))) {
            return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_yonmaster_setting_clicked", false);
        } else {
            return true;
        }
    }

}
