/*
 * Hosts the email binding flow as a sequence of BindBaseFragment screens in content_frame. It
 * makes the network calls those screens request through OnBindEmailViewClickListener. The flow
 * starts on the bind screen (type 4) and moves to the edit screen (type 5) with edit_email_type 1,
 * 2 or 3, or to account sync (type 7). Sending a verification email and updating the email share
 * one MAsyncTask listener. A 60-second resend window is stored in the bind_config preferences. A
 * Timer shows the remaining time by posting ticks through CountdownHandler to the current
 * EmailBindFragment.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindEmailActivity extends BindBaseActivity implements BindEmailBaseFragment.OnBindEmailViewClickListener {

    private String dialogTitle;
    private CustomDialog dialog;
    /**
     * The user id and qz id joined by an underscore, for example "7_3". Only the last_bind_email
     * key carries this prefix. last_bind_email_time is one key for everyone.
     */
    private String prefKeyPrefix;
    private SharedPreferences prefs;


    private Handler handler;
    private Timer countdownTimer;
    /**
     * Decremented on the Timer thread and handed to the UI through message arg1.
     */
    private int countdownSeconds;

    /**
     * The address of the latest send request. It is shown in the success dialog, and
     * startCountdown saves it when it opens a new 60-second window.
     */
    private String pendingEmail;


    /**
     * context must be an Activity, because it is cast to call startActivityForResult. Both extras
     * reach the first screen through getIntent().getExtras().
     */
    public static void start(Context context, boolean isAuthenticated, String email, int requestCode) {
        Intent intent  = new Intent(context, BindEmailActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("is_email_bind", isAuthenticated);
        args.putString("email_address", email);
        intent.putExtras(args);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_bind);
        // Created on the main thread, so messages sent from the Timer thread are handled on the UI
        // thread.
        handler = new CountdownHandler(this);
        prefKeyPrefix = UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId();
        showBindFragment();
    }

    private void showBindFragment() {
        BindBaseFragment fragment = BindBaseFragment.newInstance(4, getIntent().getExtras());
        replaceFragment(fragment);
    }

    @Override
    public void onUnverifiedClick() {
        Bundle args = new Bundle();
        args.putInt("edit_email_type", 1);
        replaceFragment(BindBaseFragment.newInstance(5, args));
    }

    @Override
    public void onBoundEmailClick(String currentEmail) {
        prefs = getSharedPreferences("bind_config", MODE_PRIVATE);
        String lastEmail = prefs.getString(prefKeyPrefix + "last_bind_email", "");
        // Empty when nothing was saved or the saved address equals the current one. Example:
        // current a@x with saved b@x passes b@x as last_email.
        String previousEmail = TextUtils.isEmpty(lastEmail) || TextUtils.equals(currentEmail, lastEmail) ? "" : lastEmail;

        Bundle args = new Bundle();
        args.putInt("edit_email_type", 2);
        args.putString("last_email", previousEmail);
        args.putString("bound_email", currentEmail);
        replaceFragment(BindBaseFragment.newInstance(5, args));

        long last = prefs.getLong("last_bind_email_time", 0);
        long now = System.currentTimeMillis();
        long interval = (now - last) / 1000;

        // Example: a send 45,500 ms ago gives interval 45, so the countdown resumes with 15
        // seconds instead of starting over.
        if (interval < 60) {
            startCountdown();
        }
    }

    @Override
    public void onChangeEmail() {
        Bundle args = new Bundle();
        args.putInt("edit_email_type", 3);
        replaceFragment(BindBaseFragment.newInstance(5, args));
    }

    @Override
    public void onVerifyEmail(String email) {
        Map<String, String> params = new HashMap<String, String>();
        // Model 2 also rejects an address equal to the user's current email.
        if (!validateEmail(2, email)) {
            return;
        }
        params.put("email", email);
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_UPDATE_USER_EMAIL,
                params,
                taskListener);
    }

    @Override
    public void onBindNewEmail() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_email_bind", false);
        bundle.putString("email_address", null);
        replaceFragment(BindBaseFragment.newInstance(4, bundle));
    }

    @Override
    public void onSendCode(int model, String email) {
        if (!validateEmail(model, email)) {
            return;
        }
        if (model == 1) {
            dialogTitle = getString(R.string.bind_email);
        } else {
            dialogTitle = getString(R.string.update_email);

            SharedPreferences sharedPrefs = getSharedPreferences("bind_config", MODE_PRIVATE);
            String lastEmail = sharedPrefs.getString(prefKeyPrefix + "last_bind_email", "");
            long last = sharedPrefs.getLong("last_bind_email_time", 0);
            long interval = (System.currentTimeMillis() - last) / 1000;
            if (interval < 60) {
                if (TextUtils.equals(email, lastEmail)) {
                    ToastUtil.showToast(this, String.format(getString(R.string.resend_email_tip), 60 - interval));
                } else {
                    ToastUtil.showToast(this, String.format(getString(R.string.resend_email_tip), 60 - interval));
                }
                return;
            }
        }

        // Stored before the request, so the listener's success path can show the address and
        // startCountdown can save it.
        pendingEmail = email;

        // The URL is URL_INVOKE, then the USER category value, a slash and the SEND_VERIFY_EMAIL
        // value. The token and the address are posted as form pairs.
        String apiUrl = ESNConstants.URL_INVOKE + ESNConstants.InvokeRequestCategory.USER.getValue() + "/" + ESNConstants.RequestInterface.SEND_VERIFY_EMAIL.getValue();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", UserInfoManager.getInstance().getAccessToken()));
        params.add(new BasicNameValuePair("email", email));
        MAsyncTask.doPost(ESNConstants.RequestInterface.SEND_VERIFY_EMAIL, apiUrl, taskListener, params);
    }

    @Override
    public void onFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSyncContacts() {
        Bundle args = new Bundle();
        args.putString("extra_account_type", "email");
        replaceFragment(BindBaseFragment.newInstance(7, args));
    }

    private void replaceFragment(Fragment fragment) {
        // Hides the soft keyboard of the focused view before the screen changes.
        if (getCurrentFocus() != null){
            InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The new screen is added to the back stack, so back returns to the previous screen.
        FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.content_frame, true,
                R.anim.slide_in_to_left, R.anim.slide_out_to_right,
                R.anim.slide_in_to_left, R.anim.slide_out_to_right);
    }

    /**
     * Shared by both requests. Calls are told apart by api, and error_code "0" means success.
     */
    MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {

        @Override
        public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api) {
            switch (api) {
                case SEND_VERIFY_EMAIL:
                    showProgressDialog(R.string.send_email_toast);
                    break;
                default:
                    showProgressDialog(R.string.processing);
                    break;
            }
        }

        @Override
        public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api, String result) {
            dismissProgressDialog();
            Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<Object>(){}.getType());

            switch (api) {
                case SEND_VERIFY_EMAIL:
                    if (jmodel.getError_code().equals("0")) {
                        showSendSuccessDialog(pendingEmail);
                        // After a successful send the countdown starts. If the previous window has
                        // expired, startCountdown records the new address and time.
                        startCountdown();
                    } else {
                        HttpResultUtil.showErrorByTipLevel(BindEmailActivity.this, jmodel);
                    }
                    break;
                case INVOKE_UPDATE_USER_EMAIL:
                    if (jmodel.getError_code().equals("0")) {
                        ToastUtil.showToast(BindEmailActivity.this, BindEmailActivity.this.getString(R.string.modify_success));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    HttpResultUtil.showErrorByTipLevel(BindEmailActivity.this, jmodel);
                    break;
                default:
                    break;
            }
        }
    };

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Not cancelable. Pressing OK ends the activity with RESULT_OK.
     */
    private void showSendSuccessDialog(String formattedEmail) {
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.notify);
        builder.setMessage(String.format(getString(R.string.send_email_tip), formattedEmail));
        builder.setGrivty(Gravity.LEFT);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks run in this order: empty, format, then (for model 2 only) equality with the current
     * email. A toast names the first check that fails.
     */
    private boolean validateEmail(int model, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, BindEmailActivity.this
                    .getString(R.string.email_not_null));
            return false;
        }else if (!Util.isEmail(email)) {
            ToastUtil.showToast(this, BindEmailActivity.this.getString(R.string.email_error));
            return false;
        } else if (model == 2 && TextUtils
                .equals(email, UserInfoManager.getInstance().getUserInfo().getEmail())) {
            ToastUtil.showToast(this, BindEmailActivity.this.getString(R.string.email_not_different));
            return false;
        }
        return true;
    }

    /**
     * Example: a stored time 42 s ago gives 18 seconds, and the window is left unchanged. A window
     * that is over, or was never stored, gives 60 and writes the address, the current time and
     * memberid.
     */
    private void startCountdown() {
        prefs = getSharedPreferences("bind_config", MODE_PRIVATE);
        long last = prefs.getLong("last_bind_email_time", 0);
        long now = System.currentTimeMillis();
        long interval = (now - last) / 1000;
        if (interval < 60) {
            countdownSeconds = (int) (60 - interval);
        } else {
            countdownSeconds = 60;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKeyPrefix + "last_bind_email", pendingEmail);
            editor.putLong("last_bind_email_time", System.currentTimeMillis());
            editor.putInt("memberid", UserInfoManager.getInstance()
                    .getMuserId());
            editor.apply();
        }
        // Each call creates a new Timer and assigns it to countdownTimer.
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The counter is decremented before it is checked. Starting from 60, the first
                // tick reports 59, ticks continue down to 0, and the next tick sends what 0 and
                // cancels the timer. That is 61 ticks over about 60 seconds.
                countdownSeconds--;
                if (countdownSeconds < 0) {
                    //count down complete
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                    countdownTimer.cancel();
                    countdownTimer = null;
                } else {
                    //count down progressing
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = countdownSeconds;
                    handler.sendMessage(message);
                }
            }
        };
        // First run with no delay, then every 1000 ms.
        countdownTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Copied to a local variable because the Timer thread can set the field to null between
        // the check and the cancel.
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     * Messages are dropped once the activity has been collected.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<BindEmailActivity> activityRef;
        public CountdownHandler(BindEmailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindEmailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Ticks reach the screen only while an added EmailBindFragment is current. Any other
            // screen ignores them.
            if (activity.getCurrentFragment() instanceof EmailBindFragment) {
                EmailBindFragment fragment = (EmailBindFragment) activity.getCurrentFragment();
                if (fragment.isAdded()) {
                    fragment.onCountDownMessage(msg);
                }
            }
        }
    }
}
