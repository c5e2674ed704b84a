/*
 * Runs the screen where a user asks to unregister their account, using a verification code as
 * proof. On init it chooses the user's mobile number, or the email if there is no mobile number,
 * as the account to show and to send the code to, and then resumes any resend countdown saved in
 * shared preferences. Tapping the send-code view opens a confirm dialog; its OK button requests
 * the code, starts a 60-second countdown and stores the send time. Tapping the submit button posts
 * the entered code along with the access tokens. The accountType field drives both the dialog text
 * and the code request parameters, and the single dialog field holds whichever dialog is open, so
 * each new dialog first closes the previous one.
 */
package com.selrivo.youpu.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MRxFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.LabelEditText;
import com.galnovex.chaoke.base.esn.vo.ApplyAccountUnregister;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.netlibrary.HttpParam;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>申请注销</p>
 */
public class UserApplyAccountUnregisterSubmitActivity extends MRxFragmentActivity implements View.OnClickListener {
    private static final String TAG = UserApplyAccountUnregisterSubmitActivity.class.getSimpleName();

    /**
     * Maps error codes from the submit response to message resources; any code missing from this
     * map falls back to the system-error message in submitApplication. Double-brace initialization
     * makes this an anonymous HashMap subclass filled when the class loads.
     */
    private static final Map<Integer, Integer> ERROR_MESSAGES = new HashMap<Integer, Integer>() {
        {
            put(1100010008, R.string.account_unregister_system_error_msg); // 注销系统异常
            put(1100020032, R.string.account_unregister_system_error_msg);
            put(1100020031, R.string.verify_code_error); // 输入的验证码错误
        }
    };

    private Button cancelButton;
    private TextView accountView;
    private TextView countryCodeView;
    private TextView accountTypeView;
    private TextView sendCodeView;
    private CustomDialog dialog;
    private LabelEditText msgCodeEdit;
    /**
     * Holds "mobile" or "email" once showAccountType has run, and stays null when the user has
     * neither a mobile number nor an email.
     */
    private String accountType;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserApplyAccountUnregisterSubmitActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        accountView = (TextView) findViewById(R.id.tv_account);
        msgCodeEdit = (LabelEditText) findViewById(R.id.et_msg_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_msg_code);
        cancelButton = (Button) findViewById(R.id.btn_apply_account_cancel);
        accountTypeView = (TextView) findViewById(R.id.tv_account_type);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        sendCodeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Any type other than "mobile" or "email" leaves accountType and all views unchanged.
     */
    private void showAccountType(String type) {
        UserData userData = UserInfoManager.getInstance().getUserInfo();
        switch (type) {
            case "mobile":
                accountType = "mobile";
                accountTypeView.setText(R.string.user_account_unregister_send_code_to_mobile);
                accountView.setText(userData.getMobilePhone());
                // The country code is shown only for mobile accounts and is hidden again for
                // email.
                countryCodeView.setVisibility(View.VISIBLE);
                countryCodeView.setText(userData.getCountryCode());
                break;
            case "email":
                accountType = "email";
                accountTypeView.setText(R.string.user_account_unregister_send_code_to_email);
                accountView.setText(userData.getEmail());
                countryCodeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void loadAccountInfo() {
        UserData userData = UserInfoManager.getInstance().getUserInfo();
        // Mobile takes precedence; the email is used only when the mobile number is null or empty.
        if (StringUtil.isNotEmptyOrNull(userData.getMobilePhone())) {
            showAccountType("mobile");
        } else if (StringUtil.isNotEmptyOrNull(userData.getEmail())) {
            showAccountType("email");
        }
        // Runs whether or not an account type was chosen, so a saved countdown is always resumed.
        restoreCountdown();
    }

    /**
     * <p>恢复验证码计时</p>
     */
    private void restoreCountdown() {
        // This key holds the millisecond timestamp written when the user confirms sending; the
        // default 0 means no send has been recorded.
        long startTime = SharedPreferencesUtil.getLong(this, "account_unregister_verify_code", 0);
        if (startTime != 0) { // 如果有保存的发送时间
            long currentTime = System.currentTimeMillis();
            // Despite its name, this is the number of seconds elapsed since sending. For example,
            // a send 25,400 ms ago gives 25, and the countdown resumes with 35 seconds left.
            int leftSecond = (int) ((currentTime - startTime) / 1000);
            // Once 60 or more seconds have passed, no countdown starts and the send view keeps its
            // default enabled state.
            if (leftSecond < 60) { // 发送后不足60秒，继续倒计时
                startCountdown(60 - leftSecond);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void startCountdown(final int finalSendPhoneSeconds) {
        // Emits the counter values 60 - n through 60 (n + 1 values): the first at once, then one
        // per second. For example, n = 35 emits 25..60, which the map turns into 35 down to 0, so
        // the label ends at 0 before completing.
        Observable.intervalRange(60 - finalSendPhoneSeconds, finalSendPhoneSeconds + 1, 0L, 1L, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong.intValue();
                    }
                })
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The send view stays disabled for the whole countdown; no new code can be
                        // requested until onComplete enables it again.
                        sendCodeView.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // verify_code_resend is a format string that takes the remaining seconds.
                        sendCodeView.setText(String.format(getString(R.string.verify_code_resend), integer));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the last tick, which shows 0, and restores the clickable "get
                        // code" label.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText(R.string.get_verify_code);
                    }
                });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and loadAccountInfo writes into
        // those views, so this order is required.
        setContentView(R.layout.activity_user_account_unregister_submit);
        initViews();
        loadAccountInfo();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showSendCodeDialog() {
        dismissDialog();
        // Stays empty when accountType is null, so the dialog then shows no address.
        String content = "";
        UserData user = UserInfoManager.getInstance().getUserInfo();
        if ("mobile".equals(accountType)) {
            content = String.format(getString(R.string.send_msg_content), user.getMobilePhone());
        } else if ("email".equals(accountType)) {
            content = String.format(getString(R.string.send_email_content), user.getEmail());
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.send_msg_hint);
        builder.setMessage(content);
        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Dismisses through the activity's dialog field, which holds this dialog
                        // because it is assigned before show.
                        UserApplyAccountUnregisterSubmitActivity.this.dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The countdown and the saved send time start at once, without waiting for
                        // the request result. The saved time lets restoreCountdown resume the
                        // countdown if the screen is reopened.
                        UserApplyAccountUnregisterSubmitActivity.this.dialog.dismiss();
                        requestVerifyCode();
                        startCountdown(60);
                        SharedPreferencesUtil.saveLong(UserApplyAccountUnregisterSubmitActivity.this, "account_unregister_verify_code", System.currentTimeMillis());
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Reuses the same title as the send dialog, and uses the caller's gravity for the message
     * text.
     */
    private void showMessageDialog(String message, int gravity) {
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.send_msg_hint);
        builder.setGrivty(gravity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UserApplyAccountUnregisterSubmitActivity.this.dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    private void showErrorMessage(String message) {
        showMessageDialog(message, Gravity.LEFT);
    }

    public void submitApplication () {
        // Without a code, no request is made and only a hint toast is shown.
        if (StringUtils.isEmpty(msgCodeEdit.getText())) {
            ToastUtil.showToast(this, R.string.input_msg_verify_hint);
            return;
        }
        Map<String, String> params = new HashMap<String, String>() {
            {
                // Both tokens come from UserInfoManager; the code is trimmed before sending.
                put("access_token", UserInfoManager.getInstance().getAccessToken());
                put("yht_access_token", UserInfoManager.getInstance().getLoginInfo().getYhtAccessToken());
                put("code", msgCodeEdit.getText().toString().trim());
            }
        };

        // ONLY_NET sends the request over the network. The response is converted to
        // ApplyAccountUnregister, the work runs on the io scheduler, and results are delivered on
        // the main thread.
        RxHttpManager.doPost(
                new HttpParam(UrlConsts.getAccountUnregisterApplyUrl(), params, null),
                HttpManager.RequestPolicy.ONLY_NET)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxHttpManager.<ApplyAccountUnregister>toObject(ApplyAccountUnregister.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplyAccountUnregister>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The progress dialog shown here is dismissed in onNext or onError.
                        showProgressDialog("");
                    }

                    @Override
                    public void onNext(@NonNull ApplyAccountUnregister applyAccountUnregister) {
                        dismissProgressDialog();

                        if (applyAccountUnregister == null) {
                            ToastUtil.showShortToast(context, com.galnovex.chaoke.base.esn.R.string.result_is_empty);
                            return;
                        }
                        // Error code 0 means success; -1 shows the server's own description as a
                        // toast; any other code opens a left-aligned dialog. For example,
                        // 1100020031 shows verify_code_error, while an unmapped code such as 1234
                        // shows the system-error message.
                        switch (applyAccountUnregister.getErrorCode()) {
                            case 0:
                                ToastUtil.showToast(UserApplyAccountUnregisterSubmitActivity.this, R.string.user_account_unregister_success);
                                break;
                            case -1:
                                ToastUtil.showToast(context, applyAccountUnregister.getErrorDescription());
                                break;
                            default:
                                if (ERROR_MESSAGES.containsKey(applyAccountUnregister.getErrorCode())) {
                                    showErrorMessage(getString(ERROR_MESSAGES.get(applyAccountUnregister.getErrorCode())));
                                } else {
                                    showErrorMessage(getString(R.string.account_unregister_system_error_msg));
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissProgressDialog();

                        if (e instanceof RxHttpManager.RxHttpException) {
                            RxHttpManager.RxHttpException exception = (RxHttpManager.RxHttpException) e;
                            // When the exception has no result or no inner exception, the code 5
                            // is passed to ResponseHelper.checkStatusCode instead.
                            final int errorCode = exception.getHttpExceptionResult() == null || exception.getHttpExceptionResult().getException() == null ? 5
                                    : exception.getHttpExceptionResult().getException().getErrorCode();
                            ResponseHelper.checkStatusCode(UserApplyAccountUnregisterSubmitActivity.this, errorCode);
                        } else {
                            // Any other throwable is shown as a toast with its message.
                            ToastUtil.showToast(UserApplyAccountUnregisterSubmitActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void requestVerifyCode() {
        final UserData userData = UserInfoManager.getInstance().getUserInfo();
        // The account parameter is the mobile number or the email, depending on accountType, and
        // "type" sends accountType itself.
        Map<String, String> params = new HashMap<String, String>() {
            {
                if ("mobile".equals(accountType)) {
                    put("account", userData.getMobilePhone());
                } else if ("email".equals(accountType)) {
                    put("account", userData.getEmail());
                }
                put("type", accountType);
            }
        };
        RxHttpManager.doGet(
                new HttpParam(UrlConsts.getAccountUnregisterVerifyCodeUrl(), params,  null),
                HttpManager.RequestPolicy.ONLY_NET)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxHttpManager.<BaseRespBean>toObject(BaseRespBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showProgressDialog("");
                    }

                    @Override
                    public void onNext(@NonNull BaseRespBean respBean) {
                        dismissProgressDialog();
                        // How the response is judged and reported is left to
                        // ResponseHelper.checkBaseResponse.
                        ResponseHelper.checkBaseResponse(UserApplyAccountUnregisterSubmitActivity.this, respBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissProgressDialog();

                        // Unlike submitApplication, errors that are not RxHttpException only
                        // dismiss the progress dialog and show nothing else.
                        if (e instanceof RxHttpManager.RxHttpException) {
                            RxHttpManager.RxHttpException exception = (RxHttpManager.RxHttpException) e;
                            final int errorCode = exception.getHttpExceptionResult() == null || exception.getHttpExceptionResult().getException() == null ? 5
                                    : exception.getHttpExceptionResult().getException().getErrorCode();
                            ResponseHelper.checkStatusCode(UserApplyAccountUnregisterSubmitActivity.this, errorCode);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the send-code view and the submit button are registered in initViews, so other ids
        // do nothing.
        int id = v.getId();
        if (id == R.id.tv_send_msg_code) {
            showSendCodeDialog();
        } else if (id == R.id.btn_apply_account_cancel) {
            submitApplication();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open custom dialog before the activity is torn down, so its window does not
        // outlive the activity.
        dismissDialog();
        super.onDestroy();
    }
}
