/*
 * A centred, fixed-width dialog that asks for a text entry and runs a callback once the entry is
 * accepted. The DialogAdapter hooks supply the theme, animation, size and outside-touch behaviour.
 * getContentView inflates the layout, keeps the entry and error views, and wires a text watcher
 * plus one throttled click handler shared by cancel, confirm and clear. On confirm the handler
 * checks LoginSPManager's login mode, then passes the typed text to isCurrentUsername; a match
 * closes and resets the dialog before calling the listener, while a mismatch shows the error line.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.manager.LoginSPManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class InputPasswordDialog extends DialogAdapter {

    private String title;

    public interface PasswordConfirmListener {
        void onConfirm();
    }

    private PasswordConfirmListener confirmListener;

    public InputPasswordDialog(Context context, String title, PasswordConfirmListener listener) {
        super(context);
        this.title = title;
        this.confirmListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // Returning false means touches outside the dialog do not close it.
        return false;
    }

    @Override
    public int getWidth() {
        // 300 dp converted to pixels for the current density, for example 900 px at density 3.
        return DensityUtils.dipTopx(getContext(), 300);
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Both are assigned in getContentView; getPassword, showError, clearPassword and hideKeyboard
     * use them, so none of these may be called before the content view is built.
     */
    private TextView errorView;
    private EditText passwordEdit;

    @Override
    public View getContentView() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_password, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView)contentView.findViewById(R.id.tv_title)).setText(title);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        final TextView confirmButton = ((TextView) contentView.findViewById(R.id.tv_confirm));
        confirmButton.setOnClickListener(clickListener);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_password);
        // The field is cleared before the watcher is attached, so this does not run
        // afterTextChanged; the clear icon and confirm button keep the state the layout gives
        // them.
        passwordEdit.setText("");
        final ImageView clearBtn = (ImageView) contentView.findViewById(R.id.iv_clear);
        errorView = (TextView) contentView.findViewById(R.id.tv_error);
        clearBtn.setOnClickListener(clickListener);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit ties the clear icon and the confirm button to the text being
                // non-empty, and hides any error left from an earlier failed attempt; clearing the
                // field therefore also disables confirm.
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                confirmButton.setEnabled(0 != s.length());
                errorView.setVisibility(View.GONE);
            }
        });
        return contentView;
    }

    /**
     * Shared by the cancel, confirm and clear views and dispatched by view id.
     */
    private AntiFastClickListenerProxy clickListener = new AntiFastClickListenerProxy(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismissAndReset();
            } else if (id == R.id.tv_confirm) {
                // When not in password-login mode, confirm shows a toast and leaves the dialog
                // open with its text intact.
                if (!LoginSPManager.getInstance().isPasswordLogin()){
                    ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.verify_error_tip);
                    return;
                }
                if (LoginSPManager.getInstance().isCurrentUsername(getPassword())){
                    // Dismiss and reset run before the callback, so the listener sees the dialog
                    // already closed and the field emptied.
                    dismissAndReset();
                    if (null != confirmListener){
                        confirmListener.onConfirm();
                    }
                } else {
                    showError();
                }
            } else if (id == R.id.iv_clear) {
                clearPassword();
            }
        }
    });

    public String getPassword(){
        return passwordEdit.getText().toString();
    }

    public void showError(){
        errorView.setVisibility(View.VISIBLE);
    }

    public void clearPassword(){
        passwordEdit.setText("");
    }

    public void hideKeyboard() {
        Util.hideInputMethod(ESNBaseApplication.getContext(), passwordEdit);
    }

    /**
     * The keyboard is hidden first, then the dialog is dismissed, then the text is cleared so the
     * next showing starts empty. The clear also fires the watcher, which disables confirm and
     * hides the error.
     */
    private void dismissAndReset() {
        hideKeyboard();
        dismissDialog();
        clearPassword();
    }

}
