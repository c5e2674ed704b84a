/*
 * Builds a dialog from the app_dialog_edit layout with a message, a checkbox and one button. The
 * nested Builder collects the values, then create() inflates the layout, wires only the parts that
 * were supplied and keeps the checkbox it found. isCheckboxChecked reads that checkbox through the
 * same builder, so create() must run first.
 */
package com.selrivo.youpu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.StringUtil;

public class CheckableAlertDialog extends Dialog {

    private Context context;

    public CheckableAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void show() {
        // Skipping show() for a finishing Activity avoids adding a dialog window to an Activity
        // that is being torn down; the dialog then simply stays hidden.
        if (null != context && (context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Reads the checkbox found by the given builder's create(); the dialog itself keeps no
     * reference to it.
     */
    public boolean isCheckboxChecked(Builder builder) {
        return builder.checkBox.isChecked();
    }

    public static class Builder {

        private CheckBox checkBox;
        private String checkboxText;
        private boolean checkboxChecked;
        private Context context;
        private String message;
        private TextView messageView;
        private String buttonText;
        private Button button;
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCheckbox(String checkboxText, boolean checked) {
            this.checkboxChecked = checked;
            this.checkboxText = checkboxText;
            return this;
        }

        public Builder setButton(String text, DialogInterface.OnClickListener listener) {
            this.buttonText = text;
            this.buttonListener = listener;
            return this;
        }

        public CheckableAlertDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final CheckableAlertDialog dialog = new CheckableAlertDialog(context, R.style.alert_dialog);
            View layout = inflater.inflate(R.layout.app_dialog_edit, null);
            dialog.setContentView(layout);

            // The button is wired only when both a listener and non-empty text were set; otherwise
            // it keeps what the layout gives it and has no click handler.
            if (null != buttonListener && !StringUtil.isEmptyOrNull(buttonText)) {
                button = (Button) layout.findViewById(R.id.btn);
                button.setText(buttonText);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // -3 is DialogInterface.BUTTON_NEUTRAL; the listener runs before the
                        // dialog is dismissed.
                        buttonListener.onClick(dialog, -3);
                        dialog.dismiss();
                    }
                });
            }

            if (!StringUtil.isEmptyOrNull(message)) {
                messageView = (TextView) layout.findViewById(R.id.tv_msg);
                messageView.setText(message);
            }

            // The checkbox is looked up even without text so isCheckboxChecked can read it, but
            // the checked state is applied only with non-empty text, so setCheckbox("", true)
            // leaves the layout's default state.
            checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
            if (!StringUtil.isEmptyOrNull(checkboxText)) {
                checkBox.setText(checkboxText);
                checkBox.setChecked(checkboxChecked);
            }

            return dialog;
        }
    }
}
