/*
 * Runs attendance sign-in and sign-out for one sign type. It first sets requestHeader, and every
 * DiworkSignManager is built from that header, so it must be set before any other call. It then
 * loads the shift configuration and punch records and starts beacon, Wi-Fi and map-location
 * matching. That matching keeps isSignIn, matchedWifi, matchedAddress, matchedBle and aMapLocation
 * current. A sign attempt freezes those matches into a SignInAddress and runs a chain: face and
 * black-app gates, an optional cheat-app scan, a face-result check, an address lookup, and finally
 * the encrypted sign request. Main-thread callbacks and pool threads share these fields;
 * matchedBle, the scan counter and the report flags are atomics.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.google.GoogleLocationManager;
import com.app.location.google.LocationCallback;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.app.checking3.SignDataSource;
import com.selrivo.youpu.app.checking3.StatusListener;
import com.selrivo.youpu.app.checking3.constants.SignConst.SignType;
import com.selrivo.youpu.app.diworkchecking.DiworkSignManager;
import com.selrivo.youpu.app.diworkchecking.SignBaseFragment;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.app.diworkchecking.bean.SignInAddress;
import com.selrivo.youpu.app.diworkchecking.bean.SignResult;
import com.selrivo.youpu.app.diworkchecking.sign2.CalendarRemindSync;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.sign2.VirtualEnvironmentChecker;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.sdk.FaceSignApi;
import com.selrivo.youpu.manager.MapManager;
import com.selrivo.youpu.manager.MapManager.MapType;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkAddress;
import com.selrivo.youpu.vo.SignWorkBle;
import com.selrivo.youpu.vo.SignWorkResult;
import com.selrivo.youpu.vo.SignWorkShift;
import com.selrivo.youpu.vo.SignWorkWifi;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.IFaceCallback;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.MapApiManager;
import com.galnovex.chaoke.base.esn.manager.RBeaconManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.BluetoothUtil;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 签到核心逻辑
 */
public class SignPresenter implements SignWorkContract.Presenter {

    private static final String TAG = "Sign2";

    private SignWorkContract.View2 view;
    /**
     * Key passed to every cache and manager call, so each sign type keeps its own cached header,
     * last sign time and recorded cheat apps.
     */
    private int signType;
    private SignWorkShift workShift;
    private SignWork signWork;
    private SignInAddress signInAddress;
    private YhtUserInfo.DataBean userInfo;
    private String requestHeader;
    /**
     * Set by a server error on the shift request and cleared when a later shift response arrives
     * with status 1. While it is set, startLocationUpdate runs without a shift and submitSignIn
     * skips its in-range check.
     */
    private boolean shiftRequestError;
    /**
     * Same pattern for the sign request; fetchSignRecords receives shiftRequestError ||
     * signRequestError as its error flag.
     */
    private boolean signRequestError;
    /**
     * faceRequestError and faceLocalError each count as a settled face step in isLocationReady,
     * even when no faceResult arrived.
     */
    private boolean faceRequestError;
    private boolean faceLocalError;
    private MediaPlayer shakePlayer;
    /**
     * Set only by the player's OnPreparedListener; until then playShakeFeedback vibrates without
     * playing the sound.
     */
    private boolean shakeSoundReady;
    private ShakeDetector shakeDetector;
    private AMapLocator amapLocator;
    private GoogleLocationManager googleLocator;
    private MapType mapType;
    /**
     * Releaser returned by MapManager.startLocation while the map type is being resolved;
     * releaseResources releases it.
     */
    private MapManager.LocationReleaser mapLocatingListener;

    /**
     * Latest fix from either locator; Google fixes are wrapped into an AMapLocation so range
     * checks, the fail dialog and buildSignInAddress read one type.
     */
    private AMapLocation aMapLocation;
    /**
     * -1 means no face result yet; 0 is handled by isFaceSuccess, 1 by isFaceRetryNeeded, and any
     * value other than -1 settles the face gate.
     */
    private int faceResult = -1;
    /**
     * One-shot latch for handleSignTrigger: after the first trigger, later calls only update
     * isSignIn.
     */
    private boolean signTriggered;

    /**
     * 是否进入签到范围
     */
    private boolean isSignIn;
    /**
     * matchedWifi and matchedAddress are recomputed and reset to null on each location update, so
     * they describe only the latest fix.
     */
    private SignWorkWifi matchedWifi;
    private SignWorkAddress matchedAddress;
    /**
     * 智石匹配蓝牙设备
     */
    private final AtomicReference<SignWorkBle> matchedBle = new AtomicReference<>();

    /**
     * Each flag lets its Bluetooth problem reach the view at most once per presenter, through
     * compareAndSet(false, true).
     */
    private final AtomicBoolean bluetoothUnsupportedReported = new AtomicBoolean(false);
    private final AtomicBoolean bluetoothDisabledReported = new AtomicBoolean(false);

    /**
     * 黑名单应用信息
     */
    private SignDataSource blackAppInfo;
    /**
     * Set as soon as the black-app list response returns, whatever its content; this opens the
     * isAddressPassable gate.
     */
    private boolean blackAppMatched;
    /**
     * cheatAppName and cheatType are filled by the StatusListener during the virtual-environment
     * check and are sent with encryptSignIn.
     */
    private String cheatAppName;
    private int cheatType;
    /**
     * 定位失败弹窗
     */
    private boolean locationFailed;

    /**
     * Beacon batches processed since the last startBeaconScan, capped at 4; reaching 4 lets range
     * checks run without a beacon match.
     */
    private final AtomicInteger beaconScanCount = new AtomicInteger(0);
    /**
     * Created on first use in showOutOfRangeHint and reused afterwards.
     */
    private ClickableSpan outOfRangeSpan;
    /**
     * Guards against overlapping attempts: startSignIn, startLegworkSign and onShakeDetected all
     * refuse while it is true.
     */
    private boolean signInProgress;

    /**
     * Only stores its arguments; no work starts until fetchRequestHeader is called.
     */
    public SignPresenter(SignWorkContract.View2 view, int signType) {
        this.view = view;
        this.signType = signType;
    }

    @Override
    public void resetSignRecord() {
        // Builds a manager from the current requestHeader and asks for the timeout value of this
        // sign type; runs only after a fresh header has arrived.
        new DiworkSignManager(requestHeader).getTimeOutValue(signType);
    }

    @Override
    public void fetchRequestHeader() {
        // With a private URL configured, the cached header is used directly and no token request
        // is made, so userInfo stays null on this path.
        if (SignCacheUtil.hasPrivateUrl(signType)) {
            requestHeader = SignCacheUtil.getString2(signType, "private_request_header", "");
            if (view != null) {
                view.showMessage(requestHeader);
            }
            fetchShiftConfig();
            fetchSignRecords();
            return;
        }
        EsnLogger.i(TAG, "getNetRequestHeader start", true);
        // The connect time from SignCacheUtil is passed as the token request's time limit.
        UserInfoApiManager.getYhtUserIdAndToken(true, signType, SignCacheUtil.getConnectTime(), new ISignCallback() {
            @Override
            public void onResult(int status, Object result) {
                handleUserInfo(status, (YhtUserInfo.DataBean) result);
            }

            protected void handleUserInfo(int status, YhtUserInfo.DataBean userInfo) {
                EsnLogger.i(TAG, "getNetRequestHeader finish status:" + status + " userInfo:" + userInfo, true);
                // With a non-strict status check passed and user data present, the header becomes
                // "Bearer " + token + "_" + tenant. For example, token tok and tenant t1 give
                // "Bearer tok_t1".
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, false) && userInfo != null) {
                    SignPresenter.this.userInfo = userInfo;
                    requestHeader = "Bearer " + userInfo.getYht_access_token() + "_"
                            + userInfo.getTenant_id();

                    if (view != null) {
                        view.showMessage(requestHeader);
                    }
                    // The header must be assigned before these three calls, because each one
                    // builds its DiworkSignManager from requestHeader.
                    resetSignRecord();
                    fetchShiftConfig();
                    fetchSignRecords();
                }
            }

            // On a server error the header is emptied and userInfo cleared, yet shift and records
            // are still requested. checkFaceDetect later sees the null userInfo and marks the face
            // step for retry.
            @Override
            public void onServerError() {
                EsnLogger.i(TAG, "getNetRequestHeader finish onServerError", true);
                userInfo = null;
                requestHeader = "";

                if (view != null) {
                    view.showMessage(requestHeader);
                }
                fetchShiftConfig();
                fetchSignRecords();
            }
        });
    }

    @Override
    public void fetchShiftConfig() {
        // The response is handled on callback. Fields set here (signWork, workShift) feed every
        // gate and matcher further on.
        new DiworkSignManager(requestHeader).getWorkShift(signType, new ISignCallback() {
            @Override
            public void onResult(int status, Object result) {
                handleShiftResult(status, (SignWorkResult) result);
            }

            protected void handleShiftResult(int status, SignWorkResult result) {
                if (status == 1) {
                    shiftRequestError = false;
                }
                // Code 0 carries data; any other code only shows the server message as a toast and
                // starts no scanning.
                if (result.getCode() == 0) {
                    signWork = result.getData();
                    if (signWork == null) {
                        return;
                    }
                    workShift = signWork.getWorkShift();
                    view.showSignWork(signWork, false);

                    // The shift is still shown without a valid rule, but face, black-app, remind
                    // and scanning steps are skipped.
                    if (!hasValidRule()) {
                        return;
                    }
                    // Prefetch with a null action: the face result and black-app list are only
                    // stored, so a later runVerification may find both gates already open.
                    checkFaceDetect(null);
                    checkBlackApps(null);

                    syncSignStatus();
                    loadSignRemind();

                    // Scanning starts only after a shift with a valid rule is known, since
                    // matching reads workShift.
                    startSignScan();
                } else {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), result.getMsg());
                }
            }

            @Override
            public void onServerError() {
                shiftRequestError = true;
            }
        });
    }

    @Override
    public void fetchSignRecords() {
        // Records are fetched even after a failed shift or sign request; the combined error flag
        // tells the manager that one of them failed.
        new DiworkSignManager(requestHeader).getSignRecords(shiftRequestError || signRequestError, signType, new ICallback() {
            @Override
            public void onResult(Object result) {
                handleSignRecords((DSignRecords) result);

            }

            protected void handleSignRecords(DSignRecords signRecords) {
                if (signRecords.getCode() == 0) {
                    DSignRecords.Data data = signRecords.getData();
                    if (null == data)
                        return;
                    view.showSignRecords(data);
                    // Only a SignBaseFragment view can supply the sign config that calendar
                    // reminder sync needs.
                    if (view instanceof SignBaseFragment) {
                        CalendarRemindSync.onPunchRecordsLoaded(signType, data, ((SignBaseFragment) view).getSignConfig());
                    }
                } else {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), signRecords.getMsg());
                }
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        // Unlike fetchRequestHeader, this passes a strict status check (true) and only refreshes
        // the private URL from the returned user data; requestHeader is untouched.
        UserInfoApiManager.getYhtUserIdAndToken(true, signType, new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                handleUserInfo(code, (YhtUserInfo.DataBean) result);
            }

            protected void handleUserInfo(int status, YhtUserInfo.DataBean userInfo) {
                EsnLogger.i(TAG, "getNetRequestHeader finish status:" + status + " userInfo:" + userInfo, true);
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, true) && userInfo != null) {
                    DiworkSignManager.initPrivateUrl(userInfo);
                }
            }
        });
    }

    /**
     * 签到、签退
     */
    @Override
    public void startSignIn() {
        // Attempts run only in auto-sign mode and while the view reports sign available; a sign
        // already recorded under the same formatted time only refreshes the view.
        if (this.view != null && this.view.isAutoSign()) {
            if (!view.isSignAvailable()) {
                return;
            }
            if (isSignedToday()) {
                view.refreshView();
                return;
            }
            // The progress flag is set before the dialog, so a second trigger arriving meanwhile
            // is refused.
            if (hasWorkShift()&&!signInProgress) {
                setSignInProgress(true);
                view.showSignDialog();
                // 签到、签退时创建消息传递对象
                signInAddress = buildSignInAddress();
                // The chain is: runVerification opens the face and black-app gates,
                // guardSignAction runs the optional cheat scan, and createCheckRunnable checks the
                // face result and calls requestSign.
                runVerification(guardSignAction(createCheckRunnable()));
            }
        }
    }

    /**
     * 外勤打卡
     */
    @Override
    public void startLegworkSign() {
        // Legwork skips the isSignAvailable check and never sets signInProgress, but it refuses
        // while a normal attempt is in progress.
        if (this.view != null && this.view.isAutoSign()) {
            if (isSignedToday()) {
                view.refreshView();
                return;
            }
            if (signInProgress) {
                return;
            }
            if (workShift == null) {
                return;
            }
            // When the shift forbids legwork, locating is stopped instead of running the legwork
            // chain.
            if(workShift.isAllowLegwork()) {
                runVerification(guardSignAction(createLegworkRunnable()));
            }
            else{
                view.stopLocating();
            }
        }
    }

    /**
     * Wraps a step so that at run time it re-checks that the view still exists and is in auto-sign
     * mode. When the mode is off, the dialog is closed and the progress flag cleared so a new
     * attempt can start.
     */
    private Runnable guardSignAction(Runnable action) {
        return new Runnable() {
            @Override
            public void run() {
                if(view==null){
                    return;
                }
                if (!view.isAutoSign()) {
                    view.dismissSignDialog();
                    setSignInProgress(false);
                    return;
                }
                // 需要扫描应用黑名单时先检测作弊应用
                if (signWork.getIsScanApp() == 1) {
                    // checkCheatApps runs action itself once the scan ends, on either outcome.
                    checkCheatApps(action);
                } else {
                    action.run();
                }
            }
        };
    }

    /**
     * 运行验证任务
     *
     * @param action
     */
    private void runVerification(Runnable action) {
        // Runs action at once when both gates are open. Otherwise it starts only the missing
        // checks, and each check's callback runs action only if the other gate is open by then.
        // For example, with face and black-app checks both required and neither done, both are
        // started. If face returns first, isAddressPassable is still false, so nothing runs; when
        // the list returns, isLocationReady is true and action runs.
        if (isLocationReady() && isAddressPassable()) {
            action.run();
        } else {
            // isLocationReady true here means only the black-app list is outstanding.
            if (isLocationReady()) {
                checkBlackApps(action);
            } else if (isAddressPassable()) {
                checkFaceDetect(action);
            } else {
                checkFaceDetect(action);
                checkBlackApps(action);
            }
        }
    }

    /**
     * 检测黑名单
     *
     * @param action
     */
    private void checkCheatApps(Runnable action) {
        // Location is disabled during the scan and the sign button disabled when the result
        // arrives, so the user cannot start another attempt meanwhile.
        view.setLocationEnabled(false);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EsnLogger.i(TAG, "checkCheat start  ", true);
                // The environment check runs on a pool thread; its listener records the found
                // app's resolved name and type in fields read on the main thread afterwards.
                final boolean cheat = VirtualEnvironmentChecker.isVirtualEnvironment(blackAppInfo,
                        new StatusListener() {
                            @Override
                            public void onValueChanged(String foundApp, int foundType) {
                                if (blackAppInfo != null) {
                                    cheatAppName = blackAppInfo.resolve(foundApp);
                                }
                                cheatType = foundType;
                            }
                        });
                // The result is handled back on the main thread because the view is touched there.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setSignEnabled(false);
                        EsnLogger.i(TAG, "checkCheat finish " + cheat + " cheatAppName:" + cheatAppName + " cheatType:"
                                + cheatType, true);

                        // 该作弊应用已记录过时直接继续
                        final boolean hasReport = cheatType == 2 && !TextUtils.isEmpty(cheatAppName) && SignCacheUtil.getBoolean2(signType, cheatAppName, false);
                        // Both outcomes continue with action. A cheat not yet recorded runs it
                        // through view.runOnUi, and for type 2 with a name it is saved in the
                        // cache, so the next check with the same app finds hasReport true.
                        if (cheat && !hasReport) {
                            view.runOnUi(action);
                            if (cheatType == 2 && !TextUtils.isEmpty(cheatAppName)) {
                                SignCacheUtil.saveBoolean(signType, cheatAppName, true);
                            }
                        } else {
                            action.run();
                        }
                    }
                });

            }

        });
    }

    /**
     * 执行签到操作
     */
    @Override
    public void handleSignTrigger(boolean isSignIn) {
        // isSignIn is always updated, but the sign flow starts only on the first trigger.
        this.isSignIn = isSignIn;
        if (!signTriggered)
        {
            if (isSignIn) {
                startSignIn();
            } else {
                // Out of range with the view reporting location ready only latches the trigger,
                // without starting legwork.
                if(view.isLocationReady()) {
                    signTriggered = true;
                    return;
                }
                startLegworkSign();
            }
            signTriggered = true;
        }
    }

    private void submitSignIn() {
        EsnLogger.i(TAG, String.format("encryptSignIn start requestShiftError:%s isSignIn:%s", shiftRequestError, isSignIn), true);
        // If the shift request succeeded, an attempt outside range fails here with a toast. After
        // a shift request error the request is sent regardless of isSignIn.
        if (!shiftRequestError && !isSignIn) {
            view.dismissSignDialog();
            setSignInProgress(false);
            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.checkin_failed);
            return;
        }

        // Sends the snapshot made when the attempt began, plus cheat details found during the
        // scan; later location updates do not change signInAddress.
        new DiworkSignManager(requestHeader).encryptSignIn(shiftRequestError, signType, signInAddress,
                signWork, cheatAppName, cheatType, new ISignCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        handleSignResult(code, (SignResult) result);
                    }

                    protected void handleSignResult(int code, SignResult result) {
                        if (code == 1) {
                            signRequestError = false;
                        }
                        // Dialog and progress are reset before the null check, so a null result
                        // cannot leave the attempt stuck.
                        view.dismissSignDialog();
                        setSignInProgress(false);
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            // The saved formatted time is what isSignedToday compares against;
                            // records are then refetched to show the new punch.
                            SignCacheUtil.saveString(signType, "last_sign_time", DateUtil.getTimeFormat(System.currentTimeMillis()));
                            EsnLogger.i(TAG, "签到成功后震动", true);
                            Util.vibrate(500);
                            view.onSignSuccess();
                            fetchSignRecords();
                        } else {
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), result.getMsg());
                        }
                    }

                    @Override
                    public void onServerError() {
                        signRequestError = true;
                    }
                });
    }

    private boolean isSignedToday() {
        // Returns true only when the stored time string equals the current one formatted the same
        // way, so its granularity comes from DateUtil.getTimeFormat. With nothing stored, the
        // empty default never equals a formatted time.
        String last_sign_time = SignCacheUtil.getString2(signType, "last_sign_time", "");
        String curTime = DateUtil.getTimeFormat(System.currentTimeMillis());
        EsnLogger.i(TAG, "检查打卡间隔时间 lastSignTime:" + last_sign_time + " curTime:" + curTime, true);
        return TextUtils.equals(last_sign_time, curTime);
    }

    /**
     * 检测人脸
     *
     * @param action
     */
    private void checkFaceDetect(final Runnable action) {
        // With no shift or no face requirement, nothing happens and the action is not run;
        // isLocationReady already treats the face gate as open in that case.
        if (!hasWorkShift() || !signWork.getWorkShift().isFaceDetect()) {
            return;
        }

        // Without a private URL and without user data, recognition cannot start, so faceResult is
        // set to 1 and the request error flag raised. tryFaceOrKeyCheck then asks the view to show
        // the retry prompt.
        if (!SignCacheUtil.hasPrivateUrl(signType) && userInfo == null) {
            faceResult = 1;
            faceRequestError = true;
            if (null != action && isAddressPassable())
                action.run();
            return;
        }
        // The connect time limit from SignCacheUtil bounds the recognition call.
        int timeout = SignCacheUtil.getConnectTimeLimit();
        FaceSignApi.getInstance().startFaceRecog(userInfo, "diwork", FaceConstants.SIGN_SCENE, signType, timeout, new IFaceCallback() {
            @Override
            public void onResult(final Object result) {
                handleFaceResult((Integer) result);
            }

            private void handleFaceResult(Integer result) {
                // Storing any result settles the face gate; action still waits for the black-app
                // gate.
                faceResult = result;
                if (null != action && isAddressPassable()) {
                    action.run();
                }
            }

            @Override
            public void onServerError() {
                // A server error settles the face gate through faceRequestError but runs no
                // action, so the attempt continues only on a later trigger.
                faceRequestError = true;
            }

            @Override
            public void onError() {
                // A local error resets the dialog and progress only when an attempt is running;
                // prefetch calls pass a null action and leave them alone.
                faceLocalError = true;
                // 人脸识别本地识别异常 重置流程
                if (signInProgress && action != null) {
                    view.dismissSignDialog();
                    setSignInProgress(false);
                }
            }
        });
    }

    private void checkBlackApps(final Runnable action) {
        // Only shifts with getIsScanApp() == 1 fetch the list; otherwise the gate is already open.
        if (!hasWorkShift() || signWork.getIsScanApp() != 1) {
            return;
        }
        if (null != action) {
            // The location toggle is disabled only for a real attempt; prefetch with a null action
            // leaves the UI alone.
            view.setLocationEnabled(false);
        }
        new DiworkSignManager(requestHeader).getCheatAppList(signType, new ISignCallback() {
            @Override
            public void onResult(int status, final Object result) {
                handleBlackApps(status, (SignDataSource) result);
            }

            protected void handleBlackApps(int code, SignDataSource result) {

                if (null != action) {
                    view.setSignEnabled(false);
                }
                EsnLogger.i(TAG, "blackAppInfo=" + result);
                // The gate opens whatever the status code, and a null list is stored as is; a
                // server error leaves the gate closed.
                blackAppMatched = true;
                blackAppInfo = result;

                // action runs only if the face gate is also open, mirroring checkFaceDetect's
                // check of the address gate.
                if (null != action && isLocationReady()) {
                    action.run();
                }
            }

            @Override
            public void onServerError() {

            }
        });
    }

    /**
     * 开启定位及目标范围检测
     */
    @Override
    public void startLocationUpdate() {
        // Location starts only in auto-sign mode with a shift (or a failed shift request) and a
        // valid rule. Both coarse and fine location permissions must be granted; without them it
        // returns silently.
        if (view == null || !view.isAutoSign()) {
            return;
        }
        if ((shiftRequestError || workShift != null) && hasValidRule()) {
            boolean hasRequiredPermission1 = ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasRequiredPermission2 = ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!hasRequiredPermission1 || !hasRequiredPermission2) {
                return;
            }

            if (view != null)
                view.updateTime();

            // Once the map type is known it is cached; the first call asks MapManager, whose
            // callback picks the locator.
            if (null != mapType) {
                startMapLocating();
            } else {
                mapLocatingListener = MapManager.startLocation(true, null, null, new ICallback() {
                    @Override
                    public void onResult(Object result) {
                        handleMapType((MapType) result);
                    }

                    private void handleMapType(MapType result) {
                        mapType = result;
                        startMapLocating();
                    }
                });
            }
            // 定位失败提示
            scheduleLocationFailDialog();
        }
    }

    private void startMapLocating() {
        if (MapType.Google == mapType) {
            startGoogleLocation();
        } else {
            startAmapLocation();
        }
    }

    /**
     * locationFailed is also set by the first map fix with an auto-sign view, so once a fix has
     * arrived no dialog is scheduled.
     */
    private void scheduleLocationFailDialog() {
        if (locationFailed) {
            return;
        }

        EsnLogger.i(TAG, "handleLocFail...", true);
        // After 10 seconds the view is told of failure only if a fix exists with a non-zero error
        // code. A null fix or error code 0 shows nothing.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    return;
                }

                if (aMapLocation != null && aMapLocation.getErrorCode() != 0) {
                    EsnLogger.i(TAG, "showLocationFailDialog..." + aMapLocation, true);
                    view.onSignFailed();
                }
            }
        }, 10 * 1000L);
        locationFailed = true;
    }

    @Override
    public void stopLocating() {
        if (amapLocator != null) {
            amapLocator.stop();
        }
        if (googleLocator != null) {
            googleLocator.removeUpdates();
        }
    }

    @Override
    public void releaseResources() {
        stopAmapLocating();
        stopGoogleLocating();
        stopMapLocating();
    }

    private void stopAmapLocating() {
        if (amapLocator != null) {
            amapLocator.stop();
            amapLocator.destroy();
            amapLocator = null;
        }
    }

    private void stopGoogleLocating() {
        if (googleLocator != null) {
            googleLocator.removeUpdates();
            googleLocator.disconnect();
            googleLocator = null;
        }
    }

    private void stopMapLocating() {
        if (mapLocatingListener != null) {
            mapLocatingListener.release();
        }
    }

    /**
     * 定位变化
     */
    @Override
    public void onLocationUpdate(AMapLocation amapLocation) {
        // Wi-Fi and address are matched on every fix, but range is recomputed only when Bluetooth
        // sign is off, a beacon has matched, or four beacon batches are done. This keeps a
        // location update from deciding range while a beacon may still be found.
        matchWifi();
        matchWorkAddress(amapLocation);
        if (!isBluetoothSignEnabled() || this.matchedBle.get() != null || this.beaconScanCount.get() == 4) {
            boolean signInRange = view.isInSignRange(aMapLocation, buildSignInAddress());
            this.isSignIn = signInRange;
            EsnLogger.i(TAG, "地理位置更新界面，匹配到的蓝牙信息:" + matchedBle.get() + " 蓝牙扫描次数：" + beaconScanCount.get(), true);
        }
        EsnLogger.i(TAG, "地理位置更新后 updateLocation isSignIn:" + isSignIn, true);
    }

    private void matchWorkAddress(AMapLocation result) {
        // Callers assign aMapLocation before calling, so the field and result refer to the same
        // fix here.
        if (result != null && aMapLocation.getErrorCode() == 0) {
            ArrayList<SignWorkAddress> workAddress = (ArrayList<SignWorkAddress>) workShift.getWorkAddress();
            matchedAddress = null;
            for (SignWorkAddress address : workAddress) {
                double longitude = address.getLongitude();
                double latitude = address.getLatitude();
                int range = address.getAddressRange();
                // The distance is truncated to whole metres before the comparison, and the first
                // address in range wins. For example, 150.9 m becomes 150, which matches a range
                // of 150.
                int distance = (int) AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                        new LatLng(result.getLatitude(), result.getLongitude()));
                if (distance <= range) {
                    matchedAddress = address;
                    break;
                }
            }
        } else {
            matchedAddress = null;
        }
    }

    /**
     * Priority: a matched beacon, then Wi-Fi, then address, else OUTRANGE. Example: Wi-Fi and
     * addresses are both configured, and Wi-Fi matches but location does not. The WIFI test fails
     * because an address is configured, the ADDRESS test fails because Wi-Fi is configured, and
     * the result is OUTRANGE.
     */
    private SignType resolveSignType() {
        boolean isMatchWifi = matchedWifi != null;
        boolean isMatchLocation = matchedAddress != null;
        // 是否设置了位置信息
        final boolean addressConfigured = workShift != null && workShift.getWorkAddress() != null
                && workShift.getWorkAddress().size() > 0;
        // 是否设置了WIFI信息
        final boolean wifiConfigured = workShift != null && workShift.getWorkWifis() != null
                && workShift.getWorkWifis().size() > 0;

        final boolean bluetoothActive = hasBluetooth() && matchedBle.get() != null;

        if (bluetoothActive) {
            return SignType.BLUETOOTHS;
        }

        // A Wi-Fi match counts only with a location match too, or when no work address is
        // configured.
        if (isMatchWifi && (isMatchLocation || !addressConfigured)) {
            return SignType.WIFI;
        }

        // An address match alone counts only when no Wi-Fi is configured.
        if (!wifiConfigured && isMatchLocation) {
            return SignType.ADDRESS;
        }
        return SignType.OUTRANGE;
    }

    /**
     * 提示文案
     */
    @Override
    public void showOutOfRangeHint(boolean locationReceived) {
        // Showing the hint also marks the user as out of range.
        isSignIn = false;
        if (outOfRangeSpan == null) {
            outOfRangeSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_e14c46));
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                }
            };
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                ESNBaseApplication.getContext().getString(R.string.app_sign_location_outside));
        spannableStringBuilder.append("  ");
        // The clickable red tail reads "again" when a fix was received and "error?" otherwise, and
        // follows two spaces after the out-of-range text.
        SpannableString spannableString = new SpannableString(locationReceived ? ESNBaseApplication.getContext().getString(R.string.app_sign_location_again)
                : ESNBaseApplication.getContext().getString(R.string.app_sign_location_error) + "?");
        spannableString.setSpan(outOfRangeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);

        view.showTip(spannableStringBuilder);
    }

    @Override
    public void prepareShakeSound() {
        // Shake sign is skipped for face-detect shifts or when the cache disallows shake for this
        // type.
        if (isSignSkipped()) {
            return;
        }

        if (shakePlayer == null) {
            shakePlayer = createShakePlayer();
            shakePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    shakeSoundReady = true;
                }
            });
        }
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(ESNBaseApplication.getContext());
        }

        // The listener is reset on every call; a shake is ignored while the sound is still
        // playing, which stops repeated shakes from chaining attempts.
        shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                if (shakePlayer != null && !shakePlayer.isPlaying()) {
                    onShakeDetected();
                }
            }
        });
    }

    private void onShakeDetected() {
        EsnLogger.i(TAG, "摇一摇签到", true);
        // Shake signs only inside range, with a shift, in auto-sign mode and with no attempt
        // running.
        if (view.isAutoSign() && hasWorkShift() && !signInProgress && isSignIn) {
            // 播放签到声音及震动提示
            playShakeFeedback();

            startSignIn();
        }
    }

    @Override
    public void playShakeFeedback() {
        if (shakeSoundReady) {
            shakePlayer.start();
        }
        Util.vibrate(500);
    }

    @Override
    public void releaseShakePlayer() {
        if (null != shakePlayer) {
            shakePlayer.release();
            shakePlayer = null;
        }
    }

    @Override
    public void startShakeListening() {
        // startShakeListening lazily runs prepareShakeSound when no detector exists.
        if (isSignSkipped()) {
            return;
        }
        if (shakeDetector == null) {
            prepareShakeSound();
        }
        shakeDetector.register();
    }

    private boolean isSignSkipped() {
        // Returns true for face-detect shifts or when shake sign is not allowed for this type.
        return (workShift != null && workShift.isFaceDetect())
                || !SignCacheUtil.isAllowShakeSign(signType);
    }

    @Override
    public void stopShakeListening() {
        if (null != shakeDetector) {
            shakeDetector.unregister();
        }
    }

    private MediaPlayer createShakePlayer() {
        MediaPlayer player = null;
        try {
            // Plays the packaged raw sound through an android.resource URI; preparation is
            // asynchronous, so readiness is reported only through shakeSoundReady. An exception is
            // logged and the player returned as it stands, or null if construction failed.
            Uri uri = Uri.parse("android.resource://" + ESNBaseApplication.getContext().getPackageName() + "/" + R.raw.shake_sound_male);
            player = new MediaPlayer();
            player.setDataSource(ESNBaseApplication.getContext(), uri);
            player.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * 签到
     */
    @Override
    public void requestSign() {
        // Last gate before the request: the view must be sign-available and an attempt snapshot
        // must exist. Without network, progress and dialog are reset.
        EsnLogger.i(TAG, "requestSign start..........:", true);
        if (view == null) {
            return;
        }
        if (!view.isSignAvailable()) {
            setSignInProgress(false);
            view.dismissSignDialog();
            EsnLogger.i(TAG, "无网络，不再执行打卡操作", true);
            return;
        }
        EsnLogger.i(TAG, String.format("mSignInAddress：%s", signInAddress), true);
        if (signInAddress == null) {
            return;
        }
        // A beacon sign needs no valid fix; every other sign type needs the snapshot's location
        // with error code 0.
        if (resolveSignType() != SignType.BLUETOOTHS && (signInAddress.getLocation() == null || signInAddress.getLocation().getErrorCode() != 0)) {
            setSignInProgress(false);
            view.dismissSignDialog();
            EsnLogger.i(TAG, "定位信息错误，不再执行打卡操作", true);
            return;
        }
        // The address lookup writes into the snapshot's cloned location, so the resolved address
        // travels with the submitted request.
        if (signInAddress.getLocation() != null && signInAddress.getLocation().getErrorCode() == 0) {
            fetchAddress(signInAddress.getLocation(), new Runnable() {
                @Override
                public void run() {
                    submitSignIn();
                }
            });
        } else {
            submitSignIn();
        }
    }

    @Override
    public void setFaceResult(int faceResult) {
        this.faceResult = faceResult;
    }

    @Override
    public void cancelGoogleLocation() {
        if (googleLocator != null) {
            googleLocator.requestUpdates();
        }
    }

    private void syncSignStatus() {
        if (view instanceof SignBaseFragment) {
            // Only a SignBaseFragment view can supply the config for the recent work-day sync.
            new DiworkSignManager(requestHeader).getRecentWorkDayInfo(signType, false, ((SignBaseFragment) view).getSignConfig());
        }
    }

    private boolean hasWorkShift() {
        return signWork != null && signWork.getWorkShift() != null;
    }

    private void startSignScan() {
        // Beacon scanning starts first so its counter is reset before location fixes arrive; Wi-Fi
        // is matched once before any fix.
        startBeaconScan();
        matchWifi();
        startLocationUpdate();
    }

    private void matchWifi() {
        // Without a shift there is nothing to match, and the previous match is kept.
        if (workShift == null) {
            return;
        }

        final List<SignWorkWifi> workWifis = workShift.getWorkWifis();
        String macAddress = DeviceInfoUtils.getWifiMacAddress(ESNBaseApplication.getContext());
        EsnLogger.i(TAG, String.format("手机WIFI Mac:%s", macAddress), true);
        // Cleared before the early returns, so an empty MAC or a missing list leaves no stale
        // match.
        matchedWifi = null;
        if (StringUtil.isEmptyOrNull(macAddress) || workWifis == null) {
            return;
        }
        for (SignWorkWifi wifi : workWifis) {
            String searchStr = wifi.getWifiMac();
            if (StringUtil.isEmptyOrNull(searchStr)) {
                continue;
            }

            // 对比*字符前的字符串
            if (searchStr.contains("*")) {
                // The pattern loses its last character and is used as a case-insensitive prefix.
                // For example, "aa:bb:cc:*" matches the MAC "AA:BB:CC:11:22:33".
                if (macAddress.toLowerCase()
                        .startsWith(searchStr.toLowerCase().substring(0, searchStr.length() - 1))) {// 针对多个mac
                    // 值为*字符前的字符串都相同时，找出字符串最长的那个记录
                    if (matchedWifi == null) {
                        matchedWifi = wifi;
                    } else if (matchedWifi.getWifiMac().length() < wifi.getWifiMac().length()) {
                        matchedWifi = wifi;
                    }
                }
            } else {
                // An exact case-insensitive match ends the loop at once.
                if (searchStr.equalsIgnoreCase(macAddress)) {
                    matchedWifi = wifi;
                    break;
                }
            }
        }
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AmapLocationOption();
        // High accuracy mode, a 10-second HTTP timeout, a fix every 5 seconds, and no cached
        // fixes, so each update reflects the current position.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setHttpTimeOut(10000);
        // 设置定位间隔
        option.setInterval(5000);
        option.setLocationCacheEnable(false);
        return option;
    }


    private boolean isLocationReady() {
        if (!hasWorkShift()) {
            return false;
        }
        // True when the shift needs no face check, or the face step has ended in a result, a
        // server error or a local error. False without a shift.
        return !workShift.isFaceDetect() || faceRequestError || faceResult != -1 || faceLocalError;
    }

    private boolean isAddressPassable() {
        if (!hasWorkShift()) {
            return false;
        }

        // True when the shift needs no app scan or the black-app list response has arrived. False
        // without a shift.
        return signWork.getIsScanApp() != 1 || blackAppMatched;
    }

    private Runnable createCheckRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if(view==null){
                    return;
                }
                if (!view.isAutoSign()) {
                    view.dismissSignDialog();
                    setSignInProgress(false);
                    return;
                }
                // Returns true for a face result of 0 or 1 after handing over to the view; then
                // the attempt ends here. requestSign is reached only when neither result applies.
                if (tryFaceOrKeyCheck(102)) {
                    // 弹出人脸识别提示框并且中断签到
                    view.dismissSignDialog();
                    setSignInProgress(false);
                    return;
                }

                requestSign();
            }
        };
    }

    @Override
    public void setSignInProgress(boolean isSignInProgress) {
        // Setting true only stores the flag. Clearing it also calls view.showLoading with the
        // negated value.
        signInProgress = isSignInProgress;
        if (isSignInProgress) {
            return;
        }
        this.signInProgress = isSignInProgress;
        view.showLoading(!isSignInProgress);
    }

    private boolean tryFaceOrKeyCheck(int alertType) {
        // Alert type 102 comes from a normal sign and 103 from legwork, so the view can tell which
        // flow asked.
        if (isFaceSuccess()) {
            view.onLocationUpdate();
            return true;
        }
        if (isFaceRetryNeeded()) {
            view.showUserInfo(alertType, userInfo, faceRequestError);
            return true;
        }
        return false;
    }

    private boolean isFaceSuccess() {
        if (!hasWorkShift()) {
            return false;
        }
        return workShift.isFaceDetect() && faceResult == 0;
    }

    private boolean isFaceRetryNeeded() {
        if (!hasWorkShift()) {
            return false;
        }
        return workShift.isFaceDetect() && faceResult == 1;
    }

    private Runnable createLegworkRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // The legwork chain stops silently when the view is gone or auto-sign is off, and
                // does not reset the dialog.
                if (view == null || !view.isAutoSign()) {
                    return;
                }

                final boolean needFace = hasWorkShift() && signWork.getWorkShift().isFaceDetect();
                // With face detection required, legwork continues only when the view reports being
                // out of range.
                if (needFace && !view.isOutOfRange()) {
                    return;
                }

                if (tryFaceOrKeyCheck(103)) {
                    return;
                }
                // When no face outcome intervenes, legwork resumes locating.
                view.startLocating();
            }
        };
    }

    private void loadSignRemind() {
        // Skipped for basic sign types according to SignCacheUtil.
        if (SignCacheUtil.isBasic(signType)) {
            return;
        }

        new DiworkSignManager(requestHeader).getSignRemindTime(signType, new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                handleRemindList(code, (List<SignRemindBean>) result);
            }

            protected void handleRemindList(int code, List<SignRemindBean> result) {
                // A strict status check (true) is used; on failure or a null list the callback
                // returns early.
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, true)) {
                    return;
                }

                if (null == result) {
                    return;
                }
            }
        });
    }

    private void startAmapLocation() {
        EsnLogger.i(TAG, "DSignPresenter startAmapLocation.....:", true);
        // Only one locator runs at a time: starting this one tears down the Google locator, and
        // startGoogleLocation tears down this one.
        stopGoogleLocating();
        // An existing live locator is reused; a destroyed or missing one is rebuilt with a new
        // listener.
        if (amapLocator == null || amapLocator.isDestroyed()) {
            amapLocator = new AMapLocator();
            amapLocator.init(ESNBaseApplication.getContext(), createLocationOption(), new AMapLocationListener() {

                @Override
                public void onLocationChanged(final AMapLocation amapLocation) {
                    EsnLogger.i(TAG, "DSignPresenter onLocationChanged:" + amapLocation, true);

                    // The field is set before onLocationUpdate because matchWorkAddress and the
                    // range checks read the field, not the parameter.
                    aMapLocation = amapLocation;

                    onLocationUpdate(aMapLocation);

                    // The sign button is re-enabled only after the address lookup finishes, or at
                    // once when no lookup is needed.
                    fetchAddress(aMapLocation, new Runnable() {
                        @Override
                        public void run() {
                            view.setSignEnabled(true);
                        }
                    });

                    if (amapLocation != null) {
                        if (view != null && view.isAutoSign()) {
                            EsnLogger.i(TAG, String.format("定位精度：%s，卫星信号强度:%d", amapLocation.getAccuracy(), amapLocation.getGpsAccuracyStatus()), true);
                            // Error codes 4 and 12 each show their own toast; other errors show
                            // none here.
                            if (amapLocation.getErrorCode() == 4) {
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getString(R.string.locate_fail_net_tip));
                            } else if (amapLocation.getErrorCode() == 12) {
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getString(R.string.locate_fail_setting_tip));
                            }
                            // Any fix received in auto-sign mode sets the flag, so
                            // scheduleLocationFailDialog will not post again.
                            locationFailed = true;
                        }
                    }
                }
            });
        }

        if (amapLocator != null) {
            // stop before start restarts requests with the current options even if the locator was
            // already running.
            amapLocator.stop();
            amapLocator.start();
        }
    }

    private void startGoogleLocation() {
        stopAmapLocating();
        // The Google locator needs a Fragment for its context and activity; for any other view
        // nothing starts.
        if (view instanceof Fragment) {
            Fragment fragment = (Fragment) view;
            if (googleLocator == null) {
                googleLocator = new GoogleLocationManager(fragment.getContext());
            }
            googleLocator.start(fragment.getActivity(), 5000);
            googleLocator.connect();
            googleLocator.setCallback(new LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    // The sign button is enabled on every callback, even one carrying a null
                    // location.
                    view.setSignEnabled(true);
                    if (location == null) {
                        return;
                    }
                    // Wrapping the platform Location lets the shared matching and address code
                    // treat Google fixes like map fixes.
                    aMapLocation = new AMapLocation(location);
                    EsnLogger.i(TAG, "google onLocationChanged" + aMapLocation, true);

                    onLocationUpdate(aMapLocation);

                    fetchAddress(aMapLocation, new Runnable() {
                        @Override
                        public void run() {
                            EsnLogger.i(TAG, "checkAddress google onLocationChanged" + aMapLocation, true);
                        }
                    });
                }
            });
            googleLocator.requestUpdates();
        }
    }

    @Override
    public void fetchAddress(final AMapLocation amapLocation, final Runnable action) {
        EsnLogger.i(TAG, "获取位置信息", true);
        // For the Google map type, the address is fetched only when missing, and the action runs
        // after the address is stored.
        if (MapType.Google == mapType) {
            if (amapLocation != null && TextUtils.isEmpty(amapLocation.getAddress())) {
                MapApiManager.getAddress(String.valueOf(amapLocation.getLatitude()),
                        String.valueOf(amapLocation.getLongitude()), new ICallback() {
                            @Override
                            public void onResult(Object result) {
                                handleAddress((String) result);
                            }

                            protected void handleAddress(String result) {
                                amapLocation.setAddress(result);
                                if (action != null) {
                                    action.run();
                                }
                                EsnLogger.i(TAG, String.format("位置信息：%s", result), true);
                            }
                        });
            } else {
                if (action != null) {
                    action.run();
                }
            }
        } else {
            // For the other map type, a lookup runs only for a fix with error code 0 whose address
            // is empty or whose geo language is EN; otherwise action runs at once. A failed fix
            // therefore skips the lookup.
            if (amapLocation != null && amapLocation.getErrorCode() == 0
                    && (TextUtils.isEmpty(amapLocation.getAddress()) || AMapLocator.getGeoLanguage() == AMapLocationClientOption.GeoLanguage.EN)) {
                AMapLocator.reverseGeocode(ESNBaseApplication.getContext(),
                        new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()),
                        new AMapLocator.AddressCallback() {
                            @Override
                            public void getAddressName(String address) {
                                amapLocation.setAddress(address);
                                if (action != null) {
                                    action.run();
                                }
                                EsnLogger.i(TAG, String.format("位置信息：%s", address), true);
                            }
                        });
            } else {
                if (action != null) {
                    action.run();
                }
            }
        }
    }

    private boolean hasValidRule() {
        // A private URL counts as a valid rule even without a shift. Otherwise signWork must exist
        // and report a rule.
        if (!SignCacheUtil.hasPrivateUrl(signType) && (signWork == null || !signWork.hasRule())) {
            return false;
        }
        return true;
    }

    public boolean hasBluetooth() {
        // True when the shift lists at least one Bluetooth device; device availability is not
        // checked.
        return workShift != null && workShift.getBlueTooths() != null && workShift.getBlueTooths().size() > 0;
    }

    public boolean isBluetoothSignEnabled() {
        // checkBluetoothAvailable may report to the view, so calling this can trigger a one-time
        // view update.
        return hasBluetooth() && checkBluetoothAvailable();
    }

    @Override
    public void startBeaconScan() {
        if (view == null || !view.isAutoSign()) {
            return;
        }
        // Scanning needs auto-sign mode, configured devices, and an adapter that is supported and
        // enabled.
        if (!isBluetoothSignEnabled()) {
            return;
        }
        EsnLogger.i(TAG, "开始扫描蓝牙IBeacon", true);
        // The counter is reset so the four-batch fallback in onLocationUpdate and onBeaconsFound
        // counts from this scan.
        beaconScanCount.set(0);
        // 开始扫描蓝牙
        RBeaconManager.getInstance().startScan(new com.brtbeacon.sdk.b.a_2() {
            @Override
            public void onUpdateBeacon(ArrayList<com.brtbeacon.sdk.a_2> list) {
                // Only batch updates are handled; single new or gone beacons are ignored.
                onBeaconsFound(list);
            }

            @Override
            public void onNewBeacon(com.brtbeacon.sdk.a_2 beacon) {

            }

            @Override
            public void onGoneBeacon(com.brtbeacon.sdk.a_2 beacon) {

            }

            @Override
            public void onError(com.brtbeacon.sdk.e error) {
                if (error != null) {
                    EsnLogger.i(TAG, String.format("扫描蓝牙错误信息:%s", error.a()), true);
                }
            }
        });
    }

    @Override
    public void stopBeaconScan() {
        // Clearing the match makes resolveSignType stop returning BLUETOOTHS after scanning stops.
        this.matchedBle.set(null);
        RBeaconManager.getInstance().stopScan();
        EsnLogger.i(TAG, "停止扫描蓝牙IBeacon:" + matchedBle.get(), true);
    }

    private void onBeaconsFound(ArrayList<com.brtbeacon.sdk.a_2> scanBeaconDevices) {
        // Batches are ignored when the shift lists no devices.
        if (!hasBluetooth()) {
            return;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The match is cleared at the start of each batch, so a beacon that stops
                // appearing no longer counts.
                matchedBle.set(null);
                EsnLogger.i(TAG, "所有蓝牙设备数量:" + (scanBeaconDevices != null ? scanBeaconDevices.size() : 0), true);
                ArrayList<com.brtbeacon.sdk.a_2> beaconDevices = new ArrayList<>();
                if (!CollectionsUtil.isListEmpty(scanBeaconDevices)) {
                    for (com.brtbeacon.sdk.a_2 beacon : scanBeaconDevices) {
                        // Keeps non-null entries whose j() returns true.
                        if (beacon != null && beacon.j()) {
                            beaconDevices.add(beacon);
                        }
                    }
                }
                EsnLogger.i(TAG, "智石蓝牙设备数量:" + beaconDevices.size(), true);

                if (!CollectionsUtil.isListEmpty(beaconDevices)) {
                    EsnLogger.i(TAG, " 设备列表:" + Arrays.asList(beaconDevices), true);
                    List<SignWorkBle> blueTooths = workShift.getBlueTooths();

                    // 判断开启蓝牙后 用户是否扫描到智石的蓝牙
                    if (beaconDevices.size() > 0) {
                        for (com.brtbeacon.sdk.a_2 device : beaconDevices) {
                            // The string from c() is compared case-insensitively with each
                            // configured MAC. The first configured device that matches is stored,
                            // and a later device in the batch may overwrite it.
                            if (device == null || TextUtils.isEmpty(device.c())) {
                                continue;
                            }
                            String label = device.c();

                            for (SignWorkBle workBle : blueTooths) {
                                if (workBle == null) {
                                    continue;
                                }

                                boolean isMatch = !TextUtils.isEmpty(workBle.getMAC())
                                        && TextUtils.equals(workBle.getMAC().toLowerCase(), label.toLowerCase());

                                if (isMatch) {
                                    matchedBle.set(workBle);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Adds one per batch until 4. compareAndSet(3, 4) and addAndGet(1) both add one,
                // so the count runs 0, 1, 2, 3, 4 and then stays.
                if (beaconScanCount.get() < 4) {
                    if (!beaconScanCount.compareAndSet(3, 4)) {
                        beaconScanCount.addAndGet(1);
                    }
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Range is recomputed on the main thread only after a match or the fourth
                        // batch, using the latest fix and a fresh snapshot.
                        if (matchedBle.get() != null || beaconScanCount.get() == 4) {
                            boolean insign = view.isInSignRange(aMapLocation, buildSignInAddress());
                            isSignIn = insign;
                            EsnLogger.i(TAG, String.format("蓝牙扫描后 updateLocation isSignIn:%s 匹配到的蓝牙信息:%s 蓝牙扫描次数：%d",
                                    isSignIn, matchedBle.get(), beaconScanCount.get()), true);
                        }
                    }
                });
            }
        });
    }

    private boolean checkBluetoothAvailable() {
        // 判断设备是否支持蓝牙
        if (!BluetoothUtil.isBluetoothSupported()) {
            if (bluetoothUnsupportedReported.compareAndSet(false, true)) {
                view.clearSignRecords();
            }
            return false;
        }
        // 判断是否开启蓝牙
        if (!BluetoothUtil.isBluetoothEnabled()) {
            if (bluetoothDisabledReported.compareAndSet(false, true)) {
                view.refreshSignState();
            }
            return false;
        }
        return true;
    }

    private SignInAddress buildSignInAddress() {
        // Each call makes a new snapshot from the current matches and a clone of the latest fix,
        // so later fixes do not change an attempt already under way.
        SignInAddress signInAddress = new SignInAddress();
        signInAddress.setSignType(resolveSignType());
        signInAddress.setLocation(aMapLocation != null ? aMapLocation.clone() : null);
        signInAddress.setMatchedBle(matchedBle.get());
        signInAddress.setMatchedGpsAddress(matchedAddress);
        signInAddress.setMatchedWifi(matchedWifi);
        return signInAddress;
    }
}
