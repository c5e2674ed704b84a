/*
 * Drives the registration (or SMS login) screen: the user enters a phone number or email, requests
 * a verification code, types the code and taps Next. A code request goes out through MAsyncTask,
 * and its reply in onPostExecute stores the session id and a registered flag, then starts a
 * 60-second resend countdown run by a Handler. On Next, an account flagged as registered goes
 * through LoginFlow and then the privacy protocol screen. Any other account has its code verified
 * and, on success, moves on to UserInfoActivity with the session id. The Next button stays
 * disabled until both the code and the account pass their checks, and the agreement checkbox must
 * be ticked before Next does anything.
 */
package com.selrivo.youpu.reg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SelectCountryCodeActivity;
import com.selrivo.youpu.LoginFlow;
import com.selrivo.youpu.vo.MsgResult;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.LoginSuccessEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.LabelEditText;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 注册界面
 */
public class RegActivity extends MFragmentActivity implements TextWatcher,
        MAsyncTask.NewOnTaskListener {
    private CheckBox agreeCheckBox;
    private TextView agreeTextView;
    private LabelEditText phoneInput;
    private LabelEditText msgCodeInput;
    private Button nextButton;
    private CustomDialog confirmDialog;
    private TextView titleView;
    private ImageView switchView;
    private ImageView clearView;
    private NavBar navBar;

    /**
     * Set to 1 only by a successful code-request reply, and back to 0 when the countdown ends or
     * is started with zero; while it is 1, taps on the send-code view are ignored.
     */
    private int sendingCode = 0;// 0为可获取验证码，1为倒计时中
    /**
     * True once the code field holds at least four characters; it is one of the two conditions
     * updateNextButton checks.
     */
    private boolean msgCodeValid;
    /**
     * Session id from the last successful code request. It is cleared on a failed request or when
     * UserInfoActivity returns cancelled, and it must be non-empty for a verify reply to lead on.
     */
    private String sessionId;
    /**
     * Taken from the code-request reply ("1" means true); it chooses between attemptRegister and
     * verifyCode when Next is tapped.
     */
    private boolean mobileRegistered;

    private String uuid;
    /**
     * Social sign-in values read from the launching intent and passed unchanged to LoginFlow and
     * UserInfoActivity; any of them may be null.
     */
    private String socialOpenId;
    private String socialPlatform;
    private String socialName;
    /**
     * Trimmed phone or email text, refreshed by afterTextChanged on each edit of phoneInput and
     * used by updateNextButton and LoginFlow.
     */
    private String account;
    private LinearLayout countryCodeLayout;
    private TextView countryCodeView;
    private int loginMode = 0;// 0手机号，1邮箱
    /**
     * Calling code sent with phone requests; it is replaced by the intent's country_code extra or
     * by the picker result.
     */
    private String countryCode = "86";
    /**
     * Intent extra keys used to read this screen's launch options; regTypeExtra is also used to
     * pass the value on to UserInfoActivity.
     */
    public static String regTypeExtra = "reg_type";
    public static int defaultRegType = 0;
    public static String loginTypeExtra = "loginType";
    public static String userNameExtra = "userName";
    private int regType;

    /**
     * When regType equals this value, the title shows the SMS login text instead of the layout's
     * default.
     */
    public static int loginTypeSms = 1;

    /**
     * 防连击
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            // One handler serves every clickable view and branches on the view id; ids not listed
            // here do nothing.
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                RegActivity.this.onBackPressed();
            } else if (id == R.id.ll_country_code) {
                Intent intent = new Intent(RegActivity.this, SelectCountryCodeActivity.class);
                RegActivity.this.startActivityForResult(intent, 0);
            } else if (id == R.id.iv_delete) {
                phoneInput.setText("");
                // Runs the field's focus handling again with its current focus state, so it reacts
                // to the text just cleared; the same call follows the mode switch below.
                phoneInput.onFocusChange(phoneInput, phoneInput.isFocused());
                clearView.setVisibility(View.GONE);
            } else if (id == R.id.btn_next) {
                // On Next, the keyboard is hidden first, then the agreement and then the account
                // format are checked; any failing check stops here without sending a request.
                Util.hideInputMethod(RegActivity.this);
                if (!checkAgreement()) {
                    return;
                }

                // This local hides the account field of the same name; it is read fresh from the
                // input and trimmed, just as afterTextChanged does.
                String account = phoneInput.getText().toString().trim();
                if (!Util.isMobileNum(account) && !Util.isEmail(account)) {
                    ToastUtil.showToast(RegActivity.this, getString(R.string.please_input_right_number));
                    return;
                }
                ESNConstants.PrefsConfig.setAndGetKeyOfUserAvatar(account);
                // mobileRegistered comes from the last code-request reply and starts false, so
                // Next before any code request always takes verifyCode.
                if (mobileRegistered) {
                    attemptRegister();
                } else {
                    verifyCode();
                }

            } else if (id == R.id.tv_msg_code) {
                // Ignored while the resend countdown runs.
                if (sendingCode == 1) {
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                // The format check follows loginMode, but showSendCodeDialog and its positive
                // button decide between phone and email from the text itself.
                if (loginMode == 0 && !Util.isMobileNum(phone)) {
                    Toast.makeText(RegActivity.this, getString(R.string.please_input_right_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loginMode == 1 && !Util.isEmail(phone)) {
                    Toast.makeText(RegActivity.this, getString(R.string.please_input_right_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any signed-in user is logged out before a new code is requested.
                UserInfoManager.getInstance().logout();
                RegActivity.this.showSendCodeDialog();
            } else if (id == R.id.iv_reg_switch) {
                // Toggles between phone (0) and email (1) input. The country code row is shown
                // only for phone, and the field is cleared so text in one format is not carried
                // into the other.
                if (loginMode == 0) {
                    loginMode = 1;
                    countryCodeLayout.setVisibility(View.GONE);
                    phoneInput.setText("");
                    phoneInput.setEditHint(R.string.login_hint_email);
                } else {
                    loginMode = 0;
                    countryCodeLayout.setVisibility(View.VISIBLE);
                    countryCodeView.setText(String.format(getString(R.string.code_format), countryCode));
                    phoneInput.setText("");
                    phoneInput.setEditHint(R.string.login_hint_phone);
                }
                phoneInput.onFocusChange(phoneInput, phoneInput.isFocused());
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    /**
     * Bound to the thread that creates the activity and used only to run countdownRunnable;
     * onDestroy removes its pending posts.
     */
    private Handler handler = new Handler();

    /**
     * Ticks once a second: while more than one second remains, it reschedules itself, decrements
     * the count and shows it. At one, it stops, stores -1 under startWaitTime, restores the send
     * label and allows sending again. From startCountdown(60), the first run takes 60 to 59, the
     * value reaches 1 after 58 delayed ticks, and the 59th reverts the label, about 59 seconds
     * after the start.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 1) {
                handler.postDelayed(this, 1000);
                countdownSeconds--;
                sendCodeView.setText(String.format(getString(R.string.verify_code_resend), countdownSeconds));
            } else {
                countdownSeconds = -1;
                handler.removeCallbacks(countdownRunnable);
                SharedPreferencesUtil.saveString(RegActivity.this, "startWaitTime", "-1");
                sendCodeView.setText(R.string.get_verify_code);
                sendingCode = 0;
            }
        }
    };
    /**
     * Seconds left, or -1 once finished; onBackPressed treats any value above zero as a running
     * countdown.
     */
    private int countdownSeconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and listeners are set up before the background images start moving, since
        // startAnimations looks up the image views in the inflated layout.
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        startAnimations();
    }

    protected void initViews(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_reg);

        socialOpenId = getIntent().getStringExtra("social_openid");
        socialPlatform = getIntent().getStringExtra("social_platform");
        socialName = getIntent().getStringExtra("social_name");
        // Defaults to defaultRegType (0) when the extra is absent.
        regType = getIntent().getIntExtra(regTypeExtra, defaultRegType);
        uuid = UUID.randomUUID().toString();
        navBar = findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.GONE);
        phoneInput = (LabelEditText) findViewById(R.id.phone);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        agreeTextView = (TextView) findViewById(R.id.agree_deal);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Alpha 0.5 marks Next as disabled and 1.0 as enabled, the same pairing updateNextButton
        // applies on every check.
        nextButton.setAlpha(0.5f);
        msgCodeInput = (LabelEditText) findViewById(R.id.et_msg_code);
        titleView = findViewById(R.id.reg_title);
        sendCodeView = findViewById(R.id.tv_msg_code);
        switchView = findViewById(R.id.iv_reg_switch);
        clearView = findViewById(R.id.iv_delete);
        countryCodeLayout = findViewById(R.id.ll_country_code);
        countryCodeView = findViewById(R.id.tv_country_code);
        // Spacer sized to the status bar height so the content starts below it; setStatusBar
        // repeats this on M and above.
        View view = findViewById(R.id.v_top_bar);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        view.setLayoutParams(params);

        String regText = getResources().getString(R.string.agree_deal_reg);
        String privacyText = getResources().getString(R.string.agree_deal_privacy);

        // The two protocol phrases in the checkbox label's layout text become links;
        // buildAgreementText needs both phrases to appear in that text.
        agreeTextView.setText(buildAgreementText(agreeTextView.getText().toString(), regText, privacyText));

        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the press background on the linked text.
        agreeTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The launching intent may switch to email mode; without the extra, the current value 0
        // (phone) stays.
        loginMode = getIntent().getIntExtra(loginTypeExtra, loginMode);
        account = getIntent().getStringExtra(userNameExtra);
        if (loginMode == 0) {
            countryCodeLayout.setVisibility(View.VISIBLE);
            countryCodeLayout.setOnClickListener(clickListener);
            phoneInput.setEditHint(R.string.phone_hint);

            String country = getIntent().getStringExtra("country_code");
            if (StringUtil.isNotEmptyOrNull(country)) {
                countryCode = country;
            }
            countryCodeView.setText(String.format(getString(R.string.code_format), countryCode));
            if (StringUtil.isNotEmptyOrNull(account)) {
                // The prefilled text is set before this activity is registered as a watcher, so no
                // text callback runs for it.
                phoneInput.setText(account);
            }
        } else {
            countryCodeLayout.setVisibility(View.GONE);
            phoneInput.setEditHint(R.string.email_hint);
            if (StringUtil.isNotEmptyOrNull(account)) {
                phoneInput.setText(account);
            }
        }
        switchView.setOnClickListener(clickListener);
        countryCodeLayout.setOnClickListener(clickListener);
        clearView.setOnClickListener(clickListener);
        // Only phoneInput uses this activity as its watcher; the code field gets its own watcher
        // below.
        phoneInput.addTextChangedListener(this);
        agreeTextView.setOnClickListener(clickListener);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        sendCodeView.setOnClickListener(clickListener);
        nextButton.setEnabled(false);
        if (regType == loginTypeSms) {
            titleView.setText(R.string.sms_login);
        }
        msgCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least four characters is the only check; no upper limit or digit test is
                // applied here.
                msgCodeValid = msgCodeInput.getText().toString().length() >= 4;
                updateNextButton();
            }
        });
        sendingCode = 0;
        // Registered for LoginSuccessEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setStatusBar() {
        // From M on, the status bar is transparent with dark icons and the spacer fills its
        // height. From KitKat up to M, it gets the background colour with alpha 60 instead, and
        // below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.transparent));
            StatusBarUtil.setLightMode(this, true);
            View view = findViewById(R.id.v_top_bar);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = StatusBarUtil.getStatusBarHeight(this);
            view.setLayoutParams(params);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 60);
        }
    }


    /**
     * Slides four background images down by dp offsets converted to pixels. Images 1, 2 and 4
     * start together, and image 3 starts after 400 ms, so with its 2000 ms duration it ends at
     * 2400 ms, while image 1 runs longest at 3000 ms. The decelerate interpolator set on the
     * AnimatorSet applies to every child.
     */
    public void startAnimations() {

        ImageView image1 = (ImageView) findViewById(R.id.iv_drawable_1);
        ImageView image2 = (ImageView) findViewById(R.id.iv_drawable_2);
        ImageView image3 = (ImageView) findViewById(R.id.iv_drawable_3);
        ImageView image4 = (ImageView) findViewById(R.id.iv_drawable_4);

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(image1, "translationY", 0, Util.dip2px(this, 105f));
        animation1.setDuration(3000);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(image2, "translationY", 0, Util.dip2px(this, 56f));
        animation2.setDuration(2500);
        ObjectAnimator animation3 = ObjectAnimator.ofFloat(image3, "translationY", 0, Util.dip2px(this, 135f));
        animation3.setDuration(2000);
        ObjectAnimator animation4 = ObjectAnimator.ofFloat(image4, "translationY", 0, Util.dip2px(this, 95f));
        animation4.setDuration(2000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(animation1).with(animation2).with(animation4);

        animSet.play(animation3).after(400);

        animSet.start();
    }


    /**
     * Colours and links the first occurrence of each phrase in fullString. indexOf returns -1 when
     * a phrase is missing, and setSpan then throws, so callers must pass text that contains both.
     * The listener maps a tapped phrase back to the register or privacy protocol page, opened
     * without the confirm view.
     */
    private SpannableStringBuilder buildAgreementText(String fullString, final String registerText, final String privacyText) {
        final LinkClickListener linkClickListener = new LinkClickListener() {
            @Override
            public void onLinkClick(String text) {
                if (registerText.equals(text)) {
                    openProtocol(ESNConstants.REG_REGISTER_PROTOCOL,
                            RegActivity.this.getString(R.string.title_reg_agreement), false, null);
                } else if (privacyText.equals(text)) {
                    openProtocol(ESNConstants.REG_PRIVACY_PROTOCOL,
                            RegActivity.this.getString(R.string.title_privacy_agreement), false, null);
                }
            }
        };

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Util.getMColor(getResources(), R.color.text_color_red));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullString);
        int regStart = fullString.indexOf(registerText);
        int privacyStart = fullString.indexOf(privacyText);

        spannableStringBuilder.setSpan(colorSpan, regStart, regStart + registerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ProtocolSpan(linkClickListener, registerText), regStart, regStart + registerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ProtocolSpan(linkClickListener, privacyText), privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Clickable span that remembers its phrase and hands it to the listener on a tap;
     * updateDrawState keeps the text red and drops the default link underline.
     */
    private class ProtocolSpan extends ClickableSpan implements View.OnClickListener {
        private LinkClickListener clickListener;
        private String text;

        public ProtocolSpan(LinkClickListener clickListener, String text) {
            this.clickListener = clickListener;
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Util.getMColor(getResources(), R.color.text_color_red));
            ds.setUnderlineText(false); //去掉下划线
        }

        @Override
        public void onClick(View view) {
            clickListener.onLinkClick(text);
        }
    }

    /**
     * Callback used by ProtocolSpan; the argument is the phrase text, not a URL.
     */
    interface LinkClickListener {
        void onLinkClick(String link);
    }


    /**
     * Refreshes account from the phone or email field, shows the clear button only while it is
     * non-empty, then checks again whether Next may be enabled.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        account = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(account)) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
        updateNextButton();
    }

    /**
     * Used for accounts that the code-request reply flagged as registered. LoginFlow reports
     * progress and errors through these callbacks and finishes this screen on success.
     */
    private void attemptRegister() {
        final LoginFlow loginFlow = new LoginFlow(new LoginFlow.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void showLoading(int requestType) {
                showProgressDialog(requestType);
            }

            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showError(Jmodel error) {
                HttpResultUtil.showErrorByTipLevel(RegActivity.this, error);
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });

        // Social info is set before login so LoginFlow carries it along; if the network dialog is
        // shown, the method returns and nothing else happens.
        loginFlow.setSocialInfo(socialOpenId, socialPlatform, socialName);
        if (UtlsTools.showNetworkDisableDialog(this)) {
            return;
        }

        // Asks for the phone-state permission with request code 1001. The callback calls login
        // without reading the granted or denied lists, so login runs whatever the user answers.
        PermissionManager.getInstance().requestPhoneStatePerm(this, 1001, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(final int requestCode, @NonNull final List<String> grantedPermission, @NonNull final List<String> deniedPermission, final List<String> neverRemindPermission) {
                // Login uses the trimmed account, the current country code, the raw code text and
                // the session id from the code request; its result is handed to the privacy
                // protocol screen with the confirm view shown.
                loginFlow.login(account, countryCode, msgCodeInput.getText().toString(), sessionId, new ICallback() {
                    @Override
                    public void onResult(Object resultArgs) {
                        openPrivacyProtocol((LoginFlow.LoginResult) resultArgs);
                    }

                    public void openPrivacyProtocol(LoginFlow.LoginResult loginResult) {
                        openProtocol(ESNConstants.REG_PRIVACY_PROTOCOL,
                                RegActivity.this.getString(R.string.title_privacy_agreement), true, loginResult);
                    }
                });
            }
        });

    }

    /**
     * Example: a valid phone number with a three-character code leaves Next disabled at alpha 0.5,
     * and typing a fourth character enables it at full alpha.
     */
    private void updateNextButton() {
        if (msgCodeValid && (Util.isMobileNum(account) || Util.isEmail(account))) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown ticks so the runnable cannot update the views of a destroyed
        // activity, and unregisters from EventBus to pair with initViews.
        handler.removeCallbacks(countdownRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the typed code with type 1 and, when present, the session id. Whether the untrimmed
     * input text is an email chooses both the endpoint and the fields sent: the email, or the
     * phone plus country code. The reply arrives in onPostExecute.
     */
    private void verifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("code", msgCodeInput.getText().toString());
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessid", sessionId);
        }

        ESNConstants.RequestInterface api;
        if (Util.isEmail(phoneInput.getText().toString())) {
            params.put("email", phoneInput.getText().toString());
            api = ESNConstants.RequestInterface.INVOKE_VERIFY_EMAIL_CODE;
        } else {
            params.put("phone", phoneInput.getText().toString());
            params.put("country_code", countryCode);
            api = ESNConstants.RequestInterface.INVOKE_VERIFY_PHONE_CODE;
        }

        NewRequestModel newRequestModel = new NewRequestModel(
                null, ESNConstants.InvokeRequestCategory.NLUSER, api, params, 2);
        MAsyncTask.doPost(newRequestModel, new CommonDataParser(), this);
    }

    private TextView sendCodeView;

    /**
     * Confirms the destination before sending: the message puts the input text into a phone or
     * email template, and only the positive button sends. The request type again follows the text,
     * not loginMode.
     */
    private void showSendCodeDialog() {
        String sendContent = Util.isMobileNum(phoneInput.getText().toString()) ? getString(R.string.send_msg_content) : getString(R.string.send_email_content);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.send_msg_hint));
        builder.setMessage(String.format(sendContent, phoneInput.getText().toString()));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
                if (Util.isEmail(phoneInput.getText().toString())) {
                    requestEmailCode();
                } else {
                    requestPhoneCode();
                }
            }
        });
        // The dialog is kept in confirmDialog so that the button handlers and the request methods
        // can dismiss it.
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Requests an SMS code. es_time is the current time in milliseconds and es is derived from it
     * by EncryptUtil, so both must come from the same value; the device id is sent too. The reply
     * is parsed as MsgResult in onPostExecute.
     */
    private void requestPhoneCode() {
        confirmDialog.dismiss();
        showProgressDialog(getString(R.string.sms_now));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString());
        params.put("country_code", countryCode);
        params.put("type", "1");
        String es_time = String.valueOf(System.currentTimeMillis());
        params.put("es_time", es_time);
        params.put("es", EncryptUtil.getMsgCodeEncry(es_time));
        params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));

        NewRequestModel newRequestModel = new NewRequestModel(
                null, ESNConstants.InvokeRequestCategory.NLUSER, ESNConstants.RequestInterface.INVOKE_REQUEST_PHONE_VERIFY_CODE, params, 2);
        MAsyncTask.doPost(newRequestModel, new CommonDataParser(MsgResult.class), this);
    }

    /**
     * Works like requestPhoneCode, but for an email address and without a country code.
     */
    private void requestEmailCode() {
        confirmDialog.dismiss();
        showProgressDialog(getString(R.string.send_email_now));
        Map<String, String> params = new HashMap<>();

        params.put("email", phoneInput.getText().toString());
        params.put("type", "1");
        String es_time = String.valueOf(System.currentTimeMillis());
        params.put("es_time", es_time);
        params.put("es", EncryptUtil.getMsgCodeEncry(es_time));
        params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));

        NewRequestModel newRequestModel = new NewRequestModel(
                null, ESNConstants.RequestInterface.INVOKE_REQUEST_EMAIL_VERIFY_CODE, params, 2);
        MAsyncTask.doPost(newRequestModel, new CommonDataParser(MsgResult.class), this);
    }

    /**
     * Opens ProtocolActivity with the URL and title. When a login result is given, it also passes
     * the login message's Bundle, the request type value and the login info as JSON.
     */
    private void openProtocol(String url, String title, boolean showConfirmView, LoginFlow.LoginResult loginResult) {
        Intent intent = new Intent(RegActivity.this, ProtocolActivity.class);
        intent.putExtra("exra_url", url);
        intent.putExtra("exra_title", title);
        intent.putExtra("exra_show_confirm_view", showConfirmView);

        if (null != loginResult) {
            // The message obj is cast to Bundle, so any other type throws ClassCastException here.
            intent.putExtra("exra_login_request_msg", (Bundle) loginResult.getMessage().obj);
            intent.putExtra("exra_login_request_action", loginResult.getRequestType().getValue());
            intent.putExtra("exra_login_result", GsonUtils.toJson(loginResult.getLoginInfo()));
        }
        RegActivity.this.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for each LoginSuccessEvent posted while the activity
     * is registered, closing this screen.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }


    /**
     * A value of zero or less skips the countdown and allows sending at once; a positive value
     * shows the first count and posts the runnable without delay.
     */
    private void startCountdown(int seconds) {
        countdownSeconds = seconds;
        if (seconds > 0) {
            sendCodeView.setText(String.format(getString(R.string.verify_code_resend), seconds));
            handler.post(countdownRunnable);
        } else {
            SharedPreferencesUtil.saveString(RegActivity.this, "startWaitTime", "-1");
            sendingCode = 0;
            sendCodeView.setText(R.string.get_verify_code);
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api,
                              Object result) {
        // The progress dialog is dismissed for every reply before it is examined; an exception
        // while handling is caught and only printed.
        dismissProgressDialog();
        try {
            switch (api) {
                case INVOKE_REQUEST_PHONE_VERIFY_CODE:
                case INVOKE_REQUEST_EMAIL_VERIFY_CODE:
                    if (result instanceof Jmodel) {
                        Jmodel jm = (Jmodel) result;
                        // Error code "0" means success: the reply's session id and registered flag
                        // are kept, sending is locked, and the 60-second countdown starts. Any
                        // other code clears the session id and shows the error through
                        // HttpResultUtil.
                        if ("0".equals(jm.getError_code())) {
                            MsgResult msgResult = (MsgResult) jm.getData();
                            sessionId = msgResult.getSessid();
                            mobileRegistered = "1".equals(msgResult.getMobile_registed());
                            sendingCode = 1;
                            startCountdown(60);
                        } else {
                            sessionId = "";
                            HttpResultUtil.showErrorByTipLevel(RegActivity.this, jm);
                        }
                    } else {
                        // A result that is not a Jmodel clears the session id without showing
                        // anything.
                        sessionId = "";
                    }
                    break;
                case INVOKE_VERIFY_PHONE_CODE:
                case INVOKE_VERIFY_EMAIL_CODE:
                    if (result instanceof Jmodel) {
                        Jmodel jm = (Jmodel) result;
                        // Verification leads on only when the reply succeeds and a session id is
                        // held. UserInfoActivity receives the social data, session id, number, reg
                        // type and country code, and its result comes back under request code 2.
                        if ("0".equals(jm.getError_code())
                                && !TextUtils.isEmpty(sessionId)) {
                            Intent intent = new Intent(RegActivity.this, UserInfoActivity.class);
                            intent.putExtra("social_openid", socialOpenId);
                            intent.putExtra("social_platform", socialPlatform);
                            intent.putExtra("social_name", socialName);
                            intent.putExtra("extra_sessid", sessionId);
                            intent.putExtra("phone_num", phoneInput.getText().toString());
                            intent.putExtra(regTypeExtra, regType);
                            intent.putExtra("country_code", countryCode);
                            startActivityForResult(intent, 2);
                        } else {
                            HttpResultUtil.showErrorByTipLevel(RegActivity.this, jm);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the country picker; its code replaces countryCode only when RESULT_OK comes
        // back with data.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    countryCode = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
                    countryCodeView.setText(String.format(getString(R.string.code_format), countryCode));
                }
                break;
            case 1:
                // Request 1 resets the title to the registration text, whatever the result.
                titleView.setText(getString(R.string.reg_title));
                break;
            case 2:
                // RESULT_CANCELED from UserInfoActivity drops the session id,
                // so a new code must be requested before verifying again.
                if (resultCode == RESULT_CANCELED && !TextUtils.isEmpty(sessionId)) {
                    sessionId = "";
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onBackPressed() {
        // While the countdown is running, back asks for confirmation and finishes only through the
        // dialog's button; otherwise back behaves normally.
        if (countdownSeconds > 0) {
            DialogUtil.showTimeTaskDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RegActivity.this.finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns whether the box is ticked. When it is not, the agreement dialog opens and the caller
     * stops, so Next must be tapped again after agreeing.
     */
    private boolean checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return false;
        }
        return true;
    }

    private void showAgreementDialog() {

        com.galnovex.chaoke.base.esn.view.CustomDialog.Builder builder = new com.galnovex.chaoke.base.esn.view.CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.agree_tip_title));
        String registerAgreement = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_register_agreement);
        String privacyAgreement = ESNBaseApplication.getContext().getString(R.string.login_show_agreement_privacy_agreement);
        // The dialog message reuses buildAgreementText, so both phrases must appear in the tip
        // message, and the message is flagged as spannable for the dialog.
        builder.setMessage(buildAgreementText(getString(R.string.agree_tip_message), registerAgreement, privacyAgreement));
        builder.setIsMessageSpannable(true);
        builder.setPositive(R.string.text_agree, new CustomDialog.OnConfirmEditClickListener() {
            @Override
            public void onClick(DialogInterface dialog, String text, int which) {
                // Agreeing ticks the box; disagreeing only closes the dialog and leaves the box
                // unticked.
                agreeCheckBox.setChecked(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
