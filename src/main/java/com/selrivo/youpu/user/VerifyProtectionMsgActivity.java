/*
 * Collects a four-digit code sent by text message and submits it to the server, together with
 * device details and the access token from the intent. Digits typed on the NumberPanel fill four
 * boxes from left to right, and delete clears them from right to left. A resend countdown runs on
 * a Handler Runnable. It is persisted in SharedPreferences as remaining seconds plus a wall-clock
 * timestamp, so reopening the screen either resumes the countdown or requests a new code. Both
 * requests report back through onPreExecute and onPostExecute, which switch on the request type. A
 * successful verification ends the screen with RESULT_OK.
 */
package com.selrivo.youpu.user;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SelectCountryCodeActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NumberPanel;
import com.galnovex.chaoke.base.esn.view.NumberPanel.NumberClickListener;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 输入保护消息界面
 * 
 */
public class VerifyProtectionMsgActivity extends MFragmentActivity implements OnTaskListener, NumberClickListener {
    /** 剩余等待秒数  */
    private static final String proStartWaitTime = "proStartWaitTime";
    /** 发送时间  */
    private static final String proSystemClock = "proSystemClock";

    private NumberPanel numberPanel;
    private TextView pinBox1, pinBox2, pinBox3, pinBox4;
    /**
     * Turned off while a verification request is pending and after success, so digits cannot be
     * removed. Turned back on when the server rejects the code or the response cannot be handled.
     */
    private boolean deleteEnabled = true;
    private int resendState = 2;// resendState: 1 计时中,0 再次请求为能重发, 2对象初始状态
    private Handler handler = new Handler();
    private int waitSeconds;//剩余等待时间
    private String accessToken;
    private String countryCode;
    private TextView resendButton;

    /**
     * Each run lowers waitSeconds by one and reschedules itself one second later while more than
     * one second remains. At one it stops, stores "60" and enables resending (state 0). Example:
     * startCountdown(3) shows 3, the immediate first run shows 2, the next shows 1, and the run
     * after that switches to the resend label.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if(waitSeconds > 1) {
                resendState = 1;
                handler.postDelayed(this, 1000);
                waitSeconds--;
                resendButton.setTextColor(getResources().getColor(R.color.gray_dark));
                resendButton.setText(String.format(getString(R.string.reget_msg), waitSeconds));
            } else {
                // The stored wait goes back to 60 so a later resume starts from a full wait. The
                // timestamp key is not touched here.
                waitSeconds = 60;
                handler.removeCallbacks(countdownRunnable);
                SharedPreferencesUtil.saveString(VerifyProtectionMsgActivity.this, proStartWaitTime, "60");
                resendButton.setTextColor(getResources().getColor(R.color.blue_light));
                resendButton.setText(R.string.reget_msg_1);
                resendState = 0;
            }


        }
    };
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_protection_msg);
        
        TextView telText = (TextView)findViewById(R.id.tv_phone_num);
        // The mobile number from the login info is shown in the "code has been sent" message.
        String loginId = UserInfoManager.getInstance().getLoginInfo().getMobile();
        telText.setText(String.format(getString(R.string.verify_code_has_send), loginId));
        
        numberPanel = (NumberPanel) findViewById(R.id.panel);
        resendButton = (TextView) findViewById(R.id.tv_reget_msg);
        Button btn = (Button) findViewById(R.id.btn_next);
        btn.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        numberPanel.setNumberClickListener(this);
        pinBox1 = (TextView) findViewById(R.id.et_pwd1);
        pinBox2 = (TextView) findViewById(R.id.et_pwd2);
        pinBox3 = (TextView) findViewById(R.id.et_pwd3);
        pinBox4 = (TextView) findViewById(R.id.et_pwd4);

        accessToken = getIntent().getStringExtra("access_token");
        countryCode = getIntent().getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
        countryCode = TextUtils.isEmpty(countryCode) ? getString(R.string.default_code) : countryCode;


        // Defaults are "60" seconds and a timestamp of -1. With nothing stored, the elapsed time
        // is far above 60, so a code is requested at once. Example: 45 seconds were stored when
        // leaving; reopening 20 seconds later gives 20 < 45, so the countdown resumes at 25.
        // Reopening 50 seconds later requests a new code.
        waitSeconds = Integer.parseInt(SharedPreferencesUtil.getString(this, proStartWaitTime, "60"));
        long mSystemClock = Long.parseLong(SharedPreferencesUtil.getString(this, proSystemClock, "-1"));

        // Integer division truncates, so 20.9 seconds away counts as 20.
        int lastWaitSeconds = (int)((System.currentTimeMillis()-mSystemClock)/1000);
        if(lastWaitSeconds < waitSeconds) {
            // The state is set to counting before the timer starts, so resend taps are ignored
            // from the first frame.
            resendState = 1;
            startCountdown(waitSeconds - lastWaitSeconds);
        }else {
            requestVerifyCode();
        }

    }


    
    /**
     * Asks the server to send a 4-digit code. onPreExecute shows a progress dialog, and
     * onPostExecute either starts the 60-second countdown or re-enables resending.
     */
    private void requestVerifyCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code_num", String.valueOf(4));
        map.put("from_type", "1");
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_REQ_PROTECTION_MSG, accessToken, map, this);
    }
    
    /**
     * A positive value is shown and drives the runnable. Zero or less skips the timer, stores "60"
     * and enables resending straight away.
     */
    private void startCountdown(int countdown) {
        waitSeconds = countdown;
        if(countdown>0) {
            resendButton.setTextColor(getResources().getColor(R.color.gray_dark));
            resendButton.setText(String.format(getString(R.string.reget_msg), countdown));
            handler.post(countdownRunnable);
        }else {
            SharedPreferencesUtil.saveString(VerifyProtectionMsgActivity.this, proStartWaitTime, "60");
            resendState = 0;
            resendButton.setTextColor(getResources().getColor(R.color.blue_light));
            resendButton.setText(R.string.reget_msg_1);
        }
    }

    /**
     * While counting, stores the remaining seconds and the current time so onCreate can subtract
     * the time spent away. In any other state only "60" is stored, and the timestamp is left as it
     * was.
     */
    private void saveWaitState() {
        if(resendState == 1){
            SharedPreferencesUtil.saveString(this, proStartWaitTime, "" + waitSeconds);
            SharedPreferencesUtil.saveString(this, proSystemClock, "" + System.currentTimeMillis());
        }else{
            SharedPreferencesUtil.saveString(this, proStartWaitTime, "60");
        }
    }

    @Override
    public void onBackPressed() {
        // Saved before super because super ends the screen.
        saveWaitState();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed first so it stops rescheduling itself before the state is saved.
        handler.removeCallbacks(countdownRunnable);
        saveWaitState();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Also saved here, because the process can be killed after this callback without onDestroy
        // running.
        saveWaitState();
        super.onSaveInstanceState(outState);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.tv_reget_msg) {
                // Resending works only in state 0. Taps are ignored while counting (1) and before
                // the first request has answered (2).
                if(resendState == 0){
                    requestVerifyCode();
                }
            } else if (id == R.id.btn_next) {
                // Empty boxes add nothing, so with three boxes filled the code has three
                // characters and nothing is sent.
                final String code=""+pinBox1.getText()+pinBox2.getText()+pinBox3.getText()+pinBox4.getText();
                // The callback does not look at the granted or denied lists. Submission depends
                // only on the code having exactly four characters.
                PermissionManager.getInstance().requestPhoneStatePerm( VerifyProtectionMsgActivity.this, 1001, new PermissionManager.PermissionCallback() {
                    @Override
                    public void permissionResult(final int requestCode, @NonNull List<String> grantPermissions,
                                                 @NonNull List<String> deniedPermissions, List<String> rationale) {
                        if(!TextUtils.isEmpty(code) && code.length() == 4){
                            RequestInterface invokeType = RequestInterface.INVOKE_USER_VERIFY_PROTECTION_MSG;
                            // The URL is the invoke base URL, then the user category value, "/"
                            // and the interface value.
                            String url = ESNConstants.URL_INVOKE + ESNConstants.InvokeRequestCategory.USER.getValue().toString() + "/" + invokeType.getValue().toString();
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("device_id", Util.getDeviceId(VerifyProtectionMsgActivity.this)));// 唯一标识
                            params.add(new BasicNameValuePair("device_model", android.os.Build.MODEL));// 机型
                            params.add(new BasicNameValuePair("device_name", PhoneNameUtil.getZHName(android.os.Build.MANUFACTURER)));// 生产厂家
                            params.add(new BasicNameValuePair("code", code));// 验证验证码
                            params.add(new BasicNameValuePair("access_token", accessToken));
                            params.add(new BasicNameValuePair("from_type", "1"));
                            params.add(new BasicNameValuePair("env", String.valueOf(0)));
                            params.add(new BasicNameValuePair("phone_name",  PhoneNameUtil.getZHName(android.os.Build.MANUFACTURER)));
                            // The reply arrives in onPreExecute and onPostExecute with
                            // INVOKE_USER_VERIFY_PROTECTION_MSG.
                            MAsyncTask.doPost(invokeType, url, VerifyProtectionMsgActivity.this, params);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onNumberClicked(String number) {
        // The digit goes into the first empty box from the left. When all four are filled, it is
        // dropped. The panel is invalidated and laid out again after each change.
        TextView edittext = null;
        if (TextUtils.isEmpty(pinBox1.getText())) {
            edittext = pinBox1;
        } else if (TextUtils.isEmpty(pinBox2.getText())) {
            edittext = pinBox2;
        } else if (TextUtils.isEmpty(pinBox3.getText())) {
            edittext = pinBox3;
        } else if (TextUtils.isEmpty(pinBox4.getText())) {
            edittext = pinBox4;
        }
        if (edittext != null) {
            edittext.setText(number);
            numberPanel.invalidate();
            numberPanel.requestLayout();
        }
    }

    @Override
    public void onDeleteClicked() {
        // Ignored while verification is pending or has succeeded.
        if (deleteEnabled) {
            delete();
        }
    }

    /**
     * Clears the rightmost filled box, so deletes undo entries in reverse order. Nothing happens
     * when all boxes are empty.
     */
    private void delete() {
        TextView edittext = null;
        if (!TextUtils.isEmpty(pinBox4.getText())) {
            edittext = pinBox4;
        } else if (!TextUtils.isEmpty(pinBox3.getText())) {
            edittext = pinBox3;
        } else if (!TextUtils.isEmpty(pinBox2.getText())) {
            edittext = pinBox2;
        } else if (!TextUtils.isEmpty(pinBox1.getText())) {
            edittext = pinBox1;
        }
        if (edittext != null) {
            edittext.setText("");
            numberPanel.invalidate();
            numberPanel.requestLayout();
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPreExecute(TaskMessage msg, RequestInterface invokeType) {
        // Verification disables delete. The code request shows a progress dialog, then falls
        // through to default, which only breaks.
        switch (invokeType) {
        case INVOKE_USER_VERIFY_PROTECTION_MSG:
            deleteEnabled = false;
            break;
        case INVOKE_USER_REQ_PROTECTION_MSG:
            showProgressDialog(getString(R.string.sending_msg));
        default:
            break;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPostExecute(TaskMessage msg, RequestInterface invokeType, String result) {
        try {
            Jmodel jmodel = null;
            switch (invokeType) {
            case INVOKE_USER_VERIFY_PROTECTION_MSG:
                // The reply is parsed with Object.class as the data type, and error code "0" means
                // the code was accepted.
                jmodel = GsonUtils.getJmodel(result, Object.class);
                if("0".equals(jmodel.getError_code())){
                    // Delete stays disabled while the screen finishes with RESULT_OK.
                    deleteEnabled = false;
                    setResult(RESULT_OK);
                    finish();
                }else {
                    deleteEnabled = true;
                    showWrongCodeDialog();
                }
                break;
            case INVOKE_USER_REQ_PROTECTION_MSG:
                dismissProgressDialog();
                jmodel = GsonUtils.getJmodel(result, Object.class);
                if("0".equals(jmodel.getError_code())) {
                    // A successful send starts a full 60-second countdown.
                    resendState = 1;
                    startCountdown(60);
                }  else {
                    // After a failed send, resending is enabled at once and the server's error is
                    // shown.
                    resendButton.setTextColor(getResources().getColor(R.color.blue_light));
                    resendButton.setText(R.string.reget_msg_1);
                    resendState = 0;
                    HttpResultUtil.showErrorByTipLevel(this, jmodel);
                }
                break;
            }
        } catch (Exception ex) {
            // Any exception, such as a parse failure, restores the state for that request type:
            // delete is re-enabled or resending is enabled. A generic interface-error toast is
            // then shown.
            if (invokeType == RequestInterface.INVOKE_USER_VERIFY_PROTECTION_MSG) {
                deleteEnabled = true;
            } else if (invokeType == RequestInterface.INVOKE_USER_REQ_PROTECTION_MSG) {
                resendButton.setTextColor(getResources().getColor(R.color.blue_light));
                resendButton.setText(R.string.reget_msg_1);
                resendState = 0;
            }
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }
    
    /**
     * Pressing OK clears all four boxes, so the next digit lands in the first box. Delete was
     * already re-enabled before this dialog.
     */
    private void showWrongCodeDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this).setDialogLocation(Gravity.CENTER).setMessage(getString(R.string.verify_code_error)).setGrivty(Gravity.CENTER)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pinBox1.setText("");
                        pinBox2.setText("");
                        pinBox3.setText("");
                        pinBox4.setText("");
                    }
                }).create();
        
        dialog.show();
    }

}
