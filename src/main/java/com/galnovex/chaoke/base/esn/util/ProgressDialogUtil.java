/*
 * Wraps one full-screen ProgressDialog tied to an Activity that is held only through a weak
 * reference. Every showLoading overload funnels into the three-argument form, which swaps in a
 * custom layout and label. stopLoading dismisses the dialog and then drops it, so after that the
 * instance shows nothing again and each loading cycle needs a new helper. The static showDialog
 * creates a helper and shows it in one step.
 */
package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.lang.ref.WeakReference;

/**
 * 等待对话框的简单示范，注意不要出现内存溢出问题
 *
 */
public class ProgressDialogUtil {

    private WeakReference<Activity> mContext = new WeakReference<>(null);
    private volatile ProgressDialog progressDialog;
    /**
     * Static, so every new instance rewrites it with the same class name.
     */
    private static String TAG;

    /**
     * 构造函数
     */
    public ProgressDialogUtil(Activity context) {
        mContext = new WeakReference<>(context);
        TAG = getClass().getSimpleName();
        progressDialog = new ProgressDialog(context, BaseResourceIds.Style.ckp_FullScreenDialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public synchronized void showLoading() {
        if (mContext.get() == null) {
            return;
        }
        showLoading(mContext.get().getResources().getString(BaseResourceIds.StringResources.txt_loading));
    }

    /**
     * 显示等待对话框
     *
     * @param text 显示的文字
     */
    public synchronized void showLoading(CharSequence text) {
        // Null or empty text falls back to the default loading string while the activity is still
        // reachable.
        if (mContext.get() != null && TextUtils.isEmpty(text)) {
            text = mContext.get().getResources().getString(BaseResourceIds.StringResources.txt_loading);
        }
        showLoading(text, true);
    }

    public synchronized void showLoading(CharSequence text, boolean isCancel) {
        // A dialog that is already visible is dismissed first, so the show below re-applies the
        // layout and the new label.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancel);
        }
        // Skipped when the activity has been collected or is finishing, so no window is attached
        // to a closing screen.
        if (progressDialog != null && !progressDialog.isShowing() && mContext.get() != null && !mContext.get().isFinishing()) {
            progressDialog.show();
            // Set after show(), replacing the stock progress content with the custom layout.
            progressDialog.setContentView(BaseResourceIds.Layout.galnovex_progress_dialog);
            TextView dialogText = (TextView) progressDialog.findViewById(BaseResourceIds.Id.dialog_text);

            if (!TextUtils.isEmpty(text)) {
                dialogText.setText(text);
            } else {
                dialogText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏正在等待对话框
     */
    public synchronized void stopLoading() {
        if (mContext.get() == null) {
            EsnLogger.e(TAG, "context must not null");
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && !mContext.get().isDestroyed()) {
            progressDialog.dismiss();
        }

        // Cleared even when no dismiss happened, which turns every later showLoading call on this
        // instance into a no-op.
        progressDialog = null;
    }

    /**
     * 显示等待对话框
     *
     */
    public static ProgressDialogUtil showDialog(Activity context, String text, boolean isCancel) {
        ProgressDialogUtil progressDialog = new ProgressDialogUtil(context);

        progressDialog.showLoading(text, isCancel);

        return progressDialog;
    }

    /**
     * 等待对话框释放
     *
     * @param dialog 取消的对话框
     */
    public static void dismissDialog(Activity context, Dialog dialog) {
        // Returns early only while the activity is finishing; with a null activity the dialog is
        // still dismissed.
        if (context != null && context.isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
