package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.PluginLauncher;
import com.selrivo.youpu.manager.RePluginManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import org.json.JSONObject;

/**
 * 直播推流
 */
public class LivePushBridge extends BaseJsHandler {

    public LivePushBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject json) {
        if (json == null) {
            respond("-1", "json is error", null);
            return;
        }
        final String pushUrl = json.optString("pushurl");
        if (TextUtils.isEmpty(pushUrl) || !pushUrl.contains("rtmp://")) {
            respond("400", "pushurl error " + pushUrl, null);
            return;
        }

        // A missing "videoResolution" becomes 3 and a missing "screenOrientation" becomes false.
        // They are final so that tryLaunch can read them later.
        final int videoResolution = json.optInt("videoResolution", 3);
        final boolean screenOrientation = json.optBoolean("screenOrientation", false);
        // The dialog stays up until onResult or onPluginData dismisses it, and it only appears
        // when the host is an MFragmentActivity.
        showProgress(view.getHostActivity());
        RePluginManager.getInstance().openPlugin(
                "live_video",
                new RePluginManager.PluginCallback() {
                    @Override
                    public void onResult(final int resultCode) {
                        // The host is read again here because the callback can run after handle
                        // has returned. With no host activity the result is dropped and nothing is
                        // shown or dismissed.
                        final Activity activity = view.getHostActivity();
                        if (activity == null) return;
                        // Posting to the main handler keeps the dialog and toast work on the UI
                        // thread, whatever thread reports the result.
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress(activity);
                                // Codes 1 and 13 only close the dialog. Codes 2, 11, 12, 20 and 21
                                // show the open-failed text formatted with the code, so 12 puts 12
                                // into the message. Code 10 shows the network message, and any
                                // other code shows the unknown-error text.
                                switch (resultCode) {
                                    case 1:
                                    case 13:
                                        break;

                                    case 2:
                                    case 11:
                                    case 12:
                                    case 20:
                                    case 21:
                                        ToastUtil.showShortToast(activity, String.format(
                                                activity.getString(R.string.livevideo_open_failed),
                                                resultCode));
                                        break;

                                    case 10:
                                        ToastUtil.showShortToast(activity,
                                                R.string.network_unavailable);
                                        break;

                                    default:
                                        ToastUtil.showShortToast(activity, R.string.unknown_error);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onPluginData(final RePluginManager.PluginLaunchData launchData) {
                        final Activity activity = view.getHostActivity();
                        if (activity == null) return false;
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress(activity);
                                // 提示用户使用运营商流量
                                DialogUtil.showCustomDialog(activity, null, String.format(activity
                                                .getString(R.string.download_not_wifi_alert), ""),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                showProgress(activity);
                                                RePluginManager.getInstance()
                                                        .downloadPlugin(launchData);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                            }
                                        }, false);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean tryLaunch() {
                        return PluginLauncher.startLiveActivity(pushUrl, videoResolution, screenOrientation);
                    }
                });
    }

    /**
     * Hosts that are not MFragmentActivity get no loading dialog, and dismissProgress is likewise
     * a no-op for them.
     */
    private void showProgress(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).showProgressDialog(R.string.loading);
        }
    }

    private void dismissProgress(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * No activity result or resource is held by this handler, so both hooks are empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
