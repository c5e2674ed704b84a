/*
 * Runs password recovery by phone number (type 1) or email (type 2). The user enters an account,
 * confirms a dialog to request a code, then submits the code; a passing check opens
 * ModifyPasswordActivity with the session id the code request returned. Every request is posted
 * through MAsyncTask.doPost, and every reply comes back through onPostExecute into handleResult,
 * which branches on the RequestInterface value. The resend countdown lives in a CountDownManager.
 * When the screen pauses, saves state, is destroyed or exits, the remaining seconds, a wall-clock
 * stamp and the typed account go to shared preferences under mode-specific keys chosen in
 * onResume, and restoreCountDown rebuilds the countdown from them on the next resume.
 */
package com.selrivo.youpu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.countdown.CountDownManager;
import com.selrivo.youpu.vo.MsgResult;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.LabelEditText;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends MFragmentActivity implements MAsyncTask.NewOnTaskListener {

    /**
     * Preference keys for the saved remaining seconds and the moment they were saved. onResume
     * replaces both with phone or email variants before restoreCountDown reads them. Because the
     * fields are static, every reader sees the keys set by the most recently resumed instance.
     */
    public static String waitTimeKey = "find_pwd_start_wait_time";

    public static String clockTimeKey = "find_pwd_system_clock";


    /**
     * codeValid and accountValid are the only inputs to updateNextButton; both start false, so the
     * next button starts disabled.
     */
    private boolean codeValid;
    private boolean accountValid;
    private CountDownManager codeTimer;
    private CustomDialog dialog;
    private EditText codeEdit;
    private TextView getCodeView;
    private Button nextButton;
    private AntiFastClickListener clickListener;
    private LabelEditText accountEdit;

    /**
     * Read from the launching intent. 1 selects the phone flow; 2 selects the email layout in
     * initViews.
     */
    private int findType;
    /**
     * Request code for the country picker; onActivityResult matches on it before reading the
     * returned code.
     */
    public static int REQUEST_COUNTRY_CODE = 1;
    private LinearLayout countryCodeLayout;
    private TextView countryCodeView;
    /**
     * Country code sent with every phone request and forwarded to ModifyPasswordActivity; it keeps
     * this default until the picker returns another value.
     */
    private String countryCode = "86";

    private TextView sentEmailView;

    /**
     * Stores the account typed while a countdown was running, so a restored countdown shows the
     * account the code was sent to.
     */
    private static String lastUserNameKey = "last_user_name";

    private ImageView deleteView;

    /**
     * Session ids taken from a successful code request, saved to preferences, sent back with the
     * code check and handed to the next screen. They stay null until a request succeeds or
     * onResume loads a saved id.
     */
    private String emailSessid;
    private String phoneSessid;
    /**
     * Set by saveWaitState and cleared by restoreCountDown, so the several exit callbacks save
     * only once per pause cycle. saveWaitState stops the timer, so a second call would find it
     * idle and overwrite the saved wait time with -1.
     */
    private boolean stateSaved;

    /**
     * onTick writes the remaining seconds into the get-code label. onFinish stores -1 as the wait
     * time, so a later resume finds nothing to restore.
     */
    CountDownManager.CountDownListener timerListener = new CountDownManager.CountDownListener() {
        @Override
        public void onTick(int second) {
            getCodeView.setText(String.format(getString(R.string.verify_code_resend), second));
        }

        @Override
        public void onFinish() {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), waitTimeKey, "-1");
            getCodeView.setText(getString(R.string.get_verify_code));
        }
    };

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message,
                              RequestInterface serviceInterface, Object result) {
        // Every request here is posted with a CommonDataParser, and its result is handled as a
        // Jmodel.
        handleResult(message, serviceInterface, (Jmodel) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_user_pwd);
        Intent intent = getIntent();
        findType = intent.getIntExtra("extra_find_pwd_type", 0);
        // The listener is attached here, before onResume can call restoreCountDown and restart the
        // timer, so ticks reach the label.
        codeTimer = CountDownManager.getInstance();
        codeTimer.setListener(timerListener);
        initViews();
        startIconAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keys must be chosen before restoreCountDown, which reads the wait time, clock stamp
        // and account under them.
        if (findType == 1) {
            waitTimeKey = "find_pwd_start_wait_time_by_phone";
            clockTimeKey = "find_pwd_system_clock_by_phone";
            lastUserNameKey = "last_user_name_phone";
            // Reloading the saved session id lets a code check made after the activity is
            // recreated still send the id from the earlier request.
            phoneSessid = SharedPreferencesUtil.getString(this, "find_pwd_phone_sessid", null);
        } else {
            waitTimeKey = "find_pwd_start_wait_time_by_email";
            clockTimeKey = "find_pwd_system_clock_by_email";
            lastUserNameKey = "last_user_name_email";
            emailSessid = SharedPreferencesUtil.getString(this, "find_pwd_email_sessid", null);
        }

        restoreCountDown();
    }

    /**
     * Rebuilds the countdown from preferences. Example: wait 45 s saved 20 000 ms ago gives second
     * 20, which is below 45, so the account is refilled and the timer restarts at 25. If 50 000 ms
     * had passed, second is 50, which is not below 45, so the label returns to its get-code text.
     * When either stored value is -1 there is nothing to restore, and the label is left as is.
     */
    private void restoreCountDown() {
        // Clearing the flag lets the next pause or exit save the state again.
        stateSaved = false;
        int waitTime = Integer.parseInt(SharedPreferencesUtil.getString(this, waitTimeKey, "-1"));
        long systemTime = Long
                .parseLong(SharedPreferencesUtil.getString(this, clockTimeKey, "-1"));
        long passTime = System.currentTimeMillis() - systemTime;
        int second = (int) (passTime / 1000);
        if (waitTime == -1 || systemTime == -1 || second >= waitTime) {
            if (getCodeView != null && waitTime != -1 && systemTime != -1) {
                getCodeView.setText(getString(R.string.get_verify_code));
            }
        } else {
            accountEdit.setText(SharedPreferencesUtil.getString(this, lastUserNameKey, ""));
            codeTimer.start(waitTime - second);
        }

        // In email mode the sent-email hint is visible only while the timer runs.
        if (findType == 2) {
            sentEmailView.setVisibility(codeTimer.isRunning() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * initClickListener runs first so clickListener is already built when it is attached to the
     * views below.
     */
    private void initViews() {
        initClickListener();
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        accountEdit = (LabelEditText) findViewById(R.id.et_phone);
        sentEmailView = (TextView) findViewById(R.id.tv_sended_email);
        countryCodeLayout = (LinearLayout) findViewById(R.id.ll_country_code);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        // Email mode switches the field to email input with an email hint and hides the country
        // picker. Any other type shows the picker and makes it clickable.
        if (2 == findType) {
            titleView.setText(getString(R.string.find_pwd_by_email));
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            accountEdit.setEditHint(getString(R.string.email_hint));
            countryCodeLayout.setVisibility(View.GONE);
        } else {
            countryCodeLayout.setVisibility(View.VISIBLE);
            countryCodeLayout.setOnClickListener(clickListener);
        }
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeView = (TextView) findViewById(R.id.tv_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Runs while both flags are still false, so the button starts disabled at half alpha.
        updateNextButton();
        navBar.setOnClickListener(clickListener);
        getCodeView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // The account is validated only when the code field gains focus, on a get-code tap or on a
        // next tap, not on every keystroke. The account watcher below only toggles the clear icon.
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String account = accountEdit.getText().toString().trim();
                    if (findType == 1) {
                        accountValid = Util.isMobileNum(account);
                    } else {
                        accountValid = Util.isEmail(account);
                    }
                    updateNextButton();
                }
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                if (!TextUtils.isEmpty(account)) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Any code of four or more characters counts as valid. For example "123" keeps the
                // button disabled, and "1234" enables it if the account is also valid.
                codeValid = code.length() >= 4;
                updateNextButton();
            }
        });
    }

    /**
     * On API 23 and above the status bar is made transparent with dark icons, and the top
     * placeholder view is sized to the status bar height. On API 19 to 22 the bar is tinted with
     * main_content_bg instead. Below API 19 nothing changes.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.transparent));
            StatusBarUtil.setLightMode(this, true);
            //将顶部占位View的高度设为状态栏的高度
            View statusBarView = findViewById(R.id.v_top_bar);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = StatusBarUtil.getStatusBarHeight(this);
            statusBarView.setLayoutParams(params);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 60);
        }
    }


    /**
     * Slides four decorative images down by 105, 56, 135 and 95 dp, over 3000, 2500, 2000 and 2000
     * ms. The first, second and fourth start together, the third starts 400 ms later, and all of
     * them use the set's decelerate interpolator.
     */
    public void startIconAnimation() {
        ImageView imageView1 = findViewById(R.id.iv_drawable_1);
        ImageView imageView2 = findViewById(R.id.iv_drawable_2);
        ImageView imageView3 = findViewById(R.id.iv_drawable_3);
        ImageView imageView4 = findViewById(R.id.iv_drawable_4);
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(imageView1, "translationY", new float[]{0,
                        Util.dip2px(FindPwdActivity.this, 105)});
        animator.setDuration(3000);

        ObjectAnimator animator2 =
                ObjectAnimator.ofFloat(imageView2, "translationY", new float[]{0,
                        Util.dip2px(FindPwdActivity.this, 56)});
        animator2.setDuration(2500);

        ObjectAnimator animator3 =
                ObjectAnimator.ofFloat(imageView3, "translationY", new float[]{0,
                        Util.dip2px(FindPwdActivity.this, 135)});
        animator3.setDuration(2000);

        ObjectAnimator animator4 =
                ObjectAnimator.ofFloat(imageView4, "translationY", new float[]{0,
                        Util.dip2px(FindPwdActivity.this, 95)});
        animator4.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator).with(animator2).with(animator4);
        animatorSet.play(animator3).after(400);
        animatorSet.start();
    }

    /**
     * The button is enabled only when both the account and the code are valid; otherwise it is
     * shown at half alpha.
     */
    private void updateNextButton() {
        boolean allValid = accountValid && codeValid;
        nextButton.setEnabled(allValid);
        nextButton.setAlpha(allValid ? 1f : 0.5f);
    }

    private void initClickListener() {
        clickListener = new AntiFastClickListener() {

            @Override
            public void onValidClick(View v) {
                // Clicks from AntiFastClickListener arrive here and are dispatched by view id.
                switch (v.getId()) {
                    case R.id.nav_left_bt:
                        onBackPressed();
                        break;

                    case R.id.ll_country_code:
                        Intent intent = new Intent(FindPwdActivity.this, SelectCountryCodeActivity.class);
                        startActivityForResult(intent, REQUEST_COUNTRY_CODE);
                        break;
                    case R.id.tv_code:
                        // Taps are ignored while the countdown runs, so no new code can be
                        // requested before the resend time ends.
                        if (!codeTimer.isRunning()) {
                            // The account is checked again because the text may have changed since
                            // the code field last gained focus.
                            checkAccountInput();
                            updateNextButton();
                            if (accountValid) {
                                showConfirmDialog();
                            } else if (!accountValid) {
                                if (findType == 1) {
                                    ToastUtil.showToast(FindPwdActivity.this,
                                            getString(R.string.please_input_right_phone_num));
                                } else {
                                    ToastUtil.showToast(FindPwdActivity.this,
                                            getString(R.string.please_input_right_email));
                                }
                            }
                        }
                        break;
                    case R.id.btn_next:
                        // The account is checked again before submitting, because it may have been
                        // edited since the last check enabled the button.
                        checkAccountInput();
                        if (findType == 1) {
                            if (!accountValid) {
                                ToastUtil.showToast(FindPwdActivity.this,
                                        getString(R.string.please_input_right_phone_num));
                            } else {
                                submitPhoneCode();
                            }
                        } else {
                            if (!accountValid) {
                                ToastUtil.showToast(FindPwdActivity.this,
                                        getString(R.string.please_input_right_email));
                            } else {
                                submitEmailCode();
                            }
                        }

                        break;
                    case R.id.iv_delete:
                        accountEdit.setText("");
                        deleteView.setVisibility(View.GONE);
                        accountEdit.onFocusChange(accountEdit, accountEdit.isFocused());
                        break;
                }
            }
        };
    }

    private void checkAccountInput() {
        CharSequence ch = accountEdit.getText();
        String account = ch.toString().trim();
        if (findType == 1) {
            accountValid = Util.isMobileNum(account);
        } else {
            accountValid = Util.isEmail(account);
        }
    }

    /**
     * Sends the email, the typed code and the session id from the earlier code request. The reply
     * is handled in the INVOKE_VERIFY_EMAIL_CODE branch of handleResult.
     */
    private void submitEmailCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", accountEdit.getText().toString());
        params.put("code", codeEdit.getText().toString());
        params.put("sessid", emailSessid);
        MAsyncTask.doPost(new NewRequestModel(null,
                InvokeRequestCategory.NLUSER, RequestInterface.INVOKE_VERIFY_EMAIL_CODE, params,
                2), new CommonDataParser(), FindPwdActivity.this);
    }

    private void submitPhoneCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", accountEdit.getText().toString());
        params.put("country_code", countryCode);
        // Uses the same type value that requestPhoneCode sends for this flow.
        params.put("type", "3");
        params.put("code", codeEdit.getText().toString());
        params.put("sessid", phoneSessid);
        MAsyncTask.doPost(new NewRequestModel(null,
                InvokeRequestCategory.NLUSER, RequestInterface.INVOKE_VERIFY_PHONE_CODE, params,
                2), new CommonDataParser(), FindPwdActivity.this);
    }

    /**
     * Builds a confirmation dialog naming the trimmed account. That account is captured when the
     * dialog is built, so a confirm requests a code for exactly the text that was shown.
     */
    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.send_msg_hint));
        final String account = accountEdit.getText().toString().trim();
        String messgae = String.format(getString(findType == 1 ? R.string.send_msg_content :
                R.string.send_email_content), account);
        builder.setMessage(messgae);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses through the dialog field set below, not through the callback
                        // argument.
                        FindPwdActivity.this.dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FindPwdActivity.this.dialog.dismiss();
                        if (findType == 1) {
                            requestPhoneCode(account);
                        } else {
                            requestEmailCode(account);
                        }

                    }
                });

        dialog = builder.create();
        dialog.show();

    }

    private void requestEmailCode(String account) {
        // The sent hint stays hidden until a successful reply shows it again in handleResult.
        sentEmailView.setVisibility(View.INVISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("email", account);
        String timeStamp = String.valueOf(System
                .currentTimeMillis());
        params.put("es_time", timeStamp);
        // The request carries the current time in es_time, a value EncryptUtil derives from that
        // same timestamp, and the device id. The reply is parsed as MsgResult so its session id
        // can be read.
        params.put("es", EncryptUtil.getMsgCodeEncry(timeStamp));
        params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));
        MAsyncTask.doPost(new NewRequestModel(null,
                RequestInterface.INVOKE_REQUEST_EMAIL_VERIFY_CODE, params,
                2), new CommonDataParser(MsgResult.class), FindPwdActivity.this);
    }

    private void requestPhoneCode(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("country_code", countryCode);
        params.put("type", "3");
        String timeStamp = String.valueOf(System
                .currentTimeMillis());
        params.put("es_time", timeStamp);
        params.put("es", EncryptUtil.getMsgCodeEncry(timeStamp));
        params.put("device_id", Util.getDeviceId(ESNBaseApplication.getContext()));
        MAsyncTask.doPost(new NewRequestModel(null,
                InvokeRequestCategory.NLUSER,
                RequestInterface.INVOKE_REQUEST_PHONE_VERIFY_CODE, params,
                2), new CommonDataParser(MsgResult.class), FindPwdActivity.this);
    }

    /**
     * Saves the remaining seconds together with the current wall-clock time. Example: with 40 s
     * left at time T, a resume at T+15 s restarts the timer at 25. It then stops the timer, which
     * restoreCountDown restarts on the next resume. With no countdown running, only -1 is written.
     */
    private void saveWaitState() {
        stateSaved = true;
        if (codeTimer.isRunning()) {
            SharedPreferencesUtil.saveString(this, waitTimeKey, "" + codeTimer.getRemaining());
            SharedPreferencesUtil.saveString(this, clockTimeKey, "" + System.currentTimeMillis());
            SharedPreferencesUtil.saveString(this, lastUserNameKey, accountEdit.getText().toString());
        } else {
            SharedPreferencesUtil.saveString(this, waitTimeKey, "-1");
        }
        codeTimer.stop();
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, RequestInterface requestMethod) {

    }

    /**
     * A non-"0" error_code shows the server error and returns without changing any state. Any
     * exception thrown while handling a reply is caught and printed, so the screen stays as it
     * was.
     */
    public void handleResult(MAsyncTask.TaskMessage message, RequestInterface requestMethod,
                             Jmodel jmodel) {
        try {
            if (!"0".equals(jmodel.getError_code())) {
                HttpResultUtil.showErrorByTipLevel(this, jmodel);
                return;
            }
            Intent intent;
            switch (requestMethod) {
                case INVOKE_REQUEST_PHONE_VERIFY_CODE:
                    MsgResult msg = (MsgResult) jmodel.getData();
                    phoneSessid = msg.getSessid();
                    SharedPreferencesUtil.saveString(this, "find_pwd_phone_sessid", phoneSessid);
                    // The 60-second resend countdown starts only after the server accepts the
                    // request, and the session id is saved first so it survives recreation.
                    codeTimer.start(60);
                    break;
                case INVOKE_REQUEST_EMAIL_VERIFY_CODE:
                    MsgResult msg2 = (MsgResult) jmodel.getData();
                    emailSessid = msg2.getSessid();
                    SharedPreferencesUtil.saveString(this, "find_pwd_email_sessid", emailSessid);
                    codeTimer.start(60);
                    sentEmailView.setVisibility(View.VISIBLE);
                    break;
                case INVOKE_VERIFY_PHONE_CODE:
                    intent = new Intent(this, ModifyPasswordActivity.class);
                    intent.putExtra("extra_sessid", phoneSessid);
                    intent.putExtra("find_pwd_phone_num", accountEdit.getText().toString());
                    // The chosen country code goes to the next screen along with the phone number
                    // and session id.
                    intent.putExtra(SelectCountryCodeActivity.countryCodeExtra, countryCode);
                    startActivity(intent);
                    break;
                case INVOKE_VERIFY_EMAIL_CODE:
                    intent = new Intent(this, ModifyPasswordActivity.class);
                    intent.putExtra("extra_sessid", emailSessid);
                    intent.putExtra("find_pwd_email", accountEdit.getText().toString());
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves first if needed, then detaches the listener from the CountDownManager so later ticks
     * do not reach this activity's views.
     */
    @Override
    protected void onDestroy() {
        if (!stateSaved) {
            saveWaitState();
        }
        codeTimer.setListener(null);
        timerListener = null;
        super.onDestroy();
    }

    /**
     * onPause, onSaveInstanceState, onDestroy and exitPage all check stateSaved, so whichever runs
     * first does the save.
     */
    @Override
    protected void onPause() {
        if (!stateSaved) {
            saveWaitState();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!stateSaved) {
            saveWaitState();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * While the countdown runs, a confirmation dialog is shown and the page exits only when the
     * user confirms; otherwise it exits at once.
     */
    @Override
    public void onBackPressed() {
        if (codeTimer != null && codeTimer.isRunning()) {
            DialogUtil.showTimeTaskDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitPage();
                        }
                    });
        } else {
            exitPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY_CODE) {
            // Only an OK result with data replaces the country code; a cancelled pick keeps the
            // previous one.
            if (resultCode == RESULT_OK && data != null) {
                countryCode = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
                countryCodeView.setText(String.format(getString(R.string.code_format), countryCode));
            }
        }
    }

    /**
     * Saves the countdown if needed, hides the keyboard and finishes the activity.
     */
    private void exitPage() {
        if (!stateSaved) {
            saveWaitState();
        }
        Util.hideInputMethod(this);
        finish();
    }
}
