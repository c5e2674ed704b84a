/*
 * Runs the login sequence from a network login request to the main screen. login() cancels any
 * earlier task, logs the current user out and starts a phone-code login whose results come back to
 * onPreExecute and onPostExecute on this object. A successful response with the protocol agreed
 * goes to handleLoginInfo, which saves credentials, may bind a social account and branches on the
 * qz flag, either opening a company screen or requesting user info. The user-info response clears
 * caches and, like loadQzInfo, sets one of two 0/1 flags; finishLoginIfReady only saves the
 * session and enters MainActivity once both flags are 1.
 */
package com.selrivo.youpu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.jsbridge.outbridge.database.OutBridgeDbManager;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.manager.LoginRequests;
import com.selrivo.youpu.reg.CreateOrJoinCompanyActivity;
import com.selrivo.youpu.reg.VerifyCompanyListActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.events.LoginSuccessEvent;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.DatabaseManager;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.email.bean.MailApp;
import com.galnovex.netlibrary.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 处理登录流程
 */
public class LoginFlow implements MAsyncTask.NewOnTaskListener {
    /**
     * UI hooks for loading, errors and success; may be null, and every use below checks for that
     * first.
     */
    private final LoginCallback listener;
    private SharedPreferences prefs;
    /**
     * openId, socialType and nickName are filled only by setSocialInfo; a social bind is sent
     * after login only when all three are non-empty.
     */
    private String openId;
    private String socialType;
    private String nickName;
    private Context context;
    /**
     * Most recent login task; login() cancels it before starting another, and the
     * company-registration timer thread may cancel and clear it.
     */
    private MAsyncTask task;
    private UserData userData;
    /**
     * Receives a LoginResult instead of the normal flow when the server reports that the user has
     * not agreed to the protocol.
     */
    private ICallback callback;

    /**
     * Uses the application context, so every activity started from this class needs
     * FLAG_ACTIVITY_NEW_TASK, as each Intent here sets.
     */
    public LoginFlow(LoginCallback listener) {
        context = ESNBaseApplication.getContext();
        this.listener = listener;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Holds what handleLoginInfo would need (task message, request type, parsed LoginInfo), so the
     * caller can show the protocol step and then resume the login.
     */
    public static class LoginResult {
        private MAsyncTask.TaskMessage message;
        private ESNConstants.RequestInterface requestType;
        private LoginInfo loginInfo;

        public LoginResult(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestType, LoginInfo loginInfo) {
            this.message = message;
            this.requestType = requestType;
            this.loginInfo = loginInfo;
        }

        public MAsyncTask.TaskMessage getMessage() {
            return message;
        }

        public ESNConstants.RequestInterface getRequestType() {
            return requestType;
        }

        public LoginInfo getLoginInfo() {
            return loginInfo;
        }
    }

    /**
     * The callback is stored before the request starts so it is in place when onPostExecute
     * delivers a protocol-not-agreed result.
     */
    public void login(String username, String code, String etUserName, String etUserPass, ICallback callback) {
        if (task != null) {
            task.cancel(true);
        }
        this.callback = callback;
        // Logging out first means no previous user's session is active while the new login runs.
        UserInfoManager.getInstance().logout();
        task = LoginRequests.loginWithPhoneCode(
                username, code,
                etUserName, etUserPass, this);
    }

    public void loadUserInfo() {
        UserInfoApiManager.requestUserInfo(this);
    }

    /**
     * 0/1 flag set by a successful loadQzInfo call or by qz flag 0 in handleLoginInfo; an error
     * response leaves it at 0.
     */
    private int qzSwitchDone = 0;

    public void loadQzInfo() {
        QzAPIManager.getInstance().getQzInfoWithSwitch(new IHttpCallback() {
            @Override
            public void onSuccess(String entity, Object tag) {
                qzSwitchDone = 1;
                finishLoginIfReady();
            }

            @Override
            public void onError(HttpException e, Object tag) {

            }
        });
    }

    /**
     * 0/1 flag set when the user-info response arrives in onPostExecute.
     */
    private int userInfoDone = 0;

    private void finishLoginIfReady() {
        // Bitwise AND of two 0/1 flags is greater than 0 only when both are 1: 1&0 gives 0 and
        // waits for the other response, 1&1 gives 1 and finishes. Whichever response arrives
        // second triggers this.
        if ((qzSwitchDone & userInfoDone) > 0 && listener != null) {
            UserInfoManager.getInstance().updateLoginTime();
            UserInfoManager.getInstance().updateLoginInfo();
            // userData was built from the user-info response, so it is only present once
            // userInfoDone is 1.
            UserInfoManager.getInstance().setUserInfo(userData);
            listener.hideLoading();
            enterMain();
            FingerprintHelper.SpManager.fingerprintAuthSuccess();
        }
    }

    private void enterMain() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is caught, so the success callback and event below
        // still fire.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }

        if (listener != null) {
            listener.onLoginSuccess();
        }

        // Other subscribers on the default EventBus learn of the login through this event.
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestType) {
        // Chooses the loading text by request type; request types not listed show nothing.
        switch (requestType) {
            case ACTION_LOGIN_WITH_PHONE_CODE:
            case ACTION_LOGIN_WITH_DEVICE_ID:
            case INVOKE_USER_GET_USER_INFO_IN_QZ:
                if (listener != null) {
                    listener.showLoading(R.string.logining);
                }
                break;
            case INVOKE_NLUSER_REG_COMPANY:
                if (listener != null) {
                    listener.showLoading(R.string.create_loadding);
                }

                // For company registration, a background thread waits 3000 ms and then cancels and
                // clears whatever task is stored, if any.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                            if (task != null) {
                                task.cancel(true);
                                task = null;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };

                thread.start();

                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestType, Object result) {
        try {
            // Login, user-info and error-log results arrive as JSON strings; the social-bind
            // result is cast straight to Jmodel.
            switch (requestType) {
                case ACTION_LOGIN_WITH_PHONE_CODE:
                case ACTION_LOGIN_WITH_DEVICE_ID:
                    try {
                        Jmodel jModel = GsonUtils.getJmodel((String) result, LoginInfo.class);
                        if (jModel != null) {
                            // Error code "0" means success; any other code hides loading and shows
                            // the server error through the listener, or as a tip when there is no
                            // listener.
                            if ("0".equals(jModel.getError_code())) {
                                LoginInfo loginInfo = (LoginInfo) jModel.getData();
                                // Without protocol agreement the flow stops here and passes the
                                // data to the callback; loading is not hidden on this path.
                                if (loginInfo.hasAgreeProtocol()) {
                                    handleLoginInfo(message, requestType.getValue(), loginInfo);
                                } else {
                                    if (callback != null) {
                                        callback.onResult(new LoginResult(message, requestType, loginInfo));
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.hideLoading();
                                    listener.showError(jModel);
                                } else {
                                    HttpResultUtil.showErrorByTipLevel(context, jModel);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.hideLoading();
                        }
                        ToastUtil.showToast(context, "登录失败");
                    }
                    break;
                case INVOKE_USER_GET_USER_INFO_IN_QZ:
                    // The flag is set before the caches are cleared and before finishLoginIfReady
                    // checks it.
                    userInfoDone = 1;
                    if (listener != null) {
                        listener.hideLoading();
                    }
                    userData = UserData.newInstance((String) result);
                    //登录后，清除邮件缓存
                    MailApp.clearCache(ESNBaseApplication.getInstance(), true, true);
                    //clear db cache
                    DatabaseManager.clearInstance();
                    // Database and feed caches are reset along with the mail cache, so data held
                    // from an earlier session is dropped before the main screen opens.
                    OutBridgeDbManager.reset();
                    FeedInfo.clear();

                    finishLoginIfReady();
                    break;
                case ACTION_BIND_WITH_SOCIAL_OAUTH:
                    // A non-zero error code only shows a tip; a successful bind needs no further
                    // step.
                    Jmodel jZeroModel = (Jmodel) result;
                    if (!"0".equals(jZeroModel.getError_code())) {
                        HttpResultUtil.showErrorByTipLevel(context, jZeroModel);
                    }
                    break;
                case INVOKE_NLERRORLOG_INSERTLOG:
                    Jmodel jm = GsonUtils.getJmodel((String) result, null);
                    if (jm != null && "0".equals(jm.getError_code())) {
                        //成功，删除本地log文件
                        File file = (File) message.obj;
                        file.delete();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, context.getString(R.string.interface_error));
        }
    }

    /**
     * msg.obj must be the Bundle sent with the login request, carrying user_name, country_code and
     * password.
     */
    public void handleLoginInfo(MAsyncTask.TaskMessage msg, String requestAction, final LoginInfo loginInfo) {

        Bundle bundle = (Bundle) msg.obj;
        String username = bundle.getString("user_name");
        String countryCode = bundle.getString("country_code");
        String password = bundle.getString("password");
        final SharedPreferences.Editor editor = prefs.edit();
        String avatar = loginInfo.getAvatar();
        UserInfoManager.getInstance().setLoginInfo(loginInfo, true);

        //记录用户输入的帐号密码
        if (ESNConstants.RequestInterface.ACTION_LOGIN_WITH_DEVICE_ID.getValue().equals(requestAction)) {

            // Login by device id saves the entered password, while phone-code login saves an empty
            // password below, so only the first can be refilled later.
            LoginSPManager.getInstance().saveLoginCredentials(username, countryCode, password);
        } else if (ESNConstants.RequestInterface.ACTION_LOGIN_WITH_PHONE_CODE.getValue().equals(requestAction)) {

            LoginSPManager.getInstance().saveLoginCredentials(username, countryCode, "");
        }

        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(socialType)) {
            bindSocialAccount();
        }
        //校验是否加入群组
        switch (loginInfo.getQzFlag()) {
            // Flag 0 marks the qz step as done, saves the avatar and islogin flag, initialises IM
            // and requests user info; that response reaches onPostExecute, sets userInfoDone and
            // completes the login. Other flag values other than 1 and 2 do nothing.
            case 0:
                qzSwitchDone = 1;
                editor.putString(ESNConstants.PrefsConfig.getKeyOfUserAvatar(), avatar);
                editor.putBoolean("islogin", true);
                editor.apply();
                UserInfoApiManager.initIm(this);
                loadUserInfo();
                break;
            // Flag 1 opens the company verification list instead of the main screen.
            case 1:
                Intent intent_joinWp = new Intent();
                intent_joinWp.setClass(context, VerifyCompanyListActivity.class);
                intent_joinWp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_joinWp);

                // onLoginSuccess is reported only while the listener says it is active; the main
                // screen is not entered on this path.
                if (listener != null && listener.isActive()) {
                    listener.onLoginSuccess();
                }
                break;
            // Flag 2 opens the create-or-join-company screen, passing the access token and the
            // entered user name and password.
            case 2:
                String accessToken = loginInfo.getAccessToken();

                Intent intent_qzNo = new Intent();
                intent_qzNo.setClass(context, CreateOrJoinCompanyActivity.class);
                intent_qzNo.putExtra("typeFrom", "fromLogin");
                intent_qzNo.putExtra("token", accessToken);
                intent_qzNo.putExtra("userName", username);
                intent_qzNo.putExtra("password", password);
                intent_qzNo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_qzNo);

                if (listener != null && listener.isActive()) {
                    listener.onLoginSuccess();
                }
                break;
        }
    }

    private void bindSocialAccount() {
        Map<String, String> subMapParams = new HashMap<String, String>();
        // The user id comes from UserInfoManager, so this must run after setLoginInfo has stored
        // the new login.
        subMapParams.put("mid", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        subMapParams.put("social_open_id", openId);
        subMapParams.put("social_type", socialType);
        subMapParams.put("nick_name", nickName);

        NewRequestModel requestModel = new NewRequestModel(null,
                ESNConstants.InvokeRequestCategory.ACTION_OAUTH2,
                ESNConstants.RequestInterface.ACTION_BIND_WITH_SOCIAL_OAUTH,
                subMapParams, 2);

        // The response returns to onPostExecute under ACTION_BIND_WITH_SOCIAL_OAUTH.
        MAsyncTask.doPost(requestModel, new CommonDataParser(), this);
    }

    /**
     * Must be called before the login response is handled for the bind to be sent.
     */
    public void setSocialInfo(String openId, String socialType, String nickName) {
        this.openId = openId;
        this.socialType = socialType;
        this.nickName = nickName;
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void showLoading(int resLoading);

        void showError(Jmodel jmodel);

        void hideLoading();

        /**
         * Checked before onLoginSuccess on the company-screen paths, so an inactive screen is not
         * told of success.
         */
        boolean isActive();
    }
}
