/*
 * Groups the sign-in request vocabulary. Two enums map constants to the interface and method names
 * sent to the server. The deprecated sign methods add a language parameter and hand the call to
 * AsyncSignRequest.sendAsync, which reports back through SignCallback.
 */
package com.selrivo.youpu.app.checking.http;

import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到签退异步请求类
 */
public class SignAsync {

    /**
     * Each constant carries the interface name returned by getValue, and these names are distinct
     * within this enum.
     */
    public enum RequestInterface {
        /**
         * 考勤
         */
        ATTENTANCE("attentance"),
        /**
         * 签到首页
         */
        INDEX("index"),
        /**
         * 签到设置
         */
        SIGN_CONFIG("signConfig"),
        /**
         * 排班管理
         */
        WORK_SHIFT("workShift"),
        NOTICE_CONFIG("noticeConfig"),
        /**
         * 快速签到空间
         */
        QUIC_SIGN_SPACE("quickSignSpace");

        private String value;

        private RequestInterface(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Values are not unique: NOTIFICATION and QUIC_SIGN_SPACE_SET both give "set", so a value
     * alone cannot be mapped back to one constant.
     */
    public enum RequestMethod {
        /**
         * 签入/签出--正常签到
         */
        SIGN_IN("signIn"),
        /**
         * 签入/签出--加密签到
         */
        ENCRYPT_SIGN_IN("encryptSignIn"),
        /**
         * 签入--多步骤设置补录加密签到
         */
        MULTI_ENCRYPT_SIGN_IN("multiEncryptSignIn"),
        /**
         * 多步骤外出方法
         */
        MULTI_OUT_SIGN("extMultiSignIn"),
        /**
         * 多步骤获取延时
         */
        GET_CONNECT_TIME("getTimeOutSet"),
        /**
         * web用户登录
         */
        WEB_LOGIN("webLogin"),
        /**
         * 获取用户打卡记录
         */
        RECORDS("records"),
        /**
         * 检测用户信息
         */
        USER_INFO("getUserInfo"),
        /**
         * 获取排班
         */
        GET_WORK_SHIFT("getWorkShift"),
        /**
         * 设置排班
         */
        MY_WORK_SHIFT("myWorkShift"),
        /**
         * 通知设置
         */
        NOTIFICATION("set"),
        /**
         * 签到首页统计
         */
        MARK_VISIT_INDEX_STATISTICS("markVisitIndexStatistics"),
        /**
         * 快速签到空间获取设置
         */
        QUIC_SIGN_SPACE_GET("get"),
        /**
         * 快速签到空间保存全部设置
         */
        QUIC_SIGN_SPACE_SET("set"),
        /**
         * 快速签到空间
         */
        QUIC_SIGN_SPACE_QUICKSIGN("quickSign"),
        /**
         * 获取快速签到班次时间
         */
        GET_QUICK_WORKSHIFT("getQuickWorkShift");

        private String value;

        private RequestMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 签到事件异步触发
     *
     * @param onResult 签到事件异步任务结果回调
     * @return 始终为null
     */
    @Deprecated
    public static SignAsync sign(String requestUrl, RequestInterface requestInterface, RequestMethod requestMothod, Map<String, String> params, Map<String, String> files, SignCallback onResult) {
        // Same as the longer overload, with isEncrySign set to false.
        return sign(requestUrl, requestInterface, requestMothod, params, files, false, onResult);
    }

    /**
     * 签到事件异步触发
     *
     * @param onResult 签到事件异步任务结果回调
     * @return 始终为null
     */
    @Deprecated
    public static SignAsync sign(String requestUrl, RequestInterface requestInterface, RequestMethod requestMothod, Map<String, String> params, Map<String, String> files, boolean isEncrySign, SignCallback onResult) {

        //添加语言参数

        if (params == null) {
            // Adds the current language to params, creating a one-entry map when params is null. A
            // non-null map passed in is changed in place, and any language key already present is
            // overwritten.
            params = new HashMap<String, String>(1);
        }
        params.put("language", LanguageUtil.getLanguageString());

        AsyncSignRequest.sendAsync(requestUrl, requestInterface, requestMothod,
                params, files, isEncrySign, onResult);


        // Returns null in every case, so results arrive only through the callback.
        return null;
    }

    /**
     * Both onStart and onResult2 receive the RequestMethod, so a single callback can tell apart
     * the methods it was passed to.
     */
    @Deprecated
    public interface SignCallback {

        public void onStart(RequestMethod requestMethod);

        /**
         * 异步任务结果回调
         */
        public void onResult2(RequestMethod requestMethod,
                              ResponseBean res);

    }

    /**
     * Returns the sign server base URL taken from ESNConstants.URL_SIGN.
     */
    public static String getSignUrl() {
        return ESNConstants.URL_SIGN;
    }
}
