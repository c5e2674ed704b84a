/*
 * Splash screen that makes startup wait for privacy-agreement consent, then asks for storage
 * permission and shows an optional custom launch picture. After that it runs one-time setup per
 * app version and may open LoginActivity. Control passes from onCreate to showAgreementDialog, or
 * straight on when consent is not needed, then to requestStoragePermission and loadLaunchPicture,
 * either directly or via onRequestPermissionsResult. A background bitmap load follows, then
 * finishSplash on the main handler. The two dialog fields are assigned just before each dialog is
 * shown, and their button listeners dismiss them through those fields. finishSplash only goes to
 * login by itself when APP_TYPE is "1".
 */
package com.selrivo.youpu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selrivo.youpu.manager.LaunchPictureManager;
import com.selrivo.youpu.reg.ProtocolActivity;
import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * agreementDialog holds the first-install consent dialog and exitDialog the follow-up
     * reminder; each is assigned right before show() so its own button listeners can dismiss it.
     */
    private CustomDialog agreementDialog, exitDialog;
    /**
     * Only a click on the view whose id equals this value leads to goToLogin in clickListener.
     */
    private int targetViewId = 0;

    /**
     * Clicks that reach onValidClick open login only when the clicked view's id matches
     * targetViewId; every other view is ignored.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == targetViewId) {
                goToLogin();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance started by a MAIN action with the LAUNCHER category means the app
        // already has a task. Finishing here brings the user back to that task instead of starting
        // the splash flow again, and the return skips the layout and dialog setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                String action = intent.getAction();
                if (Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // APP_TYPE "1" selects the alternate layout; the same value also makes finishSplash go to
        // login on its own.
        if (TextUtils.equals("1", ESNUrlConstants.APP_TYPE)) {
            setContentView(R.layout.activity_welcome2);
        } else {
            setContentView(R.layout.activity_welcome);
        }
        // The consent check starts the whole chain: permission, launch picture and finishSplash
        // only follow once it passes or is not needed.
        showAgreementDialog();
        placeholder();
    }

    /**
     * Request code 0 matches the case handled in onRequestPermissionsResult, which calls
     * loadLaunchPicture whatever the grant result, so a denial does not block startup.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            loadLaunchPicture();
        }
    }

    /**
     * The bitmap is fetched on the shared pool to keep that work off the UI thread. With a custom
     * picture the delay is 1000 ms, so it stays visible for a second; without one it is 0 and
     * finishSplash runs as soon as the main handler reaches it. finishSplash is posted to the main
     * handler because it starts activities.
     */
    private void loadLaunchPicture() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int time = 0;
                final Bitmap bitmap = LaunchPictureManager.getCustomBitmap();
                if (bitmap != null) {
                    time = 1000;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLaunchPicture(bitmap);
                        }
                    });
                }
                YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSplash();
                    }
                }, time);
            }
        });
    }

    /**
     * Returns quietly when the current layout has no iv_launch_picture view. A null bitmap falls
     * back to the bundled splash drawable, though loadLaunchPicture only calls this with a
     * non-null one.
     */
    private void showLaunchPicture(Bitmap bitmap) {
        ImageView mImageView = (ImageView) findViewById(R.id.iv_launch_picture);
        if (mImageView == null) {
            return;
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.splash));
        }
    }

    /**
     * Reads "islogin" from the default preferences. When logged out, the launcher badge count is
     * reset to 0. When logged in, the app is stored as not yet active, the gesture timeout status
     * from GestureInfo is stored, and the fingerprint helper is told the app is starting; each
     * preference write is applied separately.
     */
    private void updateLoginState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YouPuApplication.getContext());
        boolean islogin = prefs.getBoolean("islogin", false);
        if (!islogin) {
            ShortcutBadgerUtil.updateBadgeCount(0);
        } else {
            //存储为未激活状态
            prefs.edit().putBoolean("key_login_is_app_active", false).apply();
            //存储手势是否超时
            prefs.edit().putBoolean("key_login_is_gesture_time_out", GestureInfo.getStatus()).apply();
            FingerprintHelper.SpManager.setAppStart(true);
        }
    }

    private void finishSplash() {
        updateLoginState();
        SharedPreferences newFeatureSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The version name is the key and true the default, so this block runs once per version
        // name. On the first launch of a version it reads true, stores the contact-search starting
        // timestamp, reports the open, then writes false under that key so later launches skip it.
        if (newFeatureSharedPreferences.getBoolean(Util.getVersionName(ESNBaseApplication.getContext()), true)) {
            SharedPreferencesUtil.saveLong(this, ESNConstants.PrefsConfig.PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP,
                    System.currentTimeMillis());// 第一次通讯录搜索 以当前时间为起点
            DataCollectionManager.getInstance().promotionOnceOpen();
            SharedPreferences.Editor editor = newFeatureSharedPreferences.edit();
            editor.putBoolean(Util.getVersionName(YouPuApplication.getContext()), false);
            editor.apply();
        }
        if (TextUtils.equals(ESNUrlConstants.APP_TYPE, "1")) {
            goToLogin();
        }
    }

    /**
     * The launching intent's data URI is passed to LoginActivity so it reaches login through the
     * splash. overridePendingTransition(0, 0) after both startActivity and finish suppresses both
     * transition animations. Any exception is swallowed, which leaves the splash open.
     */
    public void goToLogin() {
        try {
            Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
            i.setData(getIntent().getData());
            startActivity(i);
            overridePendingTransition(0, 0);
            placeholder();
            finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is used by this activity; grantResults are not inspected.
        switch (requestCode) {
            case 0:
                loadLaunchPicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        // On API 28 and above the status bar is put in light mode; older versions keep the base
        // activity's behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StatusBarUtil.setLightMode(this, true);
        }
    }

    private void showAgreementDialog() {
        // The consent dialog appears only when this is a first install and the agreement flag is
        // still false; every other case goes straight to the permission step.
        boolean isFristInstall = Util.getAppIsFirstInstall();// 是否是第一次安装
        boolean isAgree = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "login_agree_privacy_agreement", false);// 是否同意隐私协议
        EsnLogger.e("WelcomeActivity", "是否第一次安装  " + isFristInstall + "   是否同意协议  " + isAgree);
        if (isFristInstall && !isAgree) {// 第一次安装且没有同意协议
            String title = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_title);
            String message = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_first_message);
            String register = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_register_agreement);
            String privacy = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_privacy_agreement);
            SpannableStringBuilder span = buildAgreementText(message, register, privacy);
            CustomDialog.Builder builder = new CustomDialog.Builder(this, false);
            builder.setTitle(title);
            builder.setMessage(span);
            builder.setIsMessageSpannable(true);
            // Disagreeing does not exit at once; it dismisses this dialog and shows the reminder,
            // which offers a second chance to agree.
            builder.setNegativeButton(ESNBaseApplication.getContext().getString(R.string.disagree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    agreementDialog.dismiss();
                    showAgreementReminder();
                }
            });
            builder.setPositiveButton(ESNBaseApplication.getContext().getString(R.string.qz_apply_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    agreementDialog.dismiss();
                    // Persisting the flag makes later launches skip the dialog, since isAgree then
                    // reads true.
                    SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "login_agree_privacy_agreement", true);// 同意协议
                    requestStoragePermission();
                }
            });
            agreementDialog = builder.create();
            agreementDialog.show();
        } else {// 非第一次安装或者同意了协议
            requestStoragePermission();
        }
    }

    /**
     * 提醒用户同意协议，否则退出app
     */
    private void showAgreementReminder() {
        // Same layout as the first dialog but with a different message resource. Here the negative
        // button finishes the activity, while the positive button behaves exactly like the first
        // dialog's agree button.
        String title = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_title);
        String message = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_message);
        String register = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_register_agreement);
        String privacy = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_privacy_agreement);
        SpannableStringBuilder span = buildAgreementText(message, register, privacy);
        CustomDialog.Builder builder = new CustomDialog.Builder(this, false);
        builder.setTitle(title);
        builder.setMessage(span);
        builder.setIsMessageSpannable(true);
        builder.setNegativeButton(ESNBaseApplication.getContext().getString(R.string.login_show_agreement_exit_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
                // The agreement flag stays false, so the consent check runs again on the next
                // launch.
                finish();
            }
        });
        builder.setPositiveButton(ESNBaseApplication.getContext().getString(R.string.qz_apply_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "login_agree_privacy_agreement", true);// 同意协议
                requestStoragePermission();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Colours the first occurrence of register and of privacy inside message and makes each one
     * clickable. Both strings must appear in message, because indexOf results are used directly as
     * span starts. Example: message "Read A and B" with register "A" gives index 5 and a span from
     * 5 to 6. A separate ForegroundColorSpan is made for each range because setting the same span
     * object twice on a Spannable only moves it.
     */
    private SpannableStringBuilder buildAgreementText(String message, String register, String privacy) {
        ForegroundColorSpan span_register_agreement = new ForegroundColorSpan(Util.getMColor(getResources(), R.color.login_show_agreement_color));
        ForegroundColorSpan span_privacy_agreement = new ForegroundColorSpan(Util.getMColor(getResources(), R.color.login_show_agreement_color));
        SpannableStringBuilder span = new SpannableStringBuilder(message);
        int indexRegister = message.indexOf(register);
        int indexPrivacy = message.indexOf(privacy);
        // 注册协议点击色及长度
        span.setSpan(span_register_agreement, indexRegister, indexRegister + register.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens ProtocolActivity with the registration protocol URL and title, with the confirm
        // view hidden.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WelcomeActivity.this, ProtocolActivity.class);
                intent.putExtra("exra_url", ESNConstants.REG_REGISTER_PROTOCOL);// 注册协议
                intent.putExtra("exra_title", getString(R.string.title_reg_agreement));
                intent.putExtra("exra_show_confirm_view", false);
                startActivity(intent);
            }

            // An empty updateDrawState replaces ClickableSpan's default link colour and underline,
            // so the ForegroundColorSpan colour shows without an underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
        span.setSpan(span1, indexRegister, indexRegister + register.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 注册协议监听
        // 隐私协议点击色及长度
        span.setSpan(span_privacy_agreement, indexPrivacy, indexPrivacy + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as span1 but for the privacy protocol URL and title.
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WelcomeActivity.this, ProtocolActivity.class);
                intent.putExtra("exra_url", ESNConstants.REG_PRIVACY_PROTOCOL);// 隐私协议
                intent.putExtra("exra_title", getString(R.string.title_privacy_agreement));
                intent.putExtra("exra_show_confirm_view", false);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
        span.setSpan(span2, indexPrivacy, indexPrivacy + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 隐私协议监听
        return span;
    }

    // 空方法
    private void placeholder(){
    }
}
