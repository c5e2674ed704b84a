/*
 * Shows a sign-success popup with a time line, a message and one confirm button. The constructor
 * inflates the layout, looks up those three views and sets the window animation. Builder creates
 * the dialog up front and collects the text and a listener, and build() copies them into the
 * views. Setters called after build() therefore reach the returned dialog only through a later
 * build() call.
 */
package com.selrivo.youpu.app.checking3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivo.youpu.R;

public class SignSucceedDialog extends Dialog {
    public TextView timeView;
    public TextView messageView;
    public Button positiveButton;

    /**
     * returnTodo goes straight to Dialog as the theme resource; Builder passes
     * R.style.SignSucceedDialog.
     */
    public SignSucceedDialog(Context context, int returnTodo) {
        super(context, returnTodo);
        setContentView(R.layout.sign_dialog_cusseed);
        timeView = (TextView) findViewById(R.id.tv_time);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        getWindow().setWindowAnimations(R.style.SignSucceedDialogAnim);
    }

    public static class Builder {
        private SignSucceedDialog dialog;
        private String time;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            // The dialog is created here, so each Builder owns one instance, and calling build()
            // twice returns that same object.
            dialog = new SignSucceedDialog(context, R.style.SignSucceedDialog);
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public SignSucceedDialog build() {
            // A null or empty string leaves the layout's own text in place rather than blanking
            // the view.
            if (!TextUtils.isEmpty(time) && dialog.timeView != null) {
                dialog.timeView.setText(time);
            }
            if (!TextUtils.isEmpty(message) && dialog.messageView != null) {
                dialog.messageView.setText(message);
            }

            // The button is wired only when both the text and the listener are present; if either
            // is missing, it keeps its layout text and gets no click handler here.
            if (!TextUtils.isEmpty(positiveText) && positiveListener != null && dialog.positiveButton != null) {
                dialog.positiveButton.setText(positiveText);
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the dialog and BUTTON_POSITIVE. Nothing dismisses
                        // the dialog automatically, so the listener must call dismiss() if the
                        // dialog should close.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Only outside taps are blocked; cancelling with the back key stays at the Dialog
            // default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
