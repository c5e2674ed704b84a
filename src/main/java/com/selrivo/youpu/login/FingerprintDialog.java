/*
 * Shows a fingerprint prompt as a dialog fragment and reports the outcome through
 * FingerprintCallback. On creation it generates an AES/CBC key in the Android keystore that needs
 * user authentication, then prepares an encrypt-mode cipher with it. onResume passes that cipher
 * to FingerprintManager.authenticate inside a CryptoObject, and onPause cancels the request.
 * cancellationSignal, selfCancelled and failedAttempts are shared by the start and stop methods
 * and the system callbacks. They let the callbacks tell this class's own cancellation apart from
 * system errors, and count rejected fingers. When FingerprintHelper does not report HAS_FINGER,
 * show() opens a prompt offering another way or the system settings, and the fragment is not
 * added.
 */
package com.selrivo.youpu.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

import java.lang.ref.WeakReference;
import java.security.KeyStore;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 弹出指纹对话框
 *
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog extends DialogFragment {

    /**
     * Outcomes sent to the host. Success, lockout and the system cancel path dismiss the dialog
     * before calling back. Too-many-failures dismisses first as well. The cancel button calls back
     * first and dismisses afterwards.
     */
    interface FingerprintCallback {
        /**
         * 验证成功
         */
        void onFingerprintSuccess();

        /**
         * 验证失败太多次
         */
        void onFingerprintTooManyFailures();

        /**
         * 验证已被锁定且无法尝试
         */
        void onFingerprintLockout();

        /**
         * 取消解锁指纹
         */
        void onFingerprintCancel();
    }

    /** 指纹管理对象 */
    private FingerprintManager fingerprintManager;

    /** 加密管理对象 */
    private KeyStore keyStore;
    /**
     * 密码对象
     */
    private Cipher cipher;

    /** 当前对话框中显示的消息 */
    private String message;

    /** 错误次数 */
    private int failedAttempts;

    /** 取消对象 */
    private CancellationSignal cancellationSignal;
    /**
     * 是否是自动取消
     */
    private boolean selfCancelled;

    /**
     * 回调
     */
    private FingerprintCallback callback;

    /**
     * 当前进行指纹验证的Activity对象
     */
    private WeakReference<Activity> activityRef;

    /** 未设置指纹对话框 */
    private CustomDialog notEnabledDialog;

    /**
     * 显示消息的提示
     */
    private TextView messageView;

    public FingerprintDialog() {
        super();
        // The style must be set before the dialog is created, so it is applied in the constructor,
        // where it holds for every instance.
        setStyle(STYLE_NORMAL, R.style.ThemeDialog);
    }

    /**
     * 设置消息和回调
     */
    public void setMessageAndCallback(String message, FingerprintCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    /**
     * 附着所处的Activity
     */
    public void attachActivity(Activity activity, String message, FingerprintCallback callback) {
        this.message = message;
        this.callback = callback;
        // The activity is needed only for the fallback prompt; message and callback are used the
        // same way as in setMessageAndCallback.
        activityRef = new WeakReference<>(activity);
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // When a fingerprint is available, the fragment is added only if it is not already added,
        // so repeated calls do not add it twice. Otherwise the fallback prompt is shown instead.
        if (isFingerprintAvailable()) {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } else {
            showNotEnabledDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used, so the manager does not depend on which activity hosts
        // the fragment.
        fingerprintManager = (FingerprintManager) ESNBaseApplication.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        if (isFingerprintAvailable()) {
            // createKey must run before initCipher, because createKey loads the keyStore field and
            // creates the "default_key" entry that initCipher reads.
            createKey();
            initCipher();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics screenSize = WindowScreenUtils.getScreenSize(getActivity());
        // The dialog takes 85% of the screen width; for example, a screen 1080 px wide gives a 918
        // px dialog, with its height fitted to the content.
        int width = (int) (screenSize.widthPixels * 0.85);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, which is why this
        // happens here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View rootView = inflater.inflate(R.layout.fingerprint_dialog, container, false);

        messageView = rootView.findViewById(R.id.tv_msg);
        messageView.setText(message);

        TextView cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        // The callback is notified, then the dialog is dismissed, then listening stops. Stopping
        // sets selfCancelled, so the CANCELED error that follows is ignored and
        // onFingerprintCancel is not reported a second time.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFingerprintCancel();
                }
                dismissAllowingStateLoss();
                stopListening();
            }
        });

        configureDialog();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.i("finger", "onResume...");
        // Paired with stopListening in onPause, so each time the dialog comes back to the
        // foreground a new request starts with its counters reset.
        startListening(cipher);
    }


    @Override
    public void onPause() {
        super.onPause();
        MLog.i("finger", "onPause...");
        stopListening();
    }

    private void startListening(Cipher cipher) {
        MLog.i("finger", "startListening...");
        failedAttempts = 0;
        selfCancelled = false;
        cancellationSignal = new CancellationSignal();
        // Flags are 0 and no handler is passed. The CryptoObject binds the keystore cipher to this
        // request, so the cipher becomes usable only after a successful match.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                MLog.i("finger", "onAuthenticationError...errorCode:" + errorCode + " errString:" + errString + " isSelfCancelled:" + selfCancelled);
                // Errors caused by our own cancel are ignored unless three failures were reached.
                // The cancel error that follows the dismiss after the third failure is ignored too.
                // Error codes other than lockout and cancel only update the text.
                if (!selfCancelled || (failedAttempts >= 3 && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED)) {
                    messageView.setText(errString);
                    // Only lockout and CANCELED close the dialog. A CANCELED error that reaches
                    // this point did not come from this class's own stop, so it is reported as a
                    // user cancel.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onFingerprintLockout();
                        }
                    } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onFingerprintCancel();
                        }
                    }
                }
                // Runs for every error, whether it was handled or ignored, so a later session
                // always starts counting from zero.
                failedAttempts = 0;
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                MLog.i("finger", "onAuthenticationHelp...helpCode:" + helpCode + " helpString:" + helpString);
                // Help hints only update the text; the dialog stays open and the request keeps
                // running.
                if (!TextUtils.isEmpty(helpString)) {
                    messageView.setText(helpString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                failedAttempts = 0;
                if (result != null) {
                    MLog.i("finger", "onAuthenticationSucceeded...result:" + result.toString());
                    FingerprintManager.CryptoObject crypto = result.getCryptoObject();
                    // A result without a cipher is shown as a failed match, and the dialog stays
                    // open without any callback.
                    if (crypto == null || crypto.getCipher() == null) {
                        MLog.i("finger", "onAuthenticationSucceeded...no cipher bound to result");
                        messageView.setText(R.string.fingerprint_auth_fail);
                        return;
                    }
                    try {
                        // doFinal succeeds only if the key, which needs user authentication, was
                        // unlocked by this match. If it throws, the error is only logged and no
                        // callback is made.
                        crypto.getCipher().doFinal();
                        dismissAllowingStateLoss();
                        {
                            if (callback != null) {
                                callback.onFingerprintSuccess();
                            }
                        }
                    } catch (IllegalBlockSizeException e) {
                        MLog.i("finger", "onAuthenticationSucceeded...IllegalBlockSizeException:" + e.toString());
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        MLog.i("finger", "onAuthenticationSucceeded...BadPaddingException:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                MLog.i("finger", "onAuthenticationFailed..." + failedAttempts);
                messageView.setText(R.string.fingerprint_auth_fail);
                failedAttempts += 1;
                // For example, the first and second rejections only show the failure text. The
                // third raises the count to 3, dismisses the dialog and reports too many failures.
                if (failedAttempts >= 3) {
                    FingerprintDialog.this.dismiss();
                    if (callback != null) {
                        callback.onFingerprintTooManyFailures();
                    }
                }
            }
        }, null);
    }

    private void stopListening() {
        MLog.i("finger", "stopListening...mCancellationSignal:" + cancellationSignal);
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            // The flag is set only when a request was actually cancelled. A stop with no active
            // request leaves selfCancelled unchanged.
            selfCancelled = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded, with a null parameter, before entries can be
            // read. The keyStore field set here is used later by initCipher.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder("default_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Runs on each onCreate where a fingerprint is available. Any exception is swallowed,
            // and initCipher then fails on its own and is also ignored.
            keyGenerator.generateKey();
        } catch (Exception exc) {
            // key generation failures are ignored
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCipher() {
        try {
            SecretKey key = (SecretKey) keyStore.getKey("default_key", null);
            // The transformation AES/CBC/PKCS7Padding must match the block mode and padding
            // allowed for the key, or init fails. Encrypt mode lets the keystore supply the IV.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // On any failure setCipher is never reached, so the cipher field keeps its previous
            // value.
            setCipher(cipher);
        } catch (Exception e) {
            // cipher initialisation failures are ignored
        }
    }

    /**
     * 配置对话框
     */
    private void configureDialog() {
        // Back presses and outside touches are consumed, so the user can only leave through the
        // cancel button or through an authentication outcome.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isFingerprintAvailable() {
        return FingerprintHelper.getFingerprintType() == FingerprintHelper.FingerprintType.HAS_FINGER;
    }

    /**
     * 显示未设置指纹的对话框
     */
    private void showNotEnabledDialog() {
        // Returns without doing anything if a fallback prompt is already visible or if the
        // activity has been collected.
        if (notEnabledDialog != null && notEnabledDialog.isShowing()) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }

        Activity activity = activityRef.get();
        notEnabledDialog = new CustomDialog.Builder(activity)
                .setMessage(R.string.fingerprint_not_enabled_message)
                .setPositiveButton(R.string.verify_in_other_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the prompt, leaving the user on the host screen to verify
                        // another way.
                        dialog.dismiss(); // 输入手势密码
                    }
                })
                .setNegativeButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen with the application context and then closes
                        // the prompt.
                        SettingsCompat.startSettings(YouPuApplication.getContext());
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        notEnabledDialog.show();
    }
}
