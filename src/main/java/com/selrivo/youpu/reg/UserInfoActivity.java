/*
 * Runs the last registration step: the user enters a real name and a password, and a chain of
 * async requests then registers, logs in and may bind a social account. Both text watchers keep
 * the Next button enabled only while the name is non-empty and the password matches its pattern.
 * Next calls registerUser; on success onPostExecute calls login, and a successful login stores the
 * credentials. If all three social extras are present it then calls bindSocialOauth, otherwise it
 * shows the success dialog, which leads to the create-or-join-company screen.
 */
package com.selrivo.youpu.reg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.LoginSPManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Receives every request result through the MAsyncTask.NewOnTaskListener callbacks and routes each
 * one by its RequestInterface value.
 */
public class UserInfoActivity extends MFragmentActivity implements MAsyncTask.NewOnTaskListener {
    private static String TAG = "UserInfoActivity";
    private EditText realNameEdit;
    private EditText passwordEdit;
    private Button nextButton;
    private ImageView pwdToggleView;
    private String phoneNum;
    private String sessionId;

    private String realName;
    private String countryCode;
    private String password;
    /**
     * Written only by the password watcher and read by the name watcher, so a change in either
     * field checks both conditions again.
     */
    private boolean passwordValid;
    /**
     * Set when Next is clicked and cleared when the register response arrives, so repeated clicks
     * send a single register request.
     */
    private boolean isSubmitting = false;
    private CustomDialog successDialog;
    /**
     * The three social fields come from the intent; a successful login binds the social account
     * only when none of them is null or empty.
     */
    private String socialOpenId;
    private String socialPlatform;
    private String socialName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialOpenId = getIntent().getStringExtra("social_openid");
        socialPlatform = getIntent().getStringExtra("social_platform");
        socialName = getIntent().getStringExtra("social_name");
        countryCode = getIntent().getStringExtra("country_code");
        initViews(savedInstanceState);
        startAnimation();
    }

    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
        realNameEdit = (EditText) findViewById(R.id.real_name);
        passwordEdit = (EditText) findViewById(R.id.pwd);
        nextButton = (Button) findViewById(R.id.btn_next);
        // The button starts disabled because both fields are empty at this point.
        setNextEnabled(false);
        pwdToggleView = (ImageView) findViewById(R.id.iv_pwd_show_hide);
        pwdToggleView.setOnClickListener(clickListener);
        pwdToggleView.setSelected(false);
        // The password starts masked, which matches the unselected state of the toggle icon.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        sessionId = getIntent().getStringExtra("extra_sessid");
        phoneNum = getIntent().getStringExtra("phone_num");
        NavBar mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mNavBar.setDividerVisibility(View.GONE);
        mNavBar.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = realNameEdit.getText().toString();
                // Fires on every edit while the name has 30 or more characters, so typing past the
                // limit shows the toast again each time.
                if (content.length() >= 30) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.max_word_alert));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the passwordValid value from the last password edit. An empty name disables
                // the button even when the password passes.
                setNextEnabled(passwordValid && !TextUtils.isEmpty(s.toString()));
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 6 to 20 characters, no angle brackets and no CJK characters
                passwordValid = Pattern.matches("[^<>\u4e00-\u9fa5]{6,20}", passwordEdit.getText().toString());
                // For example, "abc12" (5 chars) fails the length bound and disables Next, while
                // "abc123" with a non-empty name enables it.
                setNextEnabled(passwordValid && !TextUtils.isEmpty(realNameEdit.getText().toString()));
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // From API 23 the status bar is transparent with dark icons, and the v_top_bar spacer is
        // resized to the status bar height so content starts below it. API 19 to 22 tints the bar
        // with the background color at alpha 60, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.transparent));
            StatusBarUtil.setLightMode(this, true);
            View statusBar = findViewById(R.id.v_top_bar);
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = StatusBarUtil.getStatusBarHeight(this);
            statusBar.setLayoutParams(lp);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 60);
        }
    }

    /**
     * Slides four decorative images down by 105, 56, 135 and 95 dp, converted to pixels. The
     * decelerate interpolator on the set applies to every child.
     */
    public void startAnimation() {
        ImageView drawable_1 = (ImageView) findViewById(R.id.iv_drawable_1);
        ImageView drawable_2 = (ImageView) findViewById(R.id.iv_drawable_2);
        ImageView drawable_3 = (ImageView) findViewById(R.id.iv_drawable_3);
        ImageView drawable_4 = (ImageView) findViewById(R.id.iv_drawable_4);
        ObjectAnimator item_1 = ObjectAnimator.ofFloat(drawable_1, "translationY", 0f, Util.dip2px(this, 105));
        item_1.setDuration(3000);
        ObjectAnimator item_2 = ObjectAnimator.ofFloat(drawable_2, "translationY", 0f, Util.dip2px(this, 56));
        item_2.setDuration(2500);
        ObjectAnimator item_3 = ObjectAnimator.ofFloat(drawable_3, "translationY", 0f, Util.dip2px(this, 135));
        item_3.setDuration(2000);
        ObjectAnimator item_4 = ObjectAnimator.ofFloat(drawable_4, "translationY", 0f, Util.dip2px(this, 95));
        item_4.setDuration(2000);
        AnimatorSet animators = new AnimatorSet();
        animators.setInterpolator(new DecelerateInterpolator());
        // Items 1, 2 and 4 start together and run 3000, 2500 and 2000 ms.
        animators.play(item_1).with(item_2).with(item_4);
        // after(400) delays item 3 by 400 ms from the set's start, so it finishes at 2400 ms.
        animators.play(item_3).after(400);
        animators.start();
    }

    /**
     * Routes the back button, the password visibility toggle and the Next button.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    Util.hideInputMethod(UserInfoActivity.this);
                    onBackPressed();
                    break;
                case R.id.iv_pwd_show_hide:
                    // The selected state records whether the password is shown. Selected swaps in
                    // HideReturnsTransformationMethod to show plain text, and unselected masks it
                    // again.
                    pwdToggleView.setSelected(!pwdToggleView.isSelected());
                    if (pwdToggleView.isSelected()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    break;
                case R.id.btn_next:
                    if (!isSubmitting) {
                        Util.hideInputMethod(UserInfoActivity.this);
                        // The name and password are copied into fields here because login() reads
                        // password again later, after the register response.
                        realName = realNameEdit.getText().toString();
                        password = passwordEdit.getText().toString();
                        isSubmitting = true;
                        registerUser();
                    }
                    break;
            }
        }
    };

    /**
     * Half alpha makes a disabled button look dimmed.
     */
    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void registerUser() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", realName);
        // If encryption throws, the error is only logged and the request goes out without a
        // password entry.
        try {
            params.put("password", RSAUtils.encryptByPublicKeyBySeg(password, ESNUrlConstants.LOGIN_PUBKEY));
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }
        params.put("phone", phoneNum);
        params.put("sessid", sessionId);
        // country_code is sent only when Util.isMobileNum accepts the phone number.
        if (Util.isMobileNum(phoneNum)) {
            params.put("country_code", countryCode);
        }
        // The TaskMessage carries the phone number so onPostExecute can report the registration
        // with it.
        MAsyncTask.doPost(new NewRequestModel(new MAsyncTask.TaskMessage(0, phoneNum),
                        ESNConstants.InvokeRequestCategory.NLUSER,
                        ESNConstants.RequestInterface.INVOKE_NLUSER_REG_USER,
                        params,
                        2),
                new CommonDataParser(Object.class),
                this);
    }

    private void showSuccessDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_reg_success, null);
        builder.setContentView(view);
        view.findViewById(R.id.create_qz).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // successDialog is assigned before show(), so it is non-null by the time this
                // click can happen.
                successDialog.dismiss();
                gotoCreateOrJoinCompany();
            }
        });
        successDialog = builder.create();
        successDialog.setCanceledOnTouchOutside(false);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible around the
        // dialog.
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        successDialog.show();
    }

    private void gotoCreateOrJoinCompany() {
        Intent intent = new Intent(this, CreateOrJoinCompanyActivity.class);
        // CLEAR_TOP removes any activities above an existing CreateOrJoinCompanyActivity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typeFrom", "fromReg");
        startActivity(intent);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
        switch (requestInterface) {
            case INVOKE_NLUSER_REG_USER:
                // Only the register request shows a progress dialog. The login and bind requests
                // run without one.
                showProgressDialog("");
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, Object result) {
        try {
            switch (requestInterface) {
                case INVOKE_NLUSER_REG_USER:
                    dismissProgressDialog();
                    // Cleared before the error code is checked, so a failed registration lets the
                    // user press Next again.
                    isSubmitting = false;
                    Jmodel role = (Jmodel) result;
                    if ("0".equals(role.getError_code())) {
                        if (taskMessage != null) {
                            // The local variable shadows the phoneNum field. Its value comes from
                            // the register TaskMessage.
                            String phoneNum = (String) taskMessage.obj;
                            DataCollectionManager.getInstance().promotionRegisted(phoneNum);
                        }
                        login();
                    } else {
                        showError(role);
                    }
                    break;
                case ACTION_LOGIN_WITH_DEVICE_ID:
                    Jmodel jModel = (Jmodel) result;
                    if ("0".equals(jModel.getError_code())) {
                        LoginInfo ut = (LoginInfo) jModel.getData();
                        // This Bundle is the one built in login(), so the stored password is the
                        // hashed value when PWD_ENCRYPT is on.
                        Bundle args = (Bundle) taskMessage.obj;
                        String username = args.getString("username");
                        String countryCode = args.getString("country_code");
                        String loginPwd = args.getString("password");
                        UserInfoManager.getInstance().setLoginInfo(ut, true);
                        LoginSPManager.getInstance().saveLoginCredentials(username, countryCode, loginPwd);
                        // A login error shows the error, and the user stays on this screen with no
                        // dialog.
                        if (!TextUtils.isEmpty(socialOpenId) && !TextUtils.isEmpty(socialName) && !TextUtils.isEmpty(socialPlatform)) {
                            bindSocialOauth();
                        } else {
                            showSuccessDialog();
                        }
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
                case ACTION_BIND_WITH_SOCIAL_OAUTH:
                    Jmodel jModel2 = (Jmodel) result;
                    if (!"0".equals(jModel2.getError_code())) {
                        // A failed bind shows the error, but the success dialog below still
                        // appears either way.
                        HttpResultUtil.showErrorByTipLevel(this, jModel2);
                    }
                    showSuccessDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * member_id comes from UserInfoManager, so this must run after setLoginInfo has stored the new
     * login.
     */
    private void bindSocialOauth() {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("social_open_id", socialOpenId);
        params.put("social_type", socialPlatform);
        params.put("nick_name", socialName);
        MAsyncTask.doPost(new NewRequestModel(null,
                        ESNConstants.InvokeRequestCategory.ACTION_OAUTH2,
                        ESNConstants.RequestInterface.ACTION_BIND_WITH_SOCIAL_OAUTH,
                        params,
                        2),
                new CommonDataParser(),
                this);
    }

    private void login() {
        final UserInfoActivity self = this;
        // The request is sent inside the permission callback whatever the grant and deny lists
        // hold, so login waits for the permission prompt with request code 1001.
        PermissionManager.getInstance().requestPermission(this, 1001, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(int requestCode, @NonNull List<String> grant, @NonNull List<String> deny,List<String> neutra) {
                Map<String, String> params = new HashMap<>();
                params.put("username", phoneNum);
                String pwd;
                // With PWD_ENCRYPT on, the MD5 of password plus PWD_SALT is sent. Otherwise the
                // plain password is sent.
                if (ESNUrlConstants.PWD_ENCRYPT) {
                    pwd = MD5Util.getMD5Str(password + ESNUrlConstants.PWD_SALT);
                } else {
                    pwd = password;
                }
                params.put("password", pwd);
                params.put("client_id", "snsadr");
                params.put("client_secret", "YOUR_CLIENT_SECRET");
                params.put("device_id", Util.getDeviceId(self));
                params.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
                params.put("env", String.valueOf(0));
                params.put("phone_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
                // The Bundle returns with the response, so onPostExecute can save the same
                // username, country code and password value it sent.
                Bundle dataBundle = new Bundle();
                dataBundle.putString("username", phoneNum);
                dataBundle.putString("country_code", countryCode);
                dataBundle.putString("password", pwd);
                MAsyncTask.doPost(new NewRequestModel(new MAsyncTask.TaskMessage(0, dataBundle),
                                ESNConstants.InvokeRequestCategory.ACTION_OAUTH2,
                                ESNConstants.RequestInterface.ACTION_LOGIN_WITH_DEVICE_ID,
                                params,
                                2),
                        new CommonDataParser(LoginInfo.class),
                        self);
            }
        });
    }

    private void showError(Jmodel role) {
        // Shows the server error by its tip level, in the same way as the other failure paths.
        HttpResultUtil.showErrorByTipLevel(this, role);
    }
}
