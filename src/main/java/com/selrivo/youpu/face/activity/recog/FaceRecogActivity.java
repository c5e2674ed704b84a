/*
 * Runs a face-detection screen in one of five modes, read from the launching intent's "type"
 * extra, and closes it, usually with a result for the caller. Detection outcomes from the base
 * class arrive in onSuccess, onError or onServerError. These route by mode either to a lazily
 * created presenter or straight to a result. The presenter calls back into the View methods here
 * to finish or to show a retry dialog. A delayed message closes the screen after 30 seconds unless
 * a dialog retry restarts that countdown.
 */
package com.selrivo.youpu.face.activity.recog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.lorrivo.facelogin.FaceDetectActivity;

import java.lang.ref.WeakReference;

/**
 * 人脸识别模块
 */
public class FaceRecogActivity extends FaceDetectActivity implements FaceRecogContract.View {
    /**
     * Sends message 1 after 30 000 ms to close the screen; it is created in onCreate, so it is
     * null until then.
     */
    private Handler timeoutHandler;
    /**
     * Built on first use by getPresenter; always read it through that method.
     */
    private FaceRecogPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 30s后页面自动关闭
        timeoutHandler = new TimeoutHandler(this);
        // Starts the 30 s countdown; if nothing resets it, TimeoutHandler ends the screen with
        // RESULT_OK and a "code" extra of 252.
        timeoutHandler.sendEmptyMessageDelayed(1, 30000);
    }

    @Override
    public void onSuccess(String data) {
        EsnLogger.i("lwf", String.format("人脸识别成功，type:%s data:%s", getType(), data), true);
        // The mode is read from the intent on each call; an absent or unknown type matches no
        // branch, so the result is dropped and the screen stays open.
        if ("add".equals(getType())) {
            getPresenter().handleRegisterResult(data);
        } else if ("login".equals(getType())) {
            getPresenter().handleVerifyResult(data);
        } else if ("verify".equals(getType())) {
            getPresenter().handleSmileVerifyResult(data);
        } else if ("identify".equals(getType())) {
            // Only identify mode also passes the "userId" extra along with the result.
            getPresenter().handleSmileIdentifyResult(getRecogUserId(), data);
        } else if ("smile".equals(getType())) {
            getPresenter().handleSmileResult(data);
        }
    }

    @Override
    public void onError(String errorMsg) {
        EsnLogger.i("lwf", String.format("人脸识别失败，type:%s data:%s", getType(), errorMsg), true);
        if ("add".equals(getType())) {
            getPresenter().handleRegisterFailure(errorMsg);
        } else if ("login".equals(getType())) {
            getPresenter().handleVerifyFailure(errorMsg);
        } else if ("verify".equals(getType()) || "identify".equals(getType()) || "smile".equals(getType())) {
            onSmileFinished(errorMsg);
        }
    }

    @Override
    public void onServerError() {
        EsnLogger.i("face", "onFaceServerError type:" + getType(), true);
        // Only login mode reacts to a server error; the other modes ignore it.
        if ("login".equals(getType())) {
            // The network check runs on the shared pool, and its answer is posted to the main
            // handler so the toast and finish happen on the main thread.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final boolean isPoorNet = NetCheckUtils.isPoorNet();
                    EsnLogger.i("face", "onFaceServerError isPoorNet:" + isPoorNet, true);
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPoorNet) {
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.net_disconnect);
                                FaceRecogActivity.this.finish();
                            } else {
                                // With an adequate network the server error counts as a verify
                                // success with an empty token and log id, so the caller still gets
                                // RESULT_OK.
                                onVerifySuccess("", "");
                            }
                        }
                    });
                }
            });
        }
    }

    private String getType() {
        return getIntent().getStringExtra("type");
    }

    private String getRecogUserId() {
        return getIntent().getStringExtra("userId");
    }

    private FaceRecogPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FaceRecogPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onRegisterSuccess(String tokenKey, String logId) {
        // Returns the token and log id under "accessToken" and "logId"; onVerifySuccess builds the
        // same result.
        Intent intent = new Intent();
        intent.putExtra("accessToken", tokenKey);
        intent.putExtra("logId", logId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onVerifySuccess(String tokenKey, String logId) {
        Intent intent = new Intent();
        intent.putExtra("accessToken", tokenKey);
        intent.putExtra("logId", logId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSmileFinished(String errorMsg) {
        EsnLogger.i("lwf", String.format("人脸识别结束，关闭界面%s", errorMsg), true);
        Intent intent = new Intent();
        // The "data" extra holds either the presenter's JSON with an added "smilescore" or a plain
        // error message, and both arrive as RESULT_OK, so the caller must tell them apart by
        // content.
        intent.putExtra("data", errorMsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showErrorDialog(int msgId, boolean showCancel) {
        String msg = getString(msgId);
        // Without showCancel the dialog has a single OK button; with it, a retry button plus an
        // exit button that finishes without setting a result.
        int okTextId = R.string.ok;
        int cancelTextId = R.string.exit;
        if (showCancel) {
            okTextId = R.string.try_one_time_more;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg).setButtonColor(R.color.color_37B).setPositiveButton(okTextId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retrying restarts detection and replaces the pending timeout with a fresh 30 s
                // one; removing the old message first keeps only one close message queued.
                resetDetection();
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, 30000);
            }
        });
        if (showCancel) {
            builder.setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        Dialog dialog = builder.create();
        // Not cancelable, so the back key cannot dismiss it and the buttons are the only way out.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private static class TimeoutHandler extends Handler {
        /**
         * A weak reference, so the queued delayed message does not keep the activity reachable
         * after it is gone.
         */
        private WeakReference<FaceRecogActivity> activityRef;

        public TimeoutHandler(FaceRecogActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent();
                intent.putExtra("code", 252);
                FaceRecogActivity activity = activityRef.get();
                // If the activity has already been collected, the message does nothing.
                if (activity != null) {
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through MultiLanguageUtil before the activity uses it, so
        // resources such as these strings resolve through the wrapped context.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }
}
