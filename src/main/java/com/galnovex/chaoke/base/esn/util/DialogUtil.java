package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * 通用提示对话框
 */
public class DialogUtil {

    /**
     * 单按钮提示框
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener listener, boolean cancelable) {
        if (isFinishing(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.ok, listener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 确定 / 取消 两按钮对话框
     */
    public static Dialog showCustomDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        return showCustomDialog(context, title, message, Gravity.CENTER, null, null, positiveListener, null, cancelable);
    }

    public static Dialog showCustomDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return showCustomDialog(context, title, message, Gravity.CENTER, null, null, positiveListener, negativeListener, cancelable);
    }

    /**
     * @param gravity  消息文本的对齐方式
     * @param positive 确定按钮文字，null 时用默认
     * @param negative 取消按钮文字，null 时用默认
     */
    public static Dialog showCustomDialog(Context context, String title, String message, int gravity,
                                          String positive, String negative,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (isFinishing(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive != null ? positive : context.getString(R.string.ok), positiveListener);
        DialogInterface.OnClickListener cancel = negativeListener != null ? negativeListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(negative != null ? negative : context.getString(R.string.cancel), cancel);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        return dialog;
    }

    /**
     * 验证码倒计时中返回时的确认框：确定则执行 listener，等待则关闭对话框
     */
    public static Dialog showTimeTaskDialog(Context context, DialogInterface.OnClickListener listener) {
        return showCustomDialog(context, null, context.getString(R.string.time_task_back_alert), Gravity.CENTER,
                context.getString(R.string.time_task_back), context.getString(R.string.time_task_wait),
                listener, null, true);
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !isFinishing(activity)) {
            dialog.dismiss();
        }
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
