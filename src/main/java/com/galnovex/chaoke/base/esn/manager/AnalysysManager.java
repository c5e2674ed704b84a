/*
 * Wraps the AnalysysAgent analytics SDK behind a singleton that forwards profile, super-property,
 * alias and event calls. The static init configures the agent with automatic profile collection
 * and sends both upload and visitor-config traffic to one URL constant. Each instance method
 * checks its inputs, calls the SDK, and swallows any Exception so analytics failures do not reach
 * the caller. The helper methods build property maps and send them through track. analysysUserInfo
 * runs at login and calls alias, profileSet, registerSuperProperties and the login_in event, in
 * that order, with data from the stored login info.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.text.TextUtils;

import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AnalysysManager {

    /**
     * 登录进入
     */
    public static final String ENTRY_MODE_TAB = "tab"; //tab去除
    public static final String ENTRY_MODE_IM = "im"; // 消息tab
    public static final String ENTRY_MODE_DYNAMICS = "dynamics"; // 动态tab
    public static final String ENTRY_MODE_NOTICE = "notices"; // 公告tab
    public static final String ENTRY_MODE_MESSAGES = "messages"; // 日程tab
    public static final String ENTRY_MODE_WORKBENCH = "workbench"; // 工作台tab

    /**
     * 功能列表界面进入详情
     */
    public static final String ENTRY_MODE_HISTORY = "history";  // 点击最近使用功能
    public static final String ENTRY_MODE_IM_NAV = "im_nav"; // 通讯录
    public static final String ENTRY_MODE_WORKBENCH_NAV = "workbench_nav"; // 工作台


    /**
     * 日程提醒类
     */
    public static final String ENTRY_MODE_SCHEDULE_REMINDER_ALERT = "alert";
    public static final String ENTRY_MODE_SCHEDULE_REMINDER_LIST = "remind";

    /**
     * 小友类
     */
    public static final String ENTRY_MODE_XIAOYOU_HOME_PAGE= "home_page"; // menu 首页点击日程
    public static final String ENTRY_MODE_XIAOYOU_LIGHT_APP= "light_app"; // menu 轻应用
    public static final String ENTRY_MODE_XIAOYOU_WAKEUP= "wakeup"; // 语音唤醒按钮


    /**
     * 小友
     */
    public static final String ENTRY_MODE_XIAOYOU = "xiaoyou"; // 小友搜索

    /**
     * 快捷方式
     */
    public static final String ENTRY_MODE_SHORCUT_WORKBENCH = "shorcut_workbench";
    public static final String ENTRY_MODE_SHORCUT_MESSAGE = "shorcut_message";

    /**
     * nav 导航
     */
    public static final String BUTTON_NAME_NAV_DOORS = "change_doors_nav";
    public static final String BUTTON_NAME_NAV_ADD = "add_nav";
    public static final String BUTTON_NAME_NAV_ALL_APP = "all_app_nav";
    /**
     * button id
     */
    public static final String BUTTON_ID_NAV_DOORS = "change_doors_nav";
    /**
     * The button id constants repeat the button name strings value for value. When both sets are
     * used, trackButtonClick sends identical text as button_id and button_name.
     */
    public static final String BUTTON_ID_NAV_ADD = "add_nav";
    public static final String BUTTON_ID_NAV_ALL_APP = "all_app_nav";

    /**
     * These event names are meant for the eventName argument of track or trackScheduleClick, not
     * for the fixed events that trackAppClick and trackButtonClick send.
     */
    public static final String EVENT_NAME_SEARCH = "search"; // 搜索
    public static final String EVENT_NAME_DEAL = "deal"; // 处理
    public static final String EVENT_NAME_INTELLIGENT_VOICE = "intelligent_voice";// 通讯录首页智能语音进入

    private AnalysysManager() {

    }

    /**
     * The JVM initializes the holder class on the first getInstance call and runs that
     * initialization once, so concurrent first callers get the same instance without explicit
     * locking.
     */
    private static class Holder {
        private static final AnalysysManager INSTANCE = new AnalysysManager();
    }

    public static AnalysysManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * This method is static and does not need getInstance. A null context makes it a silent no-op,
     * and any SDK exception is dropped.
     */
    public static void init(Context mContext) {
        try {
            if (mContext != null) {
                //支持全埋点设置，页面信息自动采集
                AnalysysConfig config = new AnalysysConfig();
                config.setAutoProfile(true);

                AnalysysAgent.init(mContext, config);
                // The upload URL and the visitor config URL are set to the same constant.
                AnalysysAgent.setUploadURL(mContext, ESNUrlConstants.URL_ANALYSYS_UPLOAD);
                AnalysysAgent.setVisitorConfigURL(mContext, ESNUrlConstants.URL_ANALYSYS_UPLOAD);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 存储用户基本信息
     *
     * @param context Context
     * @param eventProperties 用户属性
     */
    public void profileSet(Context context, Map<String, Object> eventProperties) {
        try {
            // Both arguments are required. A null map means nothing is stored, and no error is
            // reported.
            if (context != null && eventProperties != null) {
                AnalysysAgent.profileSet(context, eventProperties);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 注册超级属性
     *
     * @param context
     * @param property 事件属性
     */
    public void registerSuperProperties(Context context, Map<String, Object> property) {
        try {
            if (context != null && property != null) {
                AnalysysAgent.registerSuperProperties(context, property);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 点击事件
     *
     * @param context
     * @param eventName    点击事件的事件名称
     * @param eventProperties  事件的属性
     */
    public void track(Context context, String eventName, Map<String, Object> eventProperties) {
        try {
            // An event is dropped silently when its name is null or empty, or when its property
            // map is null. Use the two-argument overload for events that carry no properties.
            if (context != null && eventProperties != null && !StringUtil.isEmptyOrNull(eventName)) {
                AnalysysAgent.track(context, eventName, eventProperties);
            }
        } catch (Exception e) {

        }
    }


    public void track(Context context, String eventName) {
        try {
            if (context != null && !StringUtil.isEmptyOrNull(eventName)) {
                AnalysysAgent.track(context, eventName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置ID映射
     * @param context Context
     * @param id 用户id
     */
    public void alias(Context context, String id) {
        try {
            if (context != null && !StringUtil.isEmptyOrNull(id)) {
                AnalysysAgent.alias(context, id);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 点击事件
     *
     * @param context
     * @param entryMode   entryMode (ENTRY_MODE_XXX)
     * @param functionId  function_id
     */
    public void  trackAppClick(Context context, String entryMode, String functionId) {
        int qzId = UserInfoManager.getInstance().getQzId();
        try {
            // The event is sent only when the qz id is zero or more, and functionId and entryMode
            // are both non-empty. A qz id of -1 therefore suppresses it.
            if (context != null && qzId > -1 && !StringUtil.isEmptyOrNull(functionId) && !StringUtil.isEmptyOrNull(entryMode)) {
                Map<String, Object> eventProperties = new HashMap<String,Object>();
                eventProperties.put("entry_mode", entryMode);
                eventProperties.put("function_id", functionId);
                // The id is the qz id and the function id joined by "&&". For example, qzId 1001
                // and functionId "25" give "1001&&25".
                eventProperties.put("qzfunction_id", qzId + "&&" + functionId);

                track(context, "function_click", eventProperties);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 点击日程 事件
     *
     * @param context
     * @param entryMode   entryMode (ENTRY_MODE_XXX)
     * @param eventName   事件名称
     */
    public void  trackScheduleClick(Context context, String entryMode, String eventName) {
        try {
            if (context != null) {
                Map<String, Object> eventProperties = new HashMap<String,Object>();
                // entryMode is optional here, and the key is left out when it is empty. The
                // function id "25" and the name 日程 are always added. An empty eventName still
                // makes track drop the event.
                if (!TextUtils.isEmpty(entryMode)) {
                    eventProperties.put("entry_mode", entryMode);
                }

                eventProperties.put("function_id", "25");
                eventProperties.put("function_name", "日程");
                track(context, eventName, eventProperties);
            }
        } catch (Exception e) {

        }
    }
    /**
     * 工作台 Button 点击事件
     *
     * @param context
     * @param entryMode   entryMode (ENTRY_MODE_XXX)
     * @param buttonId    button_id
     * @param buttonName  button_name
     */
    public void  trackButtonClick(Context context, String entryMode, String buttonId, String buttonName) {
        try {
            if (context != null) {
                // None of the values is checked, so null ids or names go into the map as they are.
                Map<String, Object> eventProperties = new HashMap<String,Object>();
                eventProperties.put("entry_mode", entryMode);
                eventProperties.put("button_id", buttonId);
                eventProperties.put("button_name", buttonName);

                track(context, "button_click", eventProperties);
            }
        } catch (Exception e) {

        }
    }

    // 用户登陆时 需要设置的用户信息
    public void analysysUserInfo(Context context, String userId) {
        try {
            if (context != null) {
                // If getLoginInfo() returns null, the resulting NullPointerException is caught
                // below, and none of the login calls are made.
                String tenantId = UserInfoManager.getInstance().getLoginInfo().getTenantId();
                String qzName = UserInfoManager.getInstance().getLoginInfo().getQzName();
                String name = UserInfoManager.getInstance().getLoginInfo().getName();

                Map<String, Object> eventProperties = new HashMap<String, Object>();
                // Null or empty values are replaced by "", so all six keys are always present in
                // the map.
                eventProperties.put("tenant_id", StringUtil.isEmptyOrNull(tenantId) ? "" : tenantId);
                eventProperties.put("company", StringUtil.isEmptyOrNull(qzName) ? "" : qzName);
                eventProperties.put("user_id", StringUtil.isEmptyOrNull(userId) ? "" : userId);
                eventProperties.put("user_name", StringUtil.isEmptyOrNull(name) ? "" : name);
                eventProperties.put("product_id", "youkj");
                eventProperties.put("product_name", "友空间");


                // 以userId为标识 （登录才有用户ID）
                alias(context, userId);
                // 存储userID name company(企业名) tenandID
                profileSet(context, eventProperties);
                // 'tenant_id'\'company'\'user_id'\'user_name'
                registerSuperProperties(context, eventProperties);

                // 登陆事件
                track(context, "login_in");
            }
        } catch (Exception e) {

        }
    }



}
