package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Prompt dialog (a web page's prompt()): title, message, a text field and up to two buttons, in
 * the look of CustomDialog. The button listeners read the typed text through getEditText().
 */
public class CustomPromptDialog extends CustomDialog {

    private EditText editText;

    protected CustomPromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public String getEditText() {
        return editText == null || editText.getText() == null ? "" : editText.getText().toString();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomPromptDialog create() {
            final CustomPromptDialog dialog = new CustomPromptDialog(context, R.style.alert_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleTv = (TextView) layout.findViewById(R.id.title);
            titleTv.setText(title);
            titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView messageTv = (TextView) layout.findViewById(R.id.message);
            messageTv.setText(message);
            messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            layout.findViewById(R.id.ll_dialog_editext).setVisibility(View.VISIBLE);
            dialog.editText = (EditText) layout.findViewById(R.id.et_content);

            Button cancel = (Button) layout.findViewById(R.id.cancel_btn);
            Button confirm = (Button) layout.findViewById(R.id.confirm_btn);
            layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.second_line).setVisibility(View.GONE);
            boolean both = !TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText);
            layout.findViewById(R.id.single_line).setVisibility(both ? View.VISIBLE : View.GONE);
            bind(dialog, cancel, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE,
                    both ? R.drawable.bg_white_left_bottom_radius_12 : R.drawable.bg_white_bottom_radius_12);
            bind(dialog, confirm, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE,
                    both ? R.drawable.bg_white_right_bottom_radius_12 : R.drawable.bg_white_bottom_radius_12);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private static void bind(final CustomPromptDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which, int background) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setBackgroundResource(background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
