/*
 * Settings screen that turns fingerprint unlock on or off with one switch and commits the change
 * only after the user verifies with a fingerprint. A user tap records the wanted state in
 * pendingEnable and checks device support through FingerprintHelper. It then shows a
 * FingerprintDialog whose callbacks set the switch and, on success, store pendingEnable. If no
 * fingerprint is enrolled, turning unlock off falls back to password verification and turning it
 * on sends the user to system settings. The lockout and retry dialogs are built once, kept in
 * fields and reused.
 */
package com.selrivo.youpu.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.view.InputPasswordDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

/**
 * 设置里的指纹解锁设置页面
 */
public class FingerprintSettingActivity extends MFragmentActivity2 implements CompoundButton.OnCheckedChangeListener, FingerprintDialog.FingerprintCallback {
    private Switch fingerprintSwitch;
    /**
     * The state asked for by the last user tap. setSwitchChecked and the stored preference both
     * read it, so it is set before the verify dialog is shown.
     */
    private boolean pendingEnable;
    private FingerprintDialog verifyDialog;
    private CustomDialog tryAgainDialog;
    private CustomDialog errorDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fingerprint_manager);

        fingerprintSwitch = (Switch) findViewById(R.id.finger_password_switch);
        boolean fingerprintUnlockOpen = FingerprintHelper.SpManager.isFingerprintUnlockOpen();
        fingerprintSwitch.setChecked(fingerprintUnlockOpen);
        fingerprintSwitch.setOnCheckedChangeListener(this);

        // A single dialog instance serves both enabling and disabling. Only its message and
        // callback are swapped before each show.
        verifyDialog = new FingerprintDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls to setChecked from the callbacks below also fire this listener. isPressed filters
        // them out, so only a real touch starts verification.
        if (!buttonView.isPressed()) {
            return;
        }
        // While a verification is on screen, any further tap is undone by forcing the switch back
        // to the pending state.
        if (verifyDialog != null && verifyDialog.isAdded()) {
            fingerprintSwitch.setChecked(pendingEnable);
            return;
        }
        boolean fingerprintUnlock = FingerprintHelper.SpManager.isFingerprintUnlockOpen();
        // If the switch already matches the stored preference, there is nothing to verify or save.
        if (isChecked == fingerprintUnlock) {
            //如果当前的设置不变行
            return;
        }
        pendingEnable = isChecked;
        // When the check fails, the switch goes back to the state before the tap. For example, a
        // tap to enable (pendingEnable true) is reverted to off. checkFingerprintSupport has
        // already shown the explanatory dialog.
        if (!checkFingerprintSupport()) {
            fingerprintSwitch.setChecked(!pendingEnable);
        } else {
            if (isChecked) {
                verifyDialog.setMessageAndCallback(getString(R.string.tip_verify_fingerprint_open), this);
                verifyDialog.show(getFragmentManager(), null);
            } else {
                verifyDialog.setMessageAndCallback(getString(R.string.tip_verify_fingerprint_close), this);
                verifyDialog.show(getFragmentManager(), null);
            }
        }
    }

    /**
     * Returns true only for HAS_FINGER. For NO_FINGER and NO_FINGER_HARDWARE it shows a dialog and
     * returns false, and so does any other type.
     */
    public boolean checkFingerprintSupport() {
        FingerprintHelper.FingerprintType fingerprintType = FingerprintHelper.getFingerprintType();
        switch (fingerprintType) {
            case HAS_FINGER:
                return true;
            case NO_FINGER:
                showFingerprintSetupDialog();
                break;
            case NO_FINGER_HARDWARE:
                // 硬件不支持用户可以忽略
                new CustomDialog.Builder(this)
                        .setMessage(R.string.tip_hardware_not_support_finger)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
                break;
        }
        return false;
    }

    private void showFingerprintSetupDialog() {
        // pendingEnable false means the user is turning unlock off.
        if (!pendingEnable) {
            // 关闭指纹解锁时系统中没有指纹，改用密码验证
            new CustomDialog.Builder(this)
                    .setMessage(R.string.fingerprint_not_enabled_message)
                    .setPositiveButton(R.string.verify_by_password, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new InputPasswordDialog(FingerprintSettingActivity.this, getString(R.string.company_dismiss_tip), new InputPasswordDialog.PasswordConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // With pendingEnable false, setSwitchChecked(true) leaves the
                                    // switch off, which matches the false preference written next.
                                    setSwitchChecked(true);
                                    FingerprintHelper.SpManager.setFingerprintUnlock(false);
                                }
                            }).showDialog();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).create().show();

        } else {
            // 开启指纹解锁应用锁时，但未录入过指纹, 必须强制用户设置指纹
            new CustomDialog.Builder(this)
                    .setMessage(R.string.tip_add_finger_in_system)
                    .setPositiveButton(R.string.go_to_set_finger, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only opens system settings. The switch has already been reverted, so
                            // the user must tap again after enrolling a fingerprint.
                            SettingsCompat.startSettings(YouPuApplication.getContext());
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).create().show();
        }
    }

    @Override
    public void onFingerprintCancel() {
        // Restores the switch to its state before the tap. For example, pendingEnable true puts it
        // back to off, and the preference is not touched.
        setSwitchChecked(false);
    }

    @Override
    public void onFingerprintLockout() {
        // Lockout reverts the switch, closes any open retry prompt so that only the error is
        // shown, and builds the error dialog on first use.
        setSwitchChecked(false);
        if (tryAgainDialog != null && tryAgainDialog.isShowing()) {
            tryAgainDialog.dismiss();
        }
        if (errorDialog == null) {
            errorDialog = new CustomDialog.Builder(this).setMessage(R.string.tip_fingerprint_verify_error)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    public void onFingerprintSuccess() {
        setSwitchChecked(true);
        // The only place the preference is written after a fingerprint check. For example, with
        // pendingEnable true the switch ends on and unlock is stored as open.
        FingerprintHelper.SpManager.setFingerprintUnlock(pendingEnable);
    }

    @Override
    public void onFingerprintTooManyFailures() {
        setSwitchChecked(false);
        // Passing the existing verifyDialog lets the retry button show it again with its message
        // and callback already set.
        showTryAgainDialog(verifyDialog);
    }

    /**
     * @param isChecked 指纹验证是否成功
     */
    private void setSwitchChecked(boolean isChecked) {
        // Turns a verification outcome into a switch state. True gives pendingEnable and false
        // gives its opposite, which is the state before the tap.
        fingerprintSwitch.setChecked(isChecked ? pendingEnable : !pendingEnable);
    }

    /**
     * 指纹验证未通过时提示重试，点击继续则再次弹出指纹验证，点击取消关闭提示
     *
     * @param verifyDialog 点击继续时再次展示的指纹验证对话框
     */
    private void showTryAgainDialog(final FingerprintDialog verifyDialog) {
        // The retry dialog is built on the first call and reused afterwards. The isShowing guard
        // stops a second show while it is already visible.
        if (tryAgainDialog == null) {
            tryAgainDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.tip_fingerprint_try_again)
                    .setPositiveButton(getString(R.string.continue_veriy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            verifyDialog.show(getFragmentManager(), null);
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

}
