package com.selrivo.youpu.app.checking.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivo.youpu.R;

/**
 * 签到结果（排名）对话框：标题、提示、排名，取消和分享两个按钮。state 1、2 为带排名的签到成功。
 */
public class SignResultDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public TextView scoreView;
    public Button negativeButton;
    public Button positiveButton;

    public SignResultDialog(Context context) {
        super(context);
        setContentView(R.layout.app_checking_sign_result_dialog);
        titleView = (TextView) findViewById(R.id.tv_sign_result_title);
        messageView = (TextView) findViewById(R.id.tv_sign_result_message);
        scoreView = (TextView) findViewById(R.id.tv_sign_result_score);
        negativeButton = (Button) findViewById(R.id.btn_sign_result_negative);
        positiveButton = (Button) findViewById(R.id.btn_sign_result_positive);
    }

    public static class SignResultDialogBuilder {
        private final SignResultDialog dialog;
        private String title;
        private String message;
        private int state;
        private int score = -1;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public SignResultDialogBuilder(Context context) {
            dialog = new SignResultDialog(context);
        }

        public SignResultDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SignResultDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SignResultDialogBuilder setState(int state) {
            this.state = state;
            return this;
        }

        public SignResultDialogBuilder setScore(int score) {
            this.score = score;
            return this;
        }

        public SignResultDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public SignResultDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public SignResultDialog create() {
            return build();
        }

        public SignResultDialog build() {
            if (!TextUtils.isEmpty(title)) {
                dialog.titleView.setText(title);
            } else if (state == 1 || state == 2) {
                dialog.titleView.setText(R.string.app_checking_sign_result_title);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.messageView.setText(message);
            }
            dialog.scoreView.setVisibility(score >= 0 ? View.VISIBLE : View.GONE);
            dialog.scoreView.setText(String.valueOf(score));
            bind(dialog.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
