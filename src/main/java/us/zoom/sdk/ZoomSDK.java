package us.zoom.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zipow.cmmlib.AppContext;
import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.ptapp.PTApp;
import com.zipow.videobox.ptapp.PTUI;
import com.zipow.videobox.ptapp.VerifyCertEvent;
import com.zipow.videobox.sdk.PromptProxyServerTaskManager;
import com.zipow.videobox.util.PreferenceUtil;
import com.zipow.videobox.util.ThirdPartUtil;

import java.util.Locale;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.LanguageUtil;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.internal.RTCConference;
import us.zoom.thirdparty.box.BoxMgr;
import us.zoom.thirdparty.dropbox.ZMDropbox;
import us.zoom.thirdparty.googledrive.GoogleDriveMgr;
import us.zoom.thirdparty.onedrive.OneDriveManager;
import us.zoom.videomeetings.R;

/**
 * This SDK provides interfaces for developers to integrate meeting related activities in their own application.<br><br>
 * You have to initialize ZoomSdk by providing an app key and app secret.
 * Once initialized, you can proceed with your desired meeting activity.<br>
 */
public class ZoomSDK {

    private static final String TAG = ZoomSDK.class.getSimpleName();

    /**
     * Provides interfaces for authentication.
     */
    private ListenerList mAuthenticationListener = new ListenerList();

    /**
     * Provides interfaces for monitoring network connection.
     */
    private ListenerList mNetworkConnectionListener = new ListenerList();

    private static ZoomSDK instance;

    /**
     * Default domain is “zoom.us” <br>
     * Can use setDomain to configure a domain that the SDK can access.
     */
    private String mDomain = "zoom.us";

    // if in app verifying.
    private boolean mbVerifying = false;

    private boolean mbLogining = false;

    private boolean mbAutoRetryVerifyApp = false;

    private Context mContext;

    private String mAppKey;

    private String mAppSecret;

    private Handler mHandler = new Handler();

    private BroadcastReceiver mNetworkStateReceiver;

    private ZoomSDKInitializeListener mInitializeListener;

    private static final String ZOOM_BOX_APP_REDIRECT_URL = "http://localhost";

    private MeetingService mMeetingService;

    private AccountService mAccountService;

    private PreMeetingService mPreMeetingService;

    private InMeetingService mInMeetingService;

    private MeetingSettingsHelper mMeetingSettingsHelper;

    private static final String KEY_LAST_VERIFIED_APP_SECRET = ".last_verified_app_secret";
    private static final String KEY_LAST_VERIFIED_APP_KEY = ".last_verified_app_key";
    private static final String KEY_IS_APP_VERIFIED = ".is_app_verified";

    /**
     * Get the instance of ZoomSDK.
     */
    public synchronized static ZoomSDK getInstance() {
        // The instance is created lazily under the class lock, so concurrent first callers share
        // one instance. The PTUI listeners are therefore registered only once.
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    /**
     * @return true means support raw data.
     */
    public boolean hasRawDataLicense() {
        if (PTApp.getInstance() == null) {
            return false;
        }
        return PTApp.getInstance().hasRawDataLicense();
    }

    /**
     * Listeners are registered with PTUI at construction, before any initialize call, so auth,
     * login and network events are routed here from the start.
     */
    private ZoomSDK() {
        PTUI.getInstance().addPTUIListener(mPTUIListener);
        PTUI.getInstance().addINotifyZAKListener(mNotifyZAKListener);
        PTUI.getInstance().setNetworkConnectionListener(mPTNetworkConnectionListener);
    }

    /**
     * Add the listener to listen zoom authentication related event
     *
     * @param authenticationListener the listener to listen zoom authentication related event.<br>
     */
    public void addAuthenticationListener(ZoomSDKAuthenticationListener authenticationListener) {
        mAuthenticationListener.add(authenticationListener);
    }

    /**
     * Remove the listener to listen zoom authentication related event
     *
     * @param authenticationListener the listener to listen zoom authentication related event.<br>
     */
    public void removeAuthenticationListener(ZoomSDKAuthenticationListener authenticationListener) {
        mAuthenticationListener.remove(authenticationListener);
    }

    /**
     * Add the listener to listen network connection related event.
     *
     * @param networkConnectionListener the listener to listen network connection related event.<br>
     */
    public void addNetworkConnectionListener(NetworkConnectionListener networkConnectionListener) {
        mNetworkConnectionListener.add(networkConnectionListener);
    }

    /**
     * Remove the listener to listen network connection related event.
     *
     * @param networkConnectionListener networkConnectionListener
     */
    public void removeNetworkConnectionListener(NetworkConnectionListener networkConnectionListener) {
        mNetworkConnectionListener.remove(networkConnectionListener);
    }

    /**
     * Must initialize the zoom sdk first, then you can call any other APIs. <br>
     *
     * @deprecated
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret,
                           ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, false, listener, false);
    }

    /**
     * @param autoRetryVerifyApp <ul>
     *                           <li>If you set it to “true”, the SDK will automatically retry verifying your app key.<br></li>
     *                           <li>If it is set to “false”, you need call “verifyApp()” to retry verifying your app key.</li>
     *                           </ul>
     * @deprecated
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret,
                           boolean autoRetryVerifyApp, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, autoRetryVerifyApp, listener, false);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, domain, false, listener, false);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           ZoomSDKInitializeListener listener, boolean enableLog) {
        initialize(context, appKey, appSecret, domain, false, listener, enableLog);
    }

    /**
     * @deprecated Use {@link #initialize(Context, ZoomSDKInitializeListener, ZoomSDKInitParams)} instead
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           ZoomSDKInitializeListener listener, boolean enableLog, int maxLogFileSize) {
        initialize(context, appKey, appSecret, domain, false, listener, enableLog, maxLogFileSize);
    }

    /**
     * @see #initialize(Context, ZoomSDKInitializeListener, ZoomSDKInitParams)
     * @deprecated Use {@link #initialize(Context, ZoomSDKInitializeListener, ZoomSDKInitParams)} instead
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           boolean autoRetryVerifyApp, ZoomSDKInitializeListener listener,
                           boolean enableLog) {
        // maxLogFileSize defaults to 5 when the caller gives none.
        initialize(context, appKey, appSecret, domain, autoRetryVerifyApp, listener, enableLog, 5);

    }

    /**
     * @see #initialize(Context, ZoomSDKInitializeListener, ZoomSDKInitParams)
     * @deprecated Use {@link #initialize(Context, ZoomSDKInitializeListener, ZoomSDKInitParams)} instead
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           boolean autoRetryVerifyApp, ZoomSDKInitializeListener listener,
                           boolean enableLog,
                           int maxLogFileSize) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }

        if (appKey == null) {
            throw new NullPointerException("appKey cannot be null");
        }

        if (appSecret == null) {
            throw new NullPointerException("appSecret cannot be null");
        }

        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }

        // Context and native setup run only while isInitialized() is false, which means until
        // sdk_Auth has reported 0. A later call with new keys skips this setup and only
        // re-verifies.
        if (!isInitialized()) {
            if (!isDeviceSupported(context)) {
                // An unsupported device reports 99 and returns before any context is stored or any
                // native setup runs.
                listener.onZoomSDKInitializeResult(99, 0);
                return;
            }

            // The application context is stored rather than the caller's, so the singleton and the
            // network receiver do not keep an Activity alive.
            mContext = context.getApplicationContext();
            if (mContext == null) {
                throw new NullPointerException(
                        "call getApplicationContext() from the input context returns null");
            }
            VideoBoxApplication.setZoomSDKApplicationContext(mContext);
            AppContext.initialize(mContext);
            VideoBoxApplication.initializeForSDK(mContext, enableLog, maxLogFileSize);

        }

        // The preference keys are built from mContext, which is set above on the first successful
        // pass through setup.
        boolean isAppVerified = PreferenceUtil.readBooleanValue(getPreferenceKeyIsAppVerified(), false);
        String lastAppKey = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedAppKey(), null);
        String lastAppSecret = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);
        // A repeat call with the same key and secret that were last verified successfully reports
        // 0 at once, with no server round trip. A different key or secret falls through and is
        // verified again.
        if (isInitialized() && isAppVerified && StringUtil.isSameString(appKey, lastAppKey) && StringUtil.isSameString(appSecret, lastAppSecret)) {
            //double initialize with same appKey and AppSecret
            Log.w(TAG, "initialized twice!!!");
            listener.onZoomSDKInitializeResult(0,0);
            return;
        }

        // The listener is cleared only after a success result. Failure results keep it, so
        // automatic retries report to the same listener.
        mInitializeListener = listener;

        setDomain(domain);
        verifyApp(appKey, appSecret, autoRetryVerifyApp);
    }

    /**
     * Initialize zoom sdk.
     *
     * @param listener ZoomSDK initialize callback listener.
     * @param params   ZoomSDK init params
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }

        if (params == null) {
            throw new NullPointerException("ZoomSDKInitParams cannot be null");
        }

        if (params.appKey == null) {
            throw new NullPointerException("appKey cannot be null");
        }

        if (params.appSecret == null) {
            throw new NullPointerException("appSecret cannot be null");
        }

        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }

        if (!isInitialized()) {
            if (!isDeviceSupported(context)) {
                listener.onZoomSDKInitializeResult(99, 0);
                return;
            }

            mContext = context.getApplicationContext();
            if (mContext == null) {
                throw new NullPointerException(
                        "call getApplicationContext() from the input context returns null");
            }

            VideoBoxApplication.setZoomSDKApplicationContext(mContext);
            // Heap memory modes are applied to RTCConference before AppContext and
            // VideoBoxApplication are initialized. Any other mode leaves RTCConference unchanged.
            if (params.audioRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setAudioRawDataMemoryModeHeap(true);
            }
            if (params.videoRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setVideoRawDataMemoryModeHeap(true);
            }
            if (params.shareRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setShareRawDataMemoryModeHeap(true);
            }

            AppContext.initialize(mContext);
            VideoBoxApplication.initializeForSDK(mContext, params.enableLog, params.logSize);
        }

        boolean isAppVerified = PreferenceUtil.readBooleanValue(getPreferenceKeyIsAppVerified(), false);
        String lastAppKey = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedAppKey(), null);
        String lastAppSecret = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);
        if (isInitialized() && isAppVerified
                && StringUtil.isSameString(params.appKey, lastAppKey)
                && StringUtil.isSameString(params.appSecret, lastAppSecret)) {
            //double initialize with same appKey and AppSecret
            Log.w(TAG, "initialized twice!!!");
            listener.onZoomSDKInitializeResult(0, 0);
            return;
        }

        mInitializeListener = listener;

        setDomain(params.domain);
        verifyApp(params.appKey, params.appSecret, params.autoRetryVerifyApp);
    }

    /**
     * Get the Zoom SDK version
     *
     * @param context Context
     */
    public String getVersion(Context context) {
        if (context == null) {
            throw new NullPointerException("argument context is null");
        }

        return context.getString(R.string.zm_version_name);
    }

    /**
     * Check if device is supported by zoom SDK
     *
     * @param context Context
     */
    public boolean isDeviceSupported(Context context) {
        if (context == null) {
            throw new NullPointerException("argument context is null");
        }

        ActivityManager activityManager = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is OpenGL ES
        // 2.0. For example, 0x30000 passes and 0x10001 fails.
        boolean bSupportGLES20 = configurationInfo.reqGlEsVersion >= 0x20000;
        if (!bSupportGLES20) {
            Log.w(TAG, "isDeviceSupported, GLES version is too low: "
                    + String.format(Locale.US, "0x%05x", configurationInfo.reqGlEsVersion));
            return false;
        }

        // Build.CPU_ABI is only the primary ABI. "armeabi" and any "armeabi-v6…" ABI are rejected,
        // while "armeabi-v7a" and the others pass.
        if (Build.CPU_ABI.equals("armeabi") || Build.CPU_ABI.startsWith("armeabi-v6")) {

            Log.w(TAG, "isDeviceSupported, CPU ABI is not supported: " + Build.CPU_ABI);
            return false;
        }

        return true;
    }

    /**
     * If the developer key or secret is illegal, the SDK will return an error callback
     *
     * @param appKey     ZOOM SDK appKey.
     * @param appSecret  ZOOM SDK appSecret.
     * @param autoRetry: This API calls to the Zoom server to verify the developer key and secret. <br>
     *                   <ul>
     *                   <li>If you pass "true", the SDK will automatically retry verifying your app key after a failure.</li>
     *                   <li>If you pass "false", you need call "verifyApp" again manually to retry verifying your app key.</li>
     *                   </ul>
     */
    public void verifyApp(String appKey, String appSecret, boolean autoRetry) {
        // An empty or null key or secret is reported to the pending initialize listener with
        // result 2.
        if (appKey == null || appKey.length() == 0 || appSecret == null
                || appSecret.length() == 0) {
            Log.e(TAG, "illegal app key or secret.");
            if (mInitializeListener != null) {
                mInitializeListener.onZoomSDKInitializeResult(2, 0);
            }
        }

        // Only one sdk_Auth request is in flight at a time. A call made while verifying is
        // ignored, including its keys and its autoRetry flag.
        if (mbVerifying) {
            return;
        }

        PTUI.getInstance().addSDKAuthListener(sdkAuthListener);
        mbAutoRetryVerifyApp = autoRetry;
        // The flag and keys are set before sdk_Auth, so a result delivered during that call still
        // finds them in place.
        mbVerifying = true;
        // kept for saving after success and for automatic retries
        mAppKey = appKey;
        mAppSecret = appSecret;
        PTApp.getInstance().sdk_Auth(appKey, appSecret);
    }

    /**
     * Initialized means the last SDK auth result equals 0. It does not depend on whether
     * initialize() itself has run.
     */
    public boolean isInitialized() {
        return PTApp.getInstance().getSdkAuthResult() == 0;
    }

    /**
     * You need to log on to access the Zoom service. This is the
     * API to log on with the Zoom username and password <br><br>
     * Make sure the app is verified, then you have to login in order to get the related access tokens.
     *
     * @param userName userName
     * @param password password
     * @return A return value of 0 means success, otherwise failed.
     */
    public int loginWithZoom(String userName, String password) {
        if (!isInitialized()) {
            return 1;
        }

        if (userName == null || userName.length() == 0 || password == null
                || password.length() == 0) {
            Log.e(TAG, "illegal email or password.");
            return 6;
        }

        // Overlapping logins are refused with 101. The flag is cleared in onSDKLoginReturn when
        // PTUI reports event 0.
        if (mbLogining) {
            return 101;
        }

        mbLogining = true;
        return PTApp.getInstance().loginZoom(userName, password, true);
    }

    /**
     * Log on with SSO token or API JWT token
     *
     * @param ssoToken SSO token or API JWT token.
     * @return A return value of 0 means success, otherwise failed.
     */
    public int loginWithSSOToken(String ssoToken) {
        if (!isInitialized()) {
            return 1;
        }

        if (ssoToken == null || ssoToken.length() == 0) {
            Log.e(TAG, "illegal sso Token.");
            return 6;
        }

        if (mbLogining) {
            return 101;
        }

        mbLogining = true;
        return PTApp.getInstance().loginWithSSOToken(ssoToken);
    }

    /**
     * Log out the SDK.
     *
     * @return A return value of true means success, otherwise failed.
     * If SDK is not initialized, then return false.
     */
    public boolean logoutZoom() {
        if (!isInitialized()) {
            return false;
        }

        PTApp.getInstance().logout(0);
        return true;
    }

    /**
     * @return whether SDK has been logged in.
     */
    public boolean isLoggedIn() {
        if (!isInitialized()) {
            return false;
        }
        return PTApp.getInstance().isWebSignedOn();
    }

    /**
     * Auto to logon to zoom sdk with a local valid token <br><br>
     * A local token will be generated if you logged in previously with loginZoom/loginWithSSOToken.
     *
     * @return A return value of 0 means success, otherwise failed.
     */
    public int tryAutoLoginZoom() {
        if (!isInitialized()) {
            return 1;
        }

        if (mbLogining) {
            return 101;
        }

        // The flag is set before the attempt. rc starts at 101, so a login type other than 100 or
        // 101 returns 101 and releases the flag below.
        mbLogining = true;
        int rc = 101;
        // Type 100 maps to loginZoomWithLocalToken and 101 to loginSSOWithLocalToken.
        if (PTApp.getInstance().getPTLoginType() == 100) {
            rc = PTApp.getInstance().loginZoomWithLocalToken();
        }else if(PTApp.getInstance().getPTLoginType() == 101){
            rc = PTApp.getInstance().loginSSOWithLocalToken();
        }
        // On a non-zero result the flag is released here. On 0 it stays set until
        // onSDKLoginReturn.
        if (rc != 0) {
            mbLogining = false;
        }

        return rc;
    }

    /**
     * Set your own custom domain so that the SDK can access it. <br>
     *
     * @param domain can be “zoom.us” or your own domain, with or without a "http://" or "https://" prefix.
     */
    public void setDomain(String domain) {
        // A null or empty domain leaves both the stored domain and the server config unchanged.
        if (domain != null && domain.length() > 0) {
            mDomain = domain;

            String webServerUrl = "https://" + domain;

            if (domain.startsWith("http://") || domain.startsWith("https://")) {
                webServerUrl = domain;
                mDomain = domain.split("://")[1];
            }

            // Both webserver keys receive the same URL under the chat app name, and PTApp is then
            // pointed at it as well.
            AppContext config = new AppContext("config");
            config.setKeyValue("conf.webserver",  webServerUrl, AppContext.APP_NAME_CHAT);
            config.setKeyValue("conf.webserver.before.cn", webServerUrl, AppContext.APP_NAME_CHAT);
            PTApp.getInstance().configZoomDomain(webServerUrl);

            Log.i(TAG, "setDomain, set Zoom domain as " + mDomain);
        }
    }

    /**
     * @return the Zoom SDK domain.
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * Switch the SDK language.
     *
     * @param context
     * @param locale  set the language you would like to switch.
     */
    public void setSdkLocale(Context context, Locale locale) {
        LanguageUtil.setAppLocale(context, locale);
    }

    /**
     * @param context
     * @return the SDK language.
     */
    public Locale getSdkLocale(Context context) {
        return LanguageUtil.getAppLocale(context);
    }

    /**
     * Set whether the proxy server dialog is shown immediately when needed.
     *
     * @param enable true will make the dialog appear, false is not.
     */
    public void setShowProxyServerDialogImmediatelyIfNeeded(boolean enable) {
        PromptProxyServerTaskManager.getInstance().setRunImmediatelyEnabled(enable);
    }

    @Deprecated
    public boolean setDropBoxAppKeyPair(Context context, String dropboxAppKey, String dropboxAppSecret) {
        ZMDropbox.setAppKeyPair(context, dropboxAppKey, dropboxAppSecret);
        return true;
    }


    @Deprecated
    public boolean setOneDriveClientId(Context context, String onedriveClientId) {
        OneDriveManager.setClientID(onedriveClientId);
        // OneDrive, Box and Google Drive setup each set the global third-party flag, and these
        // setters always return true.
        ThirdPartUtil.isThirdPartEnable = true;
        return true;
    }

    @Deprecated
    public boolean setBoxAppKeyPair(Context context, String boxAppKey, String boxAppSecret) {
        BoxMgr.setAppKeyPair(boxAppKey,boxAppSecret,ZOOM_BOX_APP_REDIRECT_URL);
        ThirdPartUtil.isThirdPartEnable = true ;
        return true;
    }

    @Deprecated
    public boolean setGoogleDriveInfo(Context context, String mClientId, String mClientSecret) {
        GoogleDriveMgr.setAppInfo(mClientId,mClientSecret);
        ThirdPartUtil.isThirdPartEnable = true ;
        return true;
    }

    /**
     * @return MeetingService
     */
    public MeetingService getMeetingService() {
        if (!isInitialized()) {
            return null;
        }

        // The service is created once and cached. Even after that, this returns null whenever
        // isInitialized() is false.
        if (mMeetingService == null) {
            mMeetingService = new MeetingServiceImpl(this);
        }

        return mMeetingService;
    }

    /**
     * @return AccountService
     */
    public AccountService getAccountService() {
        // Account and pre-meeting services also require a web sign-on, and are null while signed
        // out.
        if (!isInitialized() || !PTApp.getInstance().isWebSignedOn()) {
            Log.e(TAG, "ZoomSdk not initialized or User not login!");
            return null;
        }

        if (mAccountService == null) {
            mAccountService = new AccoutServiceImpl();
        }
        return mAccountService;
    }

    /**
     * @return PreMeetingService
     */
    public PreMeetingService getPreMeetingService() {
        if (!isInitialized() || !PTApp.getInstance().isWebSignedOn()) {
            Log.e(TAG, "ZoomSdk not initialized or User not login!");
            return null;
        }

        if (mPreMeetingService == null) {
            mPreMeetingService = new PreMeetingServiceImpl(this);
        }
        return mPreMeetingService;
    }

    /**
     * @return getInMeetingService
     */
    public InMeetingService getInMeetingService() {
        if (!isInitialized()) {
            return null;
        }

        if (mInMeetingService == null) {
            mInMeetingService = new InMeetingServiceImpl();
        }
        return mInMeetingService;
    }

    /**
     * @return the MeetingSettingsHelper that help set some meeting settings in meeting.
     */
    public MeetingSettingsHelper getMeetingSettingsHelper(){
        if(!isInitialized()){
            return null;
        }
        if(mMeetingSettingsHelper == null){
            mMeetingSettingsHelper = new MeetingSettingsHelperImpl();
        }
        return  mMeetingSettingsHelper ;
    }

    private PTUI.ISDKAuthListener sdkAuthListener = new PTUI.ISDKAuthListener() {

        @Override
        public void onSDKAuth(int result) {
            ZoomSDK.this.onSDKAuth(result);
        }
    };

    /**
     * Clears the in-flight flag before anything else, so a verifyApp call made from the listener,
     * from the delayed retry or from the network receiver is not dropped by the mbVerifying guard.
     */
    private void onSDKAuth(int result) {
        mbVerifying = false;
        switch (result) {
            // Persisting the key, secret and verified flag is what lets a later initialize with
            // the same pair skip verification. The listener is dropped after this call, and
            // network watching stops.
            case 0:
                PreferenceUtil.saveBooleanValue(getPreferenceKeyIsAppVerified(),true);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), mAppKey);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(), mAppSecret);
                if (mInitializeListener != null) {
                    mInitializeListener.onZoomSDKInitializeResult(0, result);
                }
                mInitializeListener = null;
                stopListenNetworkState();
                break;

            // These three results erase the stored verification, so the next initialize cannot
            // take the short cut and must verify again. No automatic retry is scheduled for them,
            // and the listener is kept.
            case 3023:
            case 3024:
            case 3025:
                PreferenceUtil.saveBooleanValue(getPreferenceKeyIsAppVerified(),false);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), null);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(),null);
                if (mInitializeListener != null) {
                    mInitializeListener.onZoomSDKInitializeResult(2, result);
                }
                stopListenNetworkState();
                break;

            // Any other result is reported as 3. With auto retry on, verification is retried after
            // 5000 ms (1000 * 5) when a data network is present. Otherwise it waits for the next
            // connectivity change.
            default:
                if (mInitializeListener != null) {
                    mInitializeListener.onZoomSDKInitializeResult(3, result);
                }

                if (mbAutoRetryVerifyApp) {
                    if (NetworkUtil.hasDataNetwork(mContext)) {
                        // The runnable reads mAppKey and mAppSecret when it runs. A verifyApp call
                        // with other keys in between changes what gets retried.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyApp(mAppKey, mAppSecret, mbAutoRetryVerifyApp);
                            }
                        }, 1000 * 5);
                    } else {
                        startListenNetworkState();
                    }
                }
                break;
        }
    }

    private PTUI.IPTUIListener mPTUIListener = new PTUI.IPTUIListener() {

        @Override
        public void onPTAppEvent(int eventId, long lResult) {
            switch (eventId) {
                case 0:
                    ZoomSDK.this.onSDKLoginReturn(lResult);
                    break;

                case 1:
                    ZoomSDK.this.onSDKLogoutReturn(lResult);
                    break;
            }
        }

        @Override
        public void onPTAppCustomEvent(int eventId, long wParam) {

        }

        @Override
        public void onDataNetworkStatusChanged(boolean dataNetworkAvailable) {

        }
    };

    private PTUI.INotifyZAKListener mNotifyZAKListener = new PTUI.INotifyZAKListener() {
        @Override
        public void notifyZAKRefreshFailed(int errCode) {
            // Only these two ZAK refresh errors end the session. The user is signed out when
            // signed in, and listeners are told of the expiry in either case.
            if(errCode == 1001 || errCode == 1134){
                if (ZoomSDK.this.isLoggedIn()) {
                    // Force to sign out
                    ZoomSDK.this.logoutZoom();
                }
                ZoomSDK.this.onZoomIdentityExpired(errCode);
            }
        }
    };

    private PTUI.INetworkConnectionListener mPTNetworkConnectionListener = new PTUI.INetworkConnectionListener() {
        @Override
        public void onProxySettingNotification(String ip, int port, String url) {
            ZoomSDK.this.onProxySettingNotification(ip,port,url);
        }

        @Override
        public void onSSLCertVerifyNotification(VerifyCertEvent verifyCertInfo) {
            ZoomSDK.this.onSSLCertVerifyNotification(verifyCertInfo);
        }
    };


    /**
     * The login guard is cleared before listeners run, so a listener may start another login from
     * its callback.
     */
    private void onSDKLoginReturn(long authReturn) {

        mbLogining = false;

        IListener[] listeners = mAuthenticationListener.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ZoomSDKAuthenticationListener) listener).onZoomSDKLoginResult(authReturn);
            }
        }
    }

    private void onSDKLogoutReturn(long nReturn) {
        IListener[] listeners = mAuthenticationListener.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ZoomSDKAuthenticationListener) listener).onZoomSDKLogoutResult(nReturn);
            }
        }
    }

    private void onZoomIdentityExpired(long nReturn) {
        IListener[] listeners = mAuthenticationListener.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((ZoomSDKAuthenticationListener) listener).onZoomIdentityExpired();
            }
        }
    }

    private void onProxySettingNotification(String ip, int port, String url) {
        IListener[] listeners = mNetworkConnectionListener.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                // Each listener gets its own handler instance carrying the proxy host, port and
                // description.
                ProxySettingHandlerImpl proxySettingsHandler = new ProxySettingHandlerImpl();
                proxySettingsHandler.setProxyHost(ip);
                proxySettingsHandler.setProxyPort(port);
                proxySettingsHandler.setProxyDescription(url);
                ((NetworkConnectionListener) listener).onProxySettingNotification(proxySettingsHandler);
            }
        }
    }

    private void onSSLCertVerifyNotification(VerifyCertEvent verifyCertEvent) {
        // An event without a cert item is dropped, and no listener is called.
        if (null == verifyCertEvent || verifyCertEvent.cert_item_ == null) {
            return;
        }

        IListener[] listeners = mNetworkConnectionListener.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                SSLCertVerificationHandlerImpl sslCertVerifyCallback = new SSLCertVerificationHandlerImpl(verifyCertEvent);
                ((NetworkConnectionListener) listener).onSSLCertVerifyNotification( sslCertVerifyCallback);
            }
        }
    }

    /**
     * Keys take the form "<package name>.last_verified_app_secret" and so on. They read mContext,
     * so calling these before the first initialize has stored a context throws
     * NullPointerException.
     */
    public String getPreferenceKeyLastVerifiedAppSecret() {
        return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_SECRET;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_KEY;
    }

    public String getPreferenceKeyIsAppVerified() {
        return mContext.getPackageName() + KEY_IS_APP_VERIFIED;
    }

    private void startListenNetworkState(){
        // At most one receiver is registered. A call while one is active does nothing.
        if(null == mNetworkStateReceiver){
            mNetworkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        return;
                    }

                   ZoomSDK.this.onNetworkState(intent);
                }
            };

            mContext.registerReceiver(mNetworkStateReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void stopListenNetworkState(){
        if(null != mNetworkStateReceiver){
            // The field is nulled after unregistering, so a second stop does nothing and a later
            // start registers afresh. Unregistering the same receiver twice would throw
            // IllegalArgumentException.
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    private void onNetworkState(Intent intent){
        // If a later verifyApp turned auto retry off, listening stops here. Otherwise every
        // connectivity change that has data re-verifies. The receiver stays until a success or a
        // 3023–3025 result.
        if (!mbAutoRetryVerifyApp) {
            stopListenNetworkState();
            return;
        }

        if (NetworkUtil.hasDataNetwork(mContext)) {
            verifyApp(mAppKey,mAppSecret,mbAutoRetryVerifyApp);
        }
    }
}
