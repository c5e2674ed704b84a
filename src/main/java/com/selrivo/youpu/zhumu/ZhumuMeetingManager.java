/*
 * Manages one process-wide meeting SDK session: it initializes the SDK on the UI thread, fetches
 * the user's credentials from the server to log in, and joins or starts meetings. Join and start
 * requests read the initialized flag, which is set only when the SDK init callback reports error
 * code 0. While that flag is false, each request triggers initSdk and reschedules itself after
 * meetingRetryDelay, then gives up with a toast on the fourth try. Starting a meeting also needs
 * the host record in meeting; when it is null, the start runs from the onReady callback of
 * requestMeetingInfo. Status events keep the shared CommonConstants.IN_MEETING_STATUS flag
 * current, and loading UI is driven through broadcasts.
 */
package com.selrivo.youpu.zhumu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.suirui.zhumu.ZHUMUJoinMeetingOptions;
import com.suirui.zhumu.ZHUMUMeetingServiceListener;
import com.suirui.zhumu.ZHUMUMeetingSettingsHelper;
import com.suirui.zhumu.ZHUMUSdk;
import com.suirui.zhumu.ZHUMUSdkAuthenticationListener;
import com.suirui.zhumu.ZHUMUSdkInitializeListener;
import com.suirui.zhumu.ZHUMUStartMeetingOptions;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.LogUploadManager;
import com.selrivo.youpu.vo.ZhuMuUserInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.TaskUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

/**
 * Singleton that is both the SDK's initialize listener and its meeting-status listener, so initSdk
 * passes this and registerMeetingListener adds this.
 */
public class ZhumuMeetingManager implements ZHUMUMeetingServiceListener, ZHUMUSdkInitializeListener {

    private final String TAG = "ZhumuMeetingManager";
    private final int initRetryDelay = 3000;
    /**
     * Milliseconds that each join or start retry waits on the main handler before running again.
     */
    private final int meetingRetryDelay = 3000;

    /**
     * Fired by requestMeetingInfo only after the response parses into a non-null meeting record;
     * it is not fired on request errors.
     */
    public interface MeetingReadyCallback {
        void onReady();
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object;
     * destroy sets it back to null.
     */
    private static volatile ZhumuMeetingManager instance;

    /**
     * Host record returned by requestMeetingInfo; startZhumu reads its id, token, username and
     * pmi. Once it is set, the start paths skip the request.
     */
    private Meeting meeting;
    /**
     * Set by initMeeting; requestMeetingInfo falls back to it when it is given an empty account.
     */
    private String loginAccount;

    /**
     * Gate for every join and start path. It becomes true in the init callback on error code 0 and
     * is cleared by logout.
     */
    private volatile boolean initialized = false;
    private Context context;
    /**
     * Remaining automatic re-inits after a failed init result. Each join or start that triggers
     * initSdk resets it to 3, and the delayed runnable in onZHUMUSdkInitializeResult counts it
     * down.
     */
    private int initRetryCount = 3;
    /**
     * Last user info parsed by requestUserInfo, handed out at once on later requests; logout
     * clears it.
     */
    private ZhuMuUserInfo userInfo = null;
    /**
     * Read by the join and start paths: when false they call loadUserInfo to log in again. logout
     * resets it to false.
     */
    private volatile boolean logged = false;

    /**
     * Holds the application context, so toasts and join and start calls do not tie up an activity.
     */
    private ZhumuMeetingManager() {
        context = YouPuApplication.getContext();
    }

    public static ZhumuMeetingManager getInstance() {
        if (instance == null) {
            synchronized (ZhumuMeetingManager.class) {
                if (instance == null) {
                    instance = new ZhumuMeetingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Waits 1000 ms on the main handler and then runs handleUri with the same uri.
     */
    public void handleUriDelayed(final Uri uri) {
        YouPuApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleUri(uri);
            }
        }, 1000);
    }

    /**
     * Ignores a null uri and an empty path. Only the path "/meeting" leads to a join; every other
     * path is dropped.
     */
    public void handleUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String ypPath = uri.getPath();
        if (TextUtils.isEmpty(ypPath)) {
            return;
        }
        switch (ypPath) {
            case "/meeting":
                getInstance().joinMeeting(uri.getQueryParameter(""), "");
                break;
            default:
                break;
        }
    }

    /**
     * The synchronized lock only covers posting the runnable; the SDK init itself runs later on
     * the UI thread. Its result arrives in onZHUMUSdkInitializeResult, which retries or finishes
     * setup.
     */
    private synchronized void initSdk() {
        TaskUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();
                    // The inner catch takes any Throwable, so a crash inside SDK init still lets
                    // the HTTP library be set up and the exception be logged.
                    try {
                        zhumuSDK.initSDK(YouPuApplication.getContext(),
                                "",
                                "",
                                "launcher.zhumu.me",
                                ZhumuMeetingManager.this, LogUploadManager.isLogActive(), 5);
                        YYIMLogger.d(TAG, String.format("initSDK after zhumu init, isInitialized=%s", zhumuSDK.isInitialized()), true);
                    } catch (Throwable e) {
                        YYIMLogger.e(TAG, "initSDK zhumu init error", true, e);
                    }
                    // Runs whatever the SDK init outcome is, because requestMeetingInfo sends its
                    // request through x.http().
                    x.Ext.init(YouPuApplication.getInstance());
                    // If the SDK already reports that it is initialized, the listener is added
                    // here at once. The success callback adds it again through
                    // registerMeetingListener.
                    if (zhumuSDK.isInitialized()) {
                        registerMeetingListener();
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, "initSDK error", true, e);
                }
            }
        });
    }

    /**
     * Fetches the credentials and then posts loginZhumu to the main handler. When a cached
     * userInfo exists, requestUserInfo calls onSuccess twice (cached, then fresh), so the login
     * can run twice. Errors are only logged.
     */
    private void loadUserInfo() {
        requestUserInfo(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                ZhuMuUserInfo userInfo = (ZhuMuUserInfo) object;
                handleUserInfo(userInfo);
            }

            public void handleUserInfo(final ZhuMuUserInfo userInfo) {
                YYIMLogger.d(TAG, "get userInfo success");
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loginZhumu(userInfo);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String errorMessage) {
                YYIMLogger.e(TAG, "get userInfo fail:" + errorMessage);
            }
        });
    }

    /**
     * Each call adds another authentication listener, whose callbacks only log the result code.
     * Any exception, such as a null userInfo reaching getUserName, is printed and swallowed, and
     * the login is not retried.
     */
    private void loginZhumu(final ZhuMuUserInfo userInfo) {
        // 登录逻辑
        try {
            ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();

            zhumuSDK.addZhuMuAuthenticationListener(new ZHUMUSdkAuthenticationListener() {
                @Override
                public void onZhuMuSDKLoginResult(long result) {
                    YYIMLogger.d(TAG, "" + result, true);
                }

                @Override
                public void onZhuMuSDKLogoutResult(long l) {
                    YYIMLogger.d(TAG, "" + l, true);
                }
            });

            // The password field holds Base64 text, and it is decoded just before it goes to
            // zmlogin.
            int logInt = zhumuSDK.zmlogin(userInfo.getUserName(), Base64Utils.decodeToStr(userInfo.getPassword()));
            YYIMLogger.i(TAG, String.format("loginInner after zmlogin, logInt=%s, UserName=%s", logInt, userInfo.getUserName()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL from the qzId and user id, appends accessToken and extra parameters, then
     * posts with no body straight to the network. On success it caches the parsed info and calls
     * onSuccess. A parse failure calls onError(-1, message), and an HTTP error calls onError(-1,
     * exception text).
     */
    private void requestUserInfo(final YYIMCallBack<ZhuMuUserInfo> callback) {
        // A cached user info is handed out at once; the request still runs to refresh it
        if (userInfo != null) {
            callback.onSuccess(userInfo);
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        int qzId = UserInfoManager.getInstance().getQzId();
        int userId = UserInfoManager.getInstance().getMuserId();
        String requestUrl = YYIMSettings.getInstance().getZhuMuUserInfoUrl(qzId, userId);
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("accessToken", accessToken);
        String url = UrlUtils.plusExtendUrlParam(requestUrl, BaseBuilder.autoAppendEsnParams(paramsMap));
        // ONLY_NET skips any cached response, so the credentials always come from the server.
        HttpManager.doPostAsync(new HttpParam(url, headers, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                // A null or empty response body calls neither callback, so the caller gets no
                // answer for that request.
                if (result != null && !TextUtils.isEmpty(result.getResult())) {
                    try {
                        YYIMLogger.d(TAG, "getZhuMuUserInfo success");
                        ZhuMuUserInfo userInfo = JSON.parseObject(result.getResult(), ZhuMuUserInfo.class);
                        ZhumuMeetingManager.this.userInfo = userInfo;
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.e(TAG, "getZhuMuUserInfo fail:" + result.toString(), true);
                if (callback != null) {
                    callback.onError(-1, result.getException().toString());
                }
            }
        });
    }

    /**
     * Adds this manager only when the SDK reports that it is initialized; otherwise the call does
     * nothing.
     */
    private void registerMeetingListener() {
        ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();
        if (zhumuSDK.isInitialized()) {
            zhumuSDK.getMeetingService().addListener(this);
        }
    }

    /**
     * Empty account falls back to loginAccount, and empty accept becomes an empty logintype. The
     * form post goes through the HTTP library, and the JSON reply is parsed into the shared
     * meeting field. On error the call only logs and never calls onReady, so a start that waits on
     * it does not go ahead.
     */
    private void requestMeetingInfo(final MeetingReadyCallback callback, String account, String accept) {
        if (StringUtil.isEmptyOrNull(account)) {
            account = this.loginAccount;
        }
        if (StringUtil.isEmptyOrNull(accept)) {
            accept = "";
        }

        String url = "https://api.zhumu.me/v3/user/get";
        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("api_key", "");
        params.addBodyParameter("api_secret", "");
        params.addBodyParameter("logintype", accept);
        params.addBodyParameter("loginname", account);

        YYIMLogger.i(TAG, String.format("inintMeeting begin request, url=%s, accountType=%s, loginAccount=%s", url, accept, account));

        // The parameter account may have been reassigned above, so a final copy is made for the
        // anonymous callback to capture.
        final String finalAccount = account;
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                YYIMLogger.i(TAG, String.format("inintMeeting onSuccess url=%s, loginAccount=%s", url, finalAccount));
                // Replaces the shared record each time a response arrives. onReady runs only if
                // the parse gives a non-null object and a callback was given.
                meeting = (Meeting) GsonUtils.toObject(s, Meeting.class);
                if (meeting != null && callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                YYIMLogger.e(TAG, String.format("inintMeeting onError url=%s, loginAccount=%s, b=%s", url, finalAccount, b), true, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Stores the account first, so later start calls that pass an empty account reuse it through
     * requestMeetingInfo.
     */
    public void initMeeting(String account, String acceptType, MeetingReadyCallback callback) {
        this.loginAccount = account;
        this.requestMeetingInfo(callback, account, acceptType);
    }

    /**
     * On a non-zero errorCode it re-inits after 1000 ms while initRetryCount is above zero,
     * decrementing inside the runnable. Starting at 3, the failures go 3 → 2 → 1 → 0: three
     * re-inits, four attempts in all, then it stops. On success it sets initialized, logs in
     * through loadUserInfo and adds the status listener.
     */
    @Override
    public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
        // errorCode 错误码标识，0成功
        YYIMLogger.i(TAG, String.format("onZHUMUSdkInitializeResult, errorCode=%s, internalErrorCode=%s, initNum=%s", errorCode, internalErrorCode, this.initRetryCount), true);
        if (errorCode != 0) {
            if (initRetryCount > 0) {
                YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initRetryCount--;
                        initSdk();
                    }
                }, 1000L);
            }
        } else {
            initialized = true;
            loadUserInfo();
            registerMeetingListener();
        }
    }

    /**
     * Returns an empty map until requestMeetingInfo has stored a record. Otherwise it holds the
     * record id and the in-meeting service's current meeting URL.
     */
    public Map<String, String> getMeetingInfo() {

        final Map<String, String> infoMap = new HashMap<>();

        if (meeting != null) {
            infoMap.put("meetingId", meeting.getId());
            infoMap.put("joinMeetingURL", ZHUMUSdk.getInstance().getInMeetingService().getCurrentMeetingUrl());
            infoMap.put("bHost", "");
        }

        return infoMap;
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingEvent, int errorCode, int internalErrorCode) {
        YYIMLogger.i(TAG, String.format("onMeetingStatusChanged meetingEvent=%s, errorCode=%s, internalErrorCode=%s", meetingEvent, errorCode, internalErrorCode), true);
        if (meetingEvent == MeetingStatus.MEETING_STATUS_FAILED
                && errorCode == 4) {
            hideLoading();
        }

        // Failed or disconnecting marks the user as out of a meeting, and in-meeting or in the
        // waiting room marks them as in one.
        if (meetingEvent == MeetingStatus.MEETING_STATUS_FAILED
                || meetingEvent == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
            CommonConstants.IN_MEETING_STATUS = false;
        }

        if (meetingEvent == MeetingStatus.MEETING_STATUS_INMEETING
                || meetingEvent == MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM) {
            CommonConstants.IN_MEETING_STATUS = true;
        }

        if (meetingEvent == MeetingStatus.MEETING_STATUS_FAILED
                && errorCode == 4) {
            YYIMLogger.e(TAG, "onMeetingStatusChanged Version of SDK is too low!", true);
        }
    }

    /**
     * Drops any retryCount above 3. Otherwise it runs joinMeetingWithRetry after meetingRetryDelay
     * on the main handler. joinZhumu can ask for retryCount 4 after attempt 3, and that request is
     * dropped here.
     */
    public void joinMeetingDelayed(final String meeting_num, final String pwd, final int retryCount) {
        if (retryCount > 3) {
            return;
        }
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.w(TAG, "joinMeetingDelay try joninMetting time:" + retryCount);
                joinMeetingWithRetry(meeting_num, pwd, retryCount);
            }
        }, meetingRetryDelay);

    }

    /**
     * Entry point; the first attempt carries retryCount 0.
     */
    public void joinMeeting(final String meeting_num, final String pwd) {
        joinMeetingWithRetry(meeting_num, pwd, 0);
    }

    /**
     * While not initialized, attempts 0, 1 and 2 each start init and reschedule 3000 ms later.
     * Attempt 3 hides the loading indicator and shows a toast, about 9 s after the first. Once
     * initialized, it reloads user info if needed without waiting for it, and then joins.
     */
    public void joinMeetingWithRetry(final String meeting_num, final String pwd, final int retryCount) {
        YYIMLogger.i(TAG, "joninMetting, initisuccess:" + initialized + " logged:" + logged);
        if (!initialized) {
            // Logs carry only a mask, never the real password.
            String maskedPwd = TextUtils.isEmpty(pwd) ? "" : "******";
            if (retryCount < 3) {
                // Resets the budget so the init callback can retry again for this new attempt.
                initRetryCount = 3;
                YYIMLogger.w(TAG, String.format("joninMetting begin init sdk, meet_num=%s, pwd=%s", meeting_num, maskedPwd), true);
                initSdk();
                joinMeetingDelayed(meeting_num, pwd, retryCount + 1);
            } else {
                YYIMLogger.w(TAG, String.format("joninMetting exceed max tryTimes, meet_num=%s, pwd=%s", meeting_num, maskedPwd), true);
                hideLoading();
                // Posted to the main handler so the toast is made on the main thread even if a
                // caller runs elsewhere.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "" + YouPuApplication.getContext().getString(R.string.zm_sdk_no_initialized),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            return;
        }

        if (!logged) {
            loadUserInfo();
        }
        // joinZhumu shows the loading indicator again just before the join call.
        hideLoading();
        joinZhumu(meeting_num, pwd, retryCount);
    }

    /**
     * An empty meeting number is logged and dropped. If the SDK itself reports that it is not
     * initialized while the flag says it is, this re-inits and reschedules at retryCount + 1. An
     * exception from that check is printed, and the join goes on.
     */
    private void joinZhumu(String meeting_num, String pwd, int retryCount) {
        if (TextUtils.isEmpty(meeting_num)) {
            YYIMLogger.e(TAG, "joinZhumu meet_num is empty", true);
            return;
        }
        ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();
        try {
            if (!zhumuSDK.isInitialized()) {
                YYIMLogger.e(TAG, "joinZhumu SDK has not been initialized, begin init.", true);
                initSdk();
                joinMeetingDelayed(meeting_num, pwd, retryCount + 1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These settings apply to the SDK as a whole: join with VoIP audio connected and the
        // microphone not muted.
        ZHUMUMeetingSettingsHelper settingsHelper = zhumuSDK.getMeetingSettingsHelper();
        settingsHelper.setAutoConnectVoIPWhenJoinMeeting(true);
        settingsHelper.setMuteMyMicrophoneWhenJoinMeeting(false);

        ZHUMUJoinMeetingOptions opts = new ZHUMUJoinMeetingOptions();
        opts.no_disconnect_audio = true;
        opts.no_audio = false;
        showLoading();
        JoinMeetingParams meetingParams = new JoinMeetingParams();
        meetingParams.displayName = UserInfoManager.getInstance().getUserName();
        meetingParams.meetingNo = meeting_num;
        meetingParams.password = pwd;

        // The result code is only logged; both analytics events below are recorded whatever it is.
        int queryRes = zhumuSDK.getMeetingService().joinMeetingWithParams(context, meetingParams, opts);
        YYIMLogger.d(TAG, queryRes + " meet_num==" + meeting_num);
        DataCollectionManager.getInstance().collectionData("+135", "view", meeting_num);
        DataCollectionManager.getInstance().collectionData("+135", "click", meeting_num);
    }

    /**
     * Entry point for starting a meeting; the first attempt carries retryCount 0.
     */
    public void startMeeting2(final String meetingNo) {
        startMeetingWithRetry(meetingNo, 0);
    }

    /**
     * Same scheduling rules as joinMeetingDelayed: retryCount above 3 is dropped, and otherwise
     * the retry runs after meetingRetryDelay.
     */
    public void startMeetingDelayed(final String meetingNo, final int retryCount) {
        if (retryCount > 3) {
            return;
        }
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.w(TAG, "startMeetingDelay try startMeeting times:" + retryCount);
                startMeetingWithRetry(meetingNo, retryCount);
            }
        }, meetingRetryDelay);

    }

    /**
     * Uses the same three-try init retry as the join path. Once initialized, it shows the loading
     * indicator and starts at once when a meeting record is cached. If not, it requests one with
     * an empty account, which falls back to loginAccount, and starts from onReady.
     */
    public void startMeetingWithRetry(final String meetingNo, final int retryCount) {
        YYIMLogger.e(TAG, ">> startMeeting initisuccess:" + initialized + " logged:" + logged);
        if (!initialized) {
            if (retryCount < 3) {
                initRetryCount = 3;
                YYIMLogger.w(TAG, String.format("startMeeting begin init sdk, meetingNo=%s", meetingNo), true);
                initSdk();
                startMeetingDelayed(meetingNo, retryCount + 1);
            } else {
                YYIMLogger.w(TAG, String.format("startMeeting exceed max tryTimes, meetingNo=%s", meetingNo), true);
                hideLoading();
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                "" + YouPuApplication.getContext().getString(R.string.zm_sdk_no_initialized),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }
        } else {
            if (!logged) {
                loadUserInfo();
            }

            showLoading();
            if (this.meeting == null) {
                this.requestMeetingInfo(new MeetingReadyCallback() {
                    @Override
                    public void onReady() {
                        startZhumu(meetingNo);
                    }
                }, "", "");
            } else {
                startZhumu(meetingNo);
            }
        }
    }

    /**
     * Entry point that names the account whose meeting record is fetched; the first attempt
     * carries retryCount 0.
     */
    public void startMeetingWithAccount(final String meetingNo, final String loginAccount) {
        startMeetingWithAccountRetry(meetingNo, loginAccount, 0);
    }

    public void startMeetingWithAccountDelayed(final String meetingNo, final String loginAccount, final int retryCount) {
        if (retryCount > 3) {
            return;
        }
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.w(TAG, "startMeetingDelay try startMeeting times:" + retryCount);
                startMeetingWithAccountRetry(meetingNo, loginAccount, retryCount);
            }
        }, meetingRetryDelay);

    }

    /**
     * Same flow as startMeetingWithRetry, but a missing record is fetched for the given
     * loginAccount. If a record is already cached, that account is not used, and the cached host
     * starts the meeting.
     */
    public void startMeetingWithAccountRetry(final String meetingNo, final String loginAccount, final int retryCount) {
        YYIMLogger.e(TAG, ">> startMeeting initisuccess:" + initialized + " logged:" + logged);
        if (!initialized) {
            if (retryCount < 3) {
                initRetryCount = 3;
                YYIMLogger.w(TAG, String.format("startMeeting begin init sdk, meetingNo=%s, loginAccount=%s", meetingNo, loginAccount), true);
                initSdk();
                startMeetingWithAccountDelayed(meetingNo, loginAccount, retryCount + 1);
            } else {
                YYIMLogger.w(TAG, String.format("startMeeting exceed max tryTimes, meetingNo=%s, loginAccount=%s", meetingNo, loginAccount), true);
                hideLoading();
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                "" + YouPuApplication.getContext().getString(R.string.zm_sdk_no_initialized),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });


            }
        } else {
            if (!logged) {
                loadUserInfo();
            }

            showLoading();
            if (this.meeting == null) {
                this.requestMeetingInfo(new MeetingReadyCallback() {
                    @Override
                    public void onReady() {
                        startZhumu(meetingNo);
                    }
                }, loginAccount, "");
            } else {
                startZhumu(meetingNo);
            }
        }
    }

    /**
     * Callers reach this only when meeting is non-null, either from the cached branch or from
     * onReady. The not-initialized toast is shown directly, so this must run on a thread with a
     * Looper. An empty meetingNo makes the SDK start the record's personal meeting id. Exceptions
     * are logged by message only.
     */
    private void startZhumu(String meetingNo) {
        ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();

        if (!zhumuSDK.isInitialized()) {
            Toast.makeText(context,
                    YouPuApplication.getContext().getString(R.string.zm_sdk_no_initialized),
                    Toast.LENGTH_LONG)
                    .show();
            hideLoading();
            YYIMLogger.e(TAG, String.format("startZhumu, SDK has not been initialized, meetingNo=%s", meetingNo), true);
            return;
        }

        try {
            ZHUMUMeetingSettingsHelper settingsHelper = zhumuSDK.getMeetingSettingsHelper();
            settingsHelper.setAutoConnectVoIPWhenJoinMeeting(true);
            settingsHelper.setMuteMyMicrophoneWhenJoinMeeting(false);

            ZHUMUStartMeetingOptions opts = new ZHUMUStartMeetingOptions();
            opts.no_disconnect_audio = true;
            opts.invite_options = 255;
            opts.no_audio = false;
            // Without a meeting number the personal meeting id is used
            if (StringUtil.isEmptyOrNull(meetingNo)) {
                meetingNo = meeting.getPmi();
            }

            int res = zhumuSDK.getMeetingService().startMeeting(context,
                    meeting.getId(),
                    meeting.getToken(),
                    100,
                    meetingNo,
                    meeting.getUsername(),
                    opts);
            YYIMLogger.d(TAG, String.format("", res, meetingNo), true);
            DataCollectionManager.getInstance().collectionData("+135", "add", meeting.getId());
        } catch (Exception e) {
            YYIMLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Removes the listener only while the SDK is initialized, then drops the singleton. The next
     * getInstance builds a fresh manager with default flags and no cached record or user info. The
     * SDK session is not logged out here.
     */
    public static void destroy() {
        ZHUMUSdk zhumuSDK = ZHUMUSdk.getInstance();
        if (zhumuSDK.isInitialized()) {
            zhumuSDK.getMeetingService().removeListener(instance);
        }

        instance = null;
    }

    /**
     * Sends an app-wide broadcast with the show action; joinZhumu and the start paths call it
     * before the SDK call.
     */
    private void showLoading() {
        Intent intent = new Intent();
        intent.setAction("video_meeting_show_loading");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the matching hide broadcast on join hand-off, on failure with errorCode 4, and on init
     * giving up.
     */
    private void hideLoading() {
        Intent intent = new Intent();
        intent.setAction("video_meeting_hide_loading");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * Clears the cached credentials and logs the SDK out. It then resets initialized and logged,
     * so the next join or start re-inits the SDK and fetches user info again.
     */
    public void logout() {
        ZHUMUSdk zmSdk = ZHUMUSdk.getInstance();
        if (zmSdk != null) {
            YYIMLogger.d(TAG, "", true);
            userInfo = null;
            zmSdk.zmlogout();
            initialized = false;
            logged = false;
        }
    }
}
