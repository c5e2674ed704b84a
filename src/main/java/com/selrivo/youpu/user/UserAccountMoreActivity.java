/*
 * Account "more" screen whose only action is account cancellation. If the user did not log in with
 * a password, a dialog with an error tip is shown. Otherwise InputPasswordDialog appears, and only
 * its onConfirm callback opens UserApplyAccountUnregisterActivity.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.view.InputPasswordDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

/**
 * Description: 账户安全更多界面
 */
public class UserAccountMoreActivity extends MFragmentActivity2 {


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_account_more);

        // 注销账号
        findViewById(R.id.tv_cancle_account).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The login type stored by LoginSPManager decides which branch runs, so users who
                // did not log in with a password never reach the password prompt.
                if (!LoginSPManager.getInstance().isPasswordLogin()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(UserAccountMoreActivity.this);
                    builder.setMessage(R.string.account_unregister_error_tip);
                    // The confirm button has no listener attached, so no further action follows
                    // from this dialog.
                    builder.setPositiveButton(R.string.confirm, null);

                    builder.create().show();
                } else {
                    showUnregisterDialog();
                }
            }
        });
    }

    private void showUnregisterDialog() {
        // Navigation happens only inside onConfirm, so closing the dialog any other way leaves the
        // user on this screen.
        new InputPasswordDialog(this, getString(R.string.account_unregister_tip), new InputPasswordDialog.PasswordConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(UserAccountMoreActivity.this, UserApplyAccountUnregisterActivity.class);
                startActivity(intent);
            }
        }).showDialog();
    }

}
