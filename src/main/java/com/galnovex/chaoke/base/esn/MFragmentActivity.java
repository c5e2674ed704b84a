/*
 * A base activity that gives every screen extending it the same start-up and shutdown behaviour.
 * It logs lifecycle steps and passes them to StatUtil, sets the status bar once, and checks the
 * license. It also keeps system font scaling at its default and applies the app's chosen locale.
 * Runtime permission requests go through the requestPermission overloads, which store each
 * request's options in mPermissionMap under its request code and keep the already granted
 * permissions in mSuccessList. onRequestPermissionsResult reads both fields back, so they are
 * shared state between the two calls. The progress dialog and the custom dialog are closed on
 * pause, stop and finish, and the progress dialog can be shown after a delay.
 */
package com.galnovex.chaoke.base.esn;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.chaoke.base.esn.inject.ThemeInjectManager;
import com.galnovex.chaoke.base.esn.inject.XyManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AppBizAuthenticationManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PermissionNameUtil;
import com.galnovex.chaoke.base.esn.util.StatUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.skinchange.base.SkinBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MFragmentActivity extends SkinBaseActivity implements IProgressDialog {
    /**
     * Set to this in onCreate. showProgressDialog returns early while it is still null, that is,
     * before onCreate has run.
     */
    public Context context;
    /**
     * Starts as false. It only affects progress dialogs created after setProgressCancelable is
     * called.
     */
    private boolean cancelable;

    /* 弹窗权限请求 */
    private ArrayList<String> mSuccessList;// 权限对应到成功的list
    /**
     * Entries are only put, never removed, so a later request with the same code replaces the
     * earlier one's options and callback.
     */
    private SparseArray<PermissionManager.PermissionInfo> mPermissionMap;// 权限对应到其他信息的map
    private static final String TAG = "MFragmentActivity";
    /**
     * A new instance is created by each showProgressDialog call made while no dialog is showing.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the FeedDialog created by showCustomDialog. MHandler closes it after the requested
     * delay.
     */
    private ProgressDialog mCustomDialog;

    /**
     * Holds the activity through a WeakReference so that a pending delayed message does not keep a
     * finished activity alive. Any message, whatever its what value, closes the custom dialog.
     */
    private static class MHandler extends Handler {
        WeakReference<MFragmentActivity> activityReference;

        public MHandler(MFragmentActivity activity) {
            this.activityReference = new WeakReference<MFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MFragmentActivity outer = activityReference.get();
            if (outer == null) {
                return;
            }

            super.handleMessage(msg);
            outer.dismissCostomDialog();
        }
    }

    /**
     * Created lazily by the first showCustomDialog call that has a positive delay.
     */
    private MHandler mMHandler = null;

    /**
     * Makes setStatusBar run on the first onStart only, not every time the activity comes back to
     * the foreground.
     */
    private boolean mSetStatusBar;// 是否设置状态栏

    /**
     * Delay in milliseconds used by showProgressDialogWithDefDelay.
     */
    private static final int PROGRESS_DIALOG_DELAY = 200;
    /**
     * The pending delayed show is kept here so dismissProgressDialog can remove it before it runs.
     */
    private ProgressDialogRunnable mProgressDialogRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, and only in the case where setRequestedOrientation below
        // ignores orientation requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UtlsTools.isTranslucentOrFloating(this)) {
            UtlsTools.fixOrientation(this);
        }

        super.onCreate(savedInstanceState);
        EsnLogger.d(TAG, this.getClass() + " activity onCreate");

        ThemeInjectManager.getInstance().applyTheme(this);
        context = this;

        // Cancels all of the app's notifications each time an activity is created. Any exception
        // is swallowed so that creation continues.
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception e) {
        }

        // app没有diwork授权-提示并退出
        String extraAppId = getIntent().getStringExtra(EXTRA_DIWORK_LICENSE_VALIDATE_APPID);
        // The app id comes from an intent extra. A non-zero result code shows a dialog that cannot
        // be dismissed and ends the activity.
        AppBizAuthenticationManager.getInstance().checkDiworkLicense(extraAppId,
                new ExecCallback<String>() {
                    @Override
                    public void onResult(int code, String description) {
                        if (code != 0) {// 未通过授权校验
                            appNodiworkLicenseNotify(description);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatUtil.onStart(this);

        if (!mSetStatusBar) {
            setStatusBar();
            mSetStatusBar = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EsnLogger.d(TAG, this.getClass() + " activity onResume");
        StatUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EsnLogger.d(TAG, this.getClass() + " activity onPause");
        // autoDismissProgressDialog returns true here. A subclass that returns false keeps the
        // progress dialog through onPause, but onStop still closes it.
        if (autoDismissProgressDialog()) {
            dismissProgressDialog();
        }
        dismissCostomDialog();
        StatUtil.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        dismissProgressDialog();
        dismissCostomDialog();
        StatUtil.onStop(this);
    }

    /**
     * 权限申请
     */
    public void requestPermission(int request_code, String permission, PermissionCallBack callBack) {
        requestPermission(request_code, new String[] { permission }, callBack);
    }

    /**
     * 权限申请
     */
    public void requestPermission(int request_code, String[] permissions, PermissionCallBack callBack) {
        // Defaults to showing the explanation dialog for permanently denied permissions.
        requestPermission(request_code, permissions, true, callBack);

    }

    /**
     * 权限申请
     */
    public void requestPermission(int request_code, String[] permissions, boolean isShowDialog, PermissionCallBack callBack) {
        // Defaults to leaving the activity open after that dialog is confirmed.
        requestPermission(request_code, permissions, isShowDialog, false, callBack);
    }

    /**
     * 权限申请
     */
    public void requestPermission(int request_code, String[] permissions, boolean isShowDialog, boolean isConfirmDialogFinish, PermissionCallBack callBack) {

        // With a null callback the method returns without asking for anything. Example: for
        // {CAMERA, RECORD_AUDIO} with CAMERA already granted, mSuccessList becomes [CAMERA], only
        // RECORD_AUDIO is requested, and the callback runs later from onRequestPermissionsResult.
        // If every permission is already granted, the callback runs at once with a null denied
        // array. An empty array on API 23 and above triggers no callback at all.
        if (callBack == null) {
            return;
        }
        ArrayList<String> unPermissionList = new ArrayList<>();
        // Empties mSuccessList, so it only holds the granted entries of the latest request.
        initPermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(permission);
                } else {
                    unPermissionList.add(permission);
                }
            }

            if (unPermissionList.size() > 0) {
                // Stored before the system request so that onRequestPermissionsResult can find the
                // options under the same code.
                mPermissionMap.put(request_code, new PermissionManager.PermissionInfo(isShowDialog, isConfirmDialogFinish, callBack));
                ActivityCompat.requestPermissions(this, unPermissionList.toArray(new String[unPermissionList.size()]), request_code);
            } else if (mSuccessList.size() > 0) {
                callBack.permissionResult(mSuccessList.toArray(new String[mSuccessList.size()]), null);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the whole input is reported
            // as granted.
            callBack.permissionResult(permissions, null);
        }

    }

    /**
     * Creates the map if it is missing, and creates or empties the success list, so it is safe to
     * call repeatedly.
     */
    private void initPermission() {
        if (mPermissionMap == null) {
            mPermissionMap = new SparseArray<>();
        }
        if (mSuccessList == null) {
            mSuccessList = new ArrayList<>();
        } else {
            mSuccessList.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mSuccessList keeps the permissions already granted before the request, so the callback
        // gets every granted one.
        if (mPermissionMap == null || mSuccessList == null) {
            initPermission();
        }

        ArrayList<String> failproList = new ArrayList<>();

        boolean isShowDialog = false;
        PermissionCallBack callBack = null;
        boolean isConfirmDialogFinish = false;
        // When no options are found, the defaults stay in place: no dialog, no finish, and a null
        // callback.
        PermissionManager.PermissionInfo permissionInfo = mPermissionMap.get(requestCode);
        if (permissionInfo != null) {

            isShowDialog = permissionInfo.isShowDialog();
            callBack = permissionInfo.getCallBack();
            isConfirmDialogFinish = permissionInfo.isConfirmDialogFinishActivity();
        }
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults != null) {
                try {
                    if (grantResults.length > 0) {
                        String dialogtipMessage = "";
                        boolean hasNoRationale = false;
                        // Granted entries are added to mSuccessList and denied ones to
                        // failproList. A denied permission for which the system reports no
                        // rationale adds its tip text. Tips that are empty or already present are
                        // skipped.
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                mSuccessList.add(permissions[i]);
                            } else {
                                failproList.add(permissions[i]);
                                if (isShowDialog && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                    hasNoRationale = true;
                                    String deniedPermissionTip = PermissionNameUtil.getPermissionTips(this, permissions[i]);
                                    if (!StringUtil.isEmptyOrNull(deniedPermissionTip) && !dialogtipMessage.contains(deniedPermissionTip)) {
                                        // A separator is added only once some tip text already
                                        // exists. Example: denied tips A and B give "A" + comma +
                                        // "B".
                                        if (i > 0 && !StringUtil.isEmptyOrNull(dialogtipMessage)) {// 第一个权限无逗号
                                            dialogtipMessage += getString(R.string.permission_comma);
                                        }
                                        dialogtipMessage += deniedPermissionTip;
                                    }
                                }
                            }
                            // The dialog is built on the last index, after every tip has been
                            // collected. Without any tip the generic permission_message is used;
                            // otherwise the tips are formatted into permission_hint.
                            if (hasNoRationale && i == grantResults.length - 1) {// 最后一个权限
                                if (StringUtil.isEmptyOrNull(dialogtipMessage)) {
                                    dialogtipMessage = getString(R.string.permission_message);
                                } else {
                                    dialogtipMessage = String.format(getString(R.string.permission_hint), dialogtipMessage);
                                }
                                // The dialog is shown without waiting. The callback at the end of
                                // this method runs right away, not when the dialog is confirmed.
                                permissionNotify(requestCode, dialogtipMessage, callBack, isConfirmDialogFinish);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
        // Runs even if the loop above threw, because that exception is caught and dropped.
        processCallback(requestCode, permissions, failproList, callBack);
    }

    /**
     * With no callback, the result goes to PermissionManager with the full list of requested
     * permissions. Otherwise the callback gets arrays, where an empty list is passed as null.
     */
    private void processCallback(int code, @NonNull String[] permissions, ArrayList<String> failproList, PermissionCallBack callback) {
        if (callback == null) {
            PermissionManager.getInstance().permissionResult(code, Arrays.asList(permissions), mSuccessList, failproList);
        } else {
            callback.permissionResult(
                    mSuccessList.size() > 0 ? mSuccessList.toArray(new String[mSuccessList.size()]) : null,
                    (failproList.size() > 0 ? failproList.toArray(new String[failproList.size()]) : null)
            );
        }
    }

    /**
     * The OK button closes the dialog and tells a PermissionDialogCallBack that it closed. If
     * requested, it also ends the activity.
     */
    private void permissionNotify(final int code, String deniedPermissionTip, final PermissionCallBack callback, final boolean isConfirmDialogFinish) {
        new CustomDialog.Builder(this).setTitle(getString(R.string.permission_title)).setMessage(deniedPermissionTip).setGrivty(Gravity.LEFT)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null && callback instanceof PermissionDialogCallBack) {
                            ((PermissionDialogCallBack) callback).onPermissionDailogDismiss();
                        }
                        if (isConfirmDialogFinish) {
                            finish();
                        }
                    }
                }).create().show();
    }

    protected void appNodiworkLicenseNotify(final String description) {
        // The dialog is posted through the application's main handler rather than shown directly
        // from the callback. It cannot be cancelled, so OK, which finishes the activity, is the
        // only way out.
        ESNBaseApplication.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                new CustomDialog.Builder(MFragmentActivity.this)
                        .setMessage(description).setGrivty(Gravity.CENTER)
                        .setCancelable(false).setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                            @Override
                            public void onValidClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }
        });
    }

    public String getPermissionTitle(int request_code, String permission) {
        // The request code and permission are not used; the same title string is always returned.
        return getString(R.string.permission_title);
    }

    public String getPermissionMessage(int request_code, String permission) {
        // The parameters are not used; the same message string is always returned.
        return getString(R.string.permission_message);
    }

    @Override
    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));

    }

    @Override
    public void showProgressDialog(String message) {
        // Does nothing once the activity is ending or destroyed, or before onCreate has set
        // context.
        if (isFinishing() || isDestroyed() || context == null) {
            return;
        }
        // Only one progress dialog at a time. A call made while one is showing keeps the first
        // message.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        mDialog = new ProgressDialog(context, R.style.ckp_FullScreenDialog);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);

        mDialog.show();

        // Set after show() so that it replaces the layout ProgressDialog installs when it is first
        // shown. Setting it earlier would be overwritten.
        mDialog.setContentView(R.layout.galnovex_progress_dialog);

        TextView textView = (TextView) mDialog.findViewById(R.id.dialog_text);
        if (textView != null) {
            // An empty or null message falls back to the default loading text.
            textView.setText(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.ckp_text_loading) : message);
        }
    }

    public void setProgressCancelable(boolean cancelable) {
        // The dialog that is already showing keeps its earlier setting.
        this.cancelable = cancelable;
    }

    protected void showProgressDialogWithDefDelay(int messageId) {
        showProgressDialogDelay(getString(messageId), PROGRESS_DIALOG_DELAY);
    }

    /**
     * With a positive delay, any pending show is cancelled and a new one is posted. The dialog
     * appears only if dismissProgressDialog is not called within the delay, so work that finishes
     * in under 200 ms shows no dialog. A delay of zero or less shows it at once.
     */
    private void showProgressDialogDelay(String text, int delay) {
        if (delay > 0) {
            removeProgressDialogRunnable();
            mProgressDialogRunnable = new ProgressDialogRunnable(text);
            ESNBaseApplication.getMainHandler().postDelayed(mProgressDialogRunnable, delay);
        } else {
            showProgressDialog(text);
        }
    }

    /**
     * 设置ProgressDialog消失（取消）时的监听
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Attaches only to the current dialog and is ignored when there is none. A dialog created
        // later by showProgressDialog does not get this listener.
        if (null != mDialog && null != listener) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * @param message
     *            显示自定义的界面
     */
    @Override
    public void showCustomDialog(String message, long delay) {
        // A positive delay closes the dialog after that many milliseconds through MHandler. With a
        // delay of zero or less it stays open until it is dismissed. A call made while it is
        // showing changes nothing.
        if (isFinishing()) {
            return;
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }

        mCustomDialog = new FeedDialog(this, R.style.feed_dialog);
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setMessage(message);
        mCustomDialog.show();
        if (delay > 0) {
            if (mMHandler == null) {
                mMHandler = new MHandler(this);
            }
            mMHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    private void removeProgressDialogRunnable() {
        if (mProgressDialogRunnable == null) {
            return;
        }

        // The runnable was posted to this same handler, so it is removed from there.
        Handler mainHandler = ESNBaseApplication.getMainHandler();
        mainHandler.removeCallbacks(mProgressDialogRunnable);
        mProgressDialogRunnable = null;
    }

    @Override
    public void dismissProgressDialog() {
        // The pending delayed show is removed before the finishing check, so it cannot fire after
        // the activity starts to finish.
        removeProgressDialogRunnable();

        if (isFinishing()) {
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Like dismissProgressDialog, it does nothing once isFinishing() is true.
     */
    private void dismissCostomDialog() {
        if (isFinishing()) {
            return;
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Both dialogs are closed before super.finish(). After that call isFinishing() is true and
        // both dismiss methods would return early.
        dismissCostomDialog();
        dismissProgressDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Any exception, including one from super.onDestroy, is printed instead of being thrown.
        try {
            InputMethodUtil.fixInputMethodManagerLeak(this);
            EsnLogger.d(TAG, this.getClass() + " activity onDestroy");
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1 is reset to a default configuration that carries the app's
        // locale. Example: a system scale of 1.3 becomes 1.0, so text ignores the user's font
        // size. updateConfiguration changes this Resources object, so later calls see a scale of 1
        // and skip this step.
        if (config.fontScale != 1) {
            // 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            Locale language = getLanguageLocale();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newConfig.setLocale(language);
            } else {
                newConfig.locale = language;
            }
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public Locale getLanguageLocale() {
        String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
        Locale locale;
        // "en" maps to English and "tw" to Traditional Chinese. "zh" and any other value map to
        // Simplified Chinese.
        switch (language) {
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "tw":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh":
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {

            // Called for its side effect: it resets the font scale before the base class handles
            // the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by MultiLanguageUtil before it is attached.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    protected void setStatusBar() {
        // On API 23 and above a solid bar color is set and light mode is turned off. On API 19 to
        // 22, setColor is called with 90 as its extra argument. Below API 19 nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.main_content_bg));
            StatusBarUtil.setLightMode(this, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 90);
        }
    }

    /* 安卓8.0及以上的透明或浮动窗口不设置屏幕方向 */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored for translucent or floating windows on API 26 and
        // above. The same check gates fixOrientation in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UtlsTools.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * A non-static inner class, so it calls showProgressDialog on the activity that posted it. It
     * is removed by removeProgressDialogRunnable.
     */
    private class ProgressDialogRunnable implements Runnable {
        private String mMsg;

        public ProgressDialogRunnable(String msg) {
            mMsg = msg;
        }

        @Override
        public void run() {
            showProgressDialog(mMsg);
        }

    }

    /**
     * 唤醒小悠_开始录音识别语音指令
     */
    public void startAIXiaoyou(final Activity activity) {
        // Needs both the RECORD_AUDIO grant and a running wake service. Otherwise the call does
        // nothing. The work runs on the shared thread pool, not on the calling thread.
        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {// 授权才使用
            if (XyManager.getInstance().isWakeServiceStart()) {// 唤醒服务开启才使用
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        XyManager.getInstance().startAIXiaoyou(activity);
                    }
                });
            }
        }
    }

    /**
     * 唤醒小悠_停止录音识别语音指令
     */
    public void stopAIXiaoyou() {
        // Uses the same two checks as startAIXiaoyou. The stop call also runs on the shared thread
        // pool.
        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {// 授权才使用
            if (XyManager.getInstance().isWakeServiceStart()) {// 唤醒服务开启才使用
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        XyManager.getInstance().stopAIXiaoyou();
                    }
                });
            }
        }
    }

    /**
     * The intent extra key read in onCreate for the license check.
     */
    public static final String EXTRA_DIWORK_LICENSE_VALIDATE_APPID = "diwork_license_validate_appid";

    /** 位置和地图定位与查看 权限 */
    public static final int GET_LOCATION_CODE = 17;
    /** 获取图片 以及二维码 压缩比获取 权限 */
    public static final int GET_PICTURE_CODE = 18;
    /** 拨打电话 权限 */
    public static final int GET_CALLPHONE_CODE = 19;
    /** 录音 权限 */
    public static final int GET_RECORDAUDIO_CODE = 20;
    /** 读取通讯录 权限 */
    public static final int GET_READCONTACTS_CODE = 21;
    /** 相机权限 */
    public static final int GET_CAMERA_CODE = 22;
    /** 读写通讯录 权限 */
    public static final int GET_WRITECONTACTS_CODE = 23;

    /**
     * 是否在页面结束时自动关闭进度dialog
     */
    public boolean autoDismissProgressDialog() {
        // Only the onPause dismissal reads this. onStop and finish close the progress dialog
        // regardless of its value.
        return true;
    }
}
