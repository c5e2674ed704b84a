/*
 * App lock screen that unlocks with a fingerprint. It opens the FingerprintDialog on creation, on
 * every new intent and whenever the fingerprint icon is tapped. On success it records the
 * authentication through FingerprintHelper and finishes. Choosing password login, or the password
 * option in the too-many-failures or lockout dialogs, logs the user out and starts LoginActivity
 * in a cleared task. Back launches the home screen before the default back handling runs.
 */
package com.selrivo.youpu.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

/**
 * APP解锁界面的指纹解锁
 */
public class FingerprintUnlockActivity extends MFragmentActivity2 implements View.OnClickListener, FingerprintDialog.FingerprintCallback {

    private ImageView avatarView;
    private ImageView fingerprintIcon;
    private TextView passwordLoginView;
    private CustomDialog tryAgainDialog;
    private CustomDialog errorDialog;
    /**
     * Created lazily on first use and reused for every prompt, so attachActivity runs only once.
     */
    private FingerprintDialog verifyDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fingerprint_unlock);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        fingerprintIcon = (ImageView) findViewById(R.id.iv_fingerprint);
        passwordLoginView = (TextView) findViewById(R.id.tv_password_login);
        loadUserAvatar();

        AntiFastClickListenerProxy listener = new AntiFastClickListenerProxy(this);
        fingerprintIcon.setOnClickListener(listener);
        passwordLoginView.setOnClickListener(listener);

        showVerifyDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this running instance prompts for a fingerprint again.
        showVerifyDialog();
    }

    private void loadUserAvatar() {
        AvatarBuild builder = new AvatarBuild(this);
        // getDimension returns pixels as a float. The cast truncates it to an int radius.
        builder.setAvatarRadius((int) getResources().getDimension(R.dimen.margin_55));
        builder.build().loadAvatar(UserInfoManager.getInstance().getUserName(), UserInfoManager.getInstance().getAvatar(), avatarView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fingerprint:
                showVerifyDialog();
                break;
            case R.id.tv_password_login:
                UserInfoManager.getInstance().logout();
                Intent intent = new Intent(FingerprintUnlockActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, this lock
                // screen included, before LoginActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }

    private void showVerifyDialog() {
        if (verifyDialog == null) {
            verifyDialog = new FingerprintDialog();
            verifyDialog.attachActivity(this, getString(R.string.tip_verify_fingerprint), this);
        }
        verifyDialog.show(getFragmentManager(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prompts are dismissed when the activity leaves the foreground. They are rebuilt or
        // reshown only through the callbacks, each guarded by isShowing.
        if (tryAgainDialog != null && tryAgainDialog.isShowing()) {
            tryAgainDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void onFingerprintSuccess() {
        FingerprintHelper.SpManager.fingerprintAuthSuccess();
        finish();
    }

    @Override
    public void onFingerprintTooManyFailures() {
        // Built on the first failure run and reused after that. Its positive button takes the same
        // logout-and-login path as the password link.
        if (tryAgainDialog == null) {
            tryAgainDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.tip_fingerprint_verify_fail_too_much)
                    .setPositiveButton(R.string.password_verify, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserInfoManager.getInstance().logout();
                            Intent intent = new Intent(FingerprintUnlockActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (!tryAgainDialog.isShowing()) {
            tryAgainDialog.show();
        }
    }

    @Override
    public void onFingerprintLockout() {
        // A lockout replaces any open retry prompt, so only the error dialog stays on screen.
        if (tryAgainDialog != null && tryAgainDialog.isShowing()) {
            tryAgainDialog.dismiss();
        }
        if (errorDialog == null) {
            errorDialog = new CustomDialog.Builder(this).setMessage(R.string.tip_fingerprint_verify_error)
                    .setPositiveButton(R.string.password_verify, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserInfoManager.getInstance().logout();
                            Intent intent = new Intent(FingerprintUnlockActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Cancelling leaves the lock screen in place, and the fingerprint icon can prompt again.
     */
    @Override
    public void onFingerprintCancel() {

    }

    @Override
    public void onBackPressed() {
        // Starting the home screen first means leaving the lock screen ends at the launcher rather
        // than at the app underneath.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
        super.onBackPressed();
    }
}
