package com.galnovex.chaoke.base.esn.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galnovex.chaoke.base.esn.R;

/**
 * Base of the app's custom dialogs. A subclass supplies the content view and may change the theme,
 * window animation, size, gravity and outside-touch behaviour; showDialog builds the Dialog the
 * first time and shows it, dismissDialog closes it. The content view is created once and kept, so
 * the views a subclass looked up stay valid between shows.
 */
public abstract class DialogAdapter {

    protected Context context;
    /** The same context as {@link #context}, under the name older subclasses use. */
    protected Context mContext;
    protected Dialog dialog;
    private int tag;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private boolean cancelable = true;

    public DialogAdapter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The dialog's content, created once on the first showDialog.
     */
    public abstract View getContentView();

    public int getDialogTheme() {
        return R.style.alert_dialog;
    }

    /**
     * Window animation style, 0 for the theme's own.
     */
    public int getWindowAnimations() {
        return 0;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public Dialog getDialog() {
        if (dialog == null) {
            dialog = createDialog();
        }
        return dialog;
    }

    /**
     * Builds a new Dialog around the content view; getDialog keeps the one it built, callers that
     * keep their own use this.
     */
    public Dialog createDialog() {
        Dialog d = new Dialog(context, getDialogTheme());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getContentView());
        d.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        d.setCancelable(cancelable);
        d.setOnDismissListener(onDismissListener);
        d.setOnCancelListener(onCancelListener);
        Window window = d.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getWidth();
            lp.height = getHeight();
            lp.gravity = getGravity();
            if (getWindowAnimations() != 0) {
                lp.windowAnimations = getWindowAnimations();
            }
            window.setAttributes(lp);
        }
        return d;
    }

    /**
     * Shows the dialog unless its Activity is already finishing.
     */
    public void showDialog() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog d = getDialog();
        if (!d.isShowing()) {
            d.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public boolean isShow() {
        return isShowing();
    }

    /**
     * A caller's marker, e.g. which field opened a shared picker dialog.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
