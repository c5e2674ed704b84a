/*
 * Shows the signed-in user's email, phone and account-protection state, and opens the gesture,
 * fingerprint, password, protection and bind screens. init first draws the cached UserData, then
 * loadAccountInfo asks the server for account info. taskListener handles the reply by writing the
 * returned email and mobile into the cached user, saving it and redrawing. Before email or phone
 * can be edited, openBindPage runs a server check through BindCheckObserver. A successful return
 * from a bind screen refetches the whole user with loadUserInfo, and UserInfoUpdatedEvent from
 * EventBus also redraws from the cache.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.bind.BindEmailActivity;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.selrivo.youpu.login.FingerprintSettingActivity;
import com.selrivo.youpu.login.GestureManagerActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MRxFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.UserInfoUpdatedEvent;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 用户账户信息
 * 1. 邮箱和电话展示
 * 2. 账户安全入口
 * 3. 修改密码
 */

public class UserAccountActivity extends MRxFragmentActivity {

    // 邮箱和电话的TextView
    private TextView emailText;
    private TextView phoneText;
    private ImageView emailNextIcon;
    private ImageView phoneNextIcon;
    // 人员信息
    private UserData userData;
    /**
     * Stays null until an account-info reply with error code "0" arrives; the protection click
     * handler checks for null and passes "0" instead.
     */
    private AccountInfo accountInfo;
    // 人员是否加入一体化区知，关联影响邮箱和电话是否可以编辑
    private boolean joinedIntegratedQz;
    // 账号安全配置状态
    private TextView protectionStateText;
    // 指纹登录新功能提示
    private View newFeatureView;

    /**
     * Holds the last message dialog so that a new one or onDestroy can dismiss it first.
     */
    private CustomDialog dialog;
    /**
     * Request codes passed to the bind screens and matched in onActivityResult; they must stay
     * distinct from each other and from the literal 2 case there.
     */
    private final int phoneRequestCode = 0;
    private final int emailRequestCode = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_user_account);

        // The nav bar's clicks go through the shared listener, which tells the back views apart
        // from the right text by view id.
        findViewById(R.id.nav_bar).setOnClickListener(antiFastClickListener);

        emailText = (TextView) findViewById(R.id.tv_email);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        protectionStateText = (TextView) findViewById(R.id.tv_protection_state);
        // 手势密码逻辑
        findViewById(R.id.user_gesture_password).setOnClickListener(antiFastClickListener);
        // 指纹登录逻辑
        View fingerprintView = findViewById(R.id.user_fingerprint_password);
        // On unsupported devices the row is hidden and gets no click listener, so the fingerprint
        // branch of the click handler cannot fire.
        if (FingerprintHelper.getFingerprintType() == FingerprintHelper.FingerprintType.NOT_SUPPORT) {
            fingerprintView.setVisibility(View.GONE);
        } else {
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintView.setOnClickListener(antiFastClickListener);
        }
        newFeatureView = findViewById(R.id.v_new_feature);
        // 只要从未点击新功能，均展示提示
        if (FingerprintHelper.shouldShowNewFeature()) {
            // The flag is keyed per user as userId + "_click_finger" and defaults to false, so the
            // hint shows until this user taps the fingerprint row, which writes the same key as
            // true.
            boolean clickFinger = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                    UserInfoManager.getInstance().getMuserId() + "_click_finger", false);
            newFeatureView.setVisibility(clickFinger ? View.GONE : View.VISIBLE);
        } else {
            newFeatureView.setVisibility(View.GONE);
        }

        findViewById(R.id.rl_account_protection).setOnClickListener(antiFastClickListener);
        findViewById(R.id.ll_email).setOnClickListener(antiFastClickListener);
        findViewById(R.id.ll_phone).setOnClickListener(antiFastClickListener);
        findViewById(R.id.ll_password).setOnClickListener(antiFastClickListener);
        emailNextIcon = (ImageView) findViewById(R.id.iv_next_email);
        phoneNextIcon = (ImageView) findViewById(R.id.iv_next_phone);

        // May be null; showUserData then draws nothing until a server reply fills the cache.
        userData = UserInfoManager.getInstance().getUserInfo();
        // Read only once here, so edit-arrow visibility does not follow later changes to this
        // state while the screen is open.
        joinedIntegratedQz = UserInfoManager.getInstance().isJoinOnIntegratedQz();

        showUserData(userData);
        // 先显示userInfo中数据，异步从服务器获取邮箱和电话信息再行覆盖
        loadAccountInfo();
    }

    /**
     * Returns early on null. Otherwise the text comes from getEmailDisplay and getPhoneDisplay,
     * and the edit arrows are hidden with INVISIBLE, which keeps their space in the layout.
     */
    private void showUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        emailText.setText(getEmailDisplay(userData));
        phoneText.setText(getPhoneDisplay(userData));
        // 加入一体化区知的人员不显示邮箱和电话的编辑箭头
        if (joinedIntegratedQz) {
            emailNextIcon.setVisibility(View.INVISIBLE);
            phoneNextIcon.setVisibility(View.INVISIBLE);
        } else {
            emailNextIcon.setVisibility(View.VISIBLE);
            phoneNextIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; a cancelled return leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a phone or email bind, the whole user record is refetched, and its reply
                // replaces both the cache and the display.
                case phoneRequestCode:
                case emailRequestCode:
                    loadUserInfo();
                    break;

                case 2:
                    // Redraws from the cache at once, then reloads account info so the protection
                    // state text is refreshed.
                    showUserData(UserInfoManager.getInstance().getUserInfo());
                    loadAccountInfo();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 加载账户信息，如邮箱和电话
     */
    private void loadAccountInfo() {
        // The account-info request is sent with an empty parameter map.
        HashMap<String, String> map = new HashMap<>();

        MAsyncTask.invokeApi(
                ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_ACCOUNT_INFO,
                map,
                taskListener);
    }

    private void loadUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Looks the user up by the current qz id and user id, with idtype "id" naming which kind
        // of id is sent.
        map.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
        map.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        map.put("idtype", "id");

        MAsyncTask.invokeApi(
                ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ,
                map,
                taskListener);
    }

    /**
     * MAIN delivery runs this on the UI thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UserInfoUpdatedEvent event) {
        // 更新后的展示数据
        showUserData(UserInfoManager.getInstance().getUserInfo());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; without the unregister, EventBus would
        // keep a reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Closes any message dialog still showing before the activity's window goes away.
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shared by both requests; onPostExecute picks the branch from requestEntity, so a new request
     * type needs its own case here.
     */
    private MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {

        @Override
        public void onPreExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestEntity) {
        }

        @Override
        public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestEntity, String result) {
            try {
                switch (requestEntity) {
                    case INVOKE_USER_GET_USER_INFO_IN_QZ:
                        // A parse failure that raises JSONException skips the cache update and
                        // goes to the catch below.
                        userData = UserData.newInstance(result);
                        UserInfoManager.getInstance().setUserInfo(userData);
                        showUserData(userData);

                        break;

                    case INVOKE_USER_GET_ACCOUNT_INFO: {
                        Jmodel jModel = GsonUtils.getJmodel(result, AccountInfo.class);
                        // Only error code "0" is applied; any other code changes nothing and shows
                        // no message.
                        if ("0".equals(jModel.getError_code())) {
                            accountInfo = (AccountInfo) jModel.getData();
                            // 显示账户安全的开启状态
                            if ("1".equals(accountInfo.getProtection_state())) {
                                protectionStateText.setText(getString(R.string.open_protection));
                            } else {
                                protectionStateText.setText(getString(R.string.close_protection));
                            }

                            // 同步邮箱和电话
                            UserData cachedUser = UserInfoManager.getInstance().getUserInfo();
                            // With no cached user nothing is stored, userData becomes null, and
                            // showUserData draws nothing.
                            if (cachedUser != null) {
                                cachedUser.setEmail(accountInfo.getEmail());
                                cachedUser.setMobilePhone(accountInfo.getMobile());
                                UserInfoManager.getInstance().updateUserInfo();
                            }
                            userData = UserInfoManager.getInstance().getUserInfo();
                            showUserData(userData);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A parse failure closes any progress dialog and shows the save_fail toast.
                dismissProgressDialog();
                Toast.makeText(YouPuApplication.getContext(),
                        getString(R.string.save_fail),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Routes clicks by view id; AntiFastClickListener decides which clicks count as valid before
     * onValidClick runs.
     */
    private AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt
                    || id == R.id.nav_left_tv) {
                onBackPressed();

            } else if (id == R.id.nav_right_tv) {
                Intent intent = new Intent(UserAccountActivity.this, UserAccountMoreActivity.class);
                startActivity(intent);

            } else if (id == R.id.user_gesture_password) {
                Intent intent = new Intent(UserAccountActivity.this, GestureManagerActivity.class);
                startActivity(intent);

            } else if (id == R.id.user_fingerprint_password) {
                Intent intent = new Intent(UserAccountActivity.this, FingerprintSettingActivity.class);
                startActivity(intent);
                // 标记已点击过指纹登录设置
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                        UserInfoManager.getInstance().getMuserId() + "_click_finger", true);
                newFeatureView.setVisibility(View.GONE);

            } else if (id == R.id.ll_phone) {
                // true opens the phone bind page and false the email bind page, each only after
                // the server check in openBindPage.
                openBindPage(true);

            } else if (id == R.id.ll_email) {
                openBindPage(false);

            } else if (id == R.id.ll_password) {
                UserPasswordActivity.start(UserAccountActivity.this);

            } else if (id == R.id.rl_account_protection) {
                // 从账户安全进入，类型选择2
                if (accountInfo != null) {
                    // Passes type 2 and the loaded protection state; before account info has
                    // arrived, "0" is sent instead.
                    AccountProtectionActivity.start(UserAccountActivity.this, 2, accountInfo.getProtection_state());
                } else {
                    AccountProtectionActivity.start(UserAccountActivity.this, 2, "0");
                }
            }
        }
    };

    /**
     * Does nothing when no dialog exists or it is already hidden, so it can be called before every
     * show and on destroy.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses any earlier dialog first, so at most one message dialog is tracked in the field
     * that the OK button closes.
     */
    private void showMessageDialog(String message) {
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.notify);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserAccountActivity.this.dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开绑定手机号or邮箱
     *
     * @param isBindPhone 是否绑定手机
     */
    private void openBindPage(boolean isBindPhone) {
        // The same check URL is used for both phone and email. ONLY_NET makes this a network
        // request only, bindToLifecycle ties the subscription to this activity's lifecycle, the
        // request runs on the io scheduler, and results arrive on the main thread.
        RxHttpManager.doGet(new HttpParam(UrlConsts.getCheckMayModifyMobileUrl(), null, null), HttpManager.RequestPolicy.ONLY_NET)
                .compose(RxHttpManager.toObject(BaseRespBean.class))
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BindCheckObserver(isBindPhone));
    }

    /**
     * Keeps whether the phone or the email page should open. It shows a progress dialog on
     * subscribe, and handleResult or onError closes it.
     */
    private class BindCheckObserver implements Observer<Object> {

        private boolean bindPhone;

        public BindCheckObserver(boolean bindPhone) {
            this.bindPhone = bindPhone;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            showProgressDialog("");
        }

        @Override
        public void onNext(@NonNull Object respBean) {
            handleResult((BaseRespBean) respBean);
        }

        public void handleResult(@NonNull BaseRespBean result) {
            // Error code 0 opens the bind page with the user's current bound flag and value. Any
            // other code shows the server's error description in a dialog.
            if (result.getErrorCode() == 0) {
                // 可维护则进入绑定界面
                if (bindPhone) {
                    BindPhoneActivity.startBindPhoneForResult(UserAccountActivity.this, userData.isPhoneBind(), userData.getMobilePhone(), "user_info", true, phoneRequestCode);
                } else {
                    BindEmailActivity.start(UserAccountActivity.this, userData.isEmailBind(), userData.getEmail(), emailRequestCode);
                }
            } else {
                // 不可维护就提示
                showMessageDialog(result.getErrorDescription());
            }
            dismissProgressDialog();
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (e instanceof RxHttpManager.RxHttpException) {
                RxHttpManager.RxHttpException httpException = (RxHttpManager.RxHttpException) e;
                // Uses the error code nested in the HTTP exception result and falls back to 5 when
                // the result or its inner exception is missing.
                int statusCode = httpException.getHttpExceptionResult() != null
                        && httpException.getHttpExceptionResult().getException() != null
                        ? httpException.getHttpExceptionResult().getException().getErrorCode() : 5;
                ResponseHelper.checkStatusCode(UserAccountActivity.this, statusCode);
            } else {
                // Errors that are not HTTP errors show their message as a toast.
                ToastUtil.showToast(UserAccountActivity.this, e.getMessage());
            }
            dismissProgressDialog();
        }

        @Override
        public void onComplete() {
        }
    }

    private String getEmailDisplay(UserData user) {
        String mail;
        if (TextUtils.isEmpty(user.getEmail())) {
            mail = getString(R.string.not_bind_hint);
        } else {
            if (!user.isEmailBind()) {
                mail = getString(R.string.not_verify_hint);
            } else {
                mail = user.getEmail();
            }
        }
        return mail;
    }

    /**
     * Uses the same three-way rule as getEmailDisplay, applied to the mobile number and
     * isPhoneBind.
     */
    private String getPhoneDisplay(UserData user) {
        String phone;
        if (TextUtils.isEmpty(user.getMobilePhone())) {
            phone = getString(R.string.not_bind_hint);
        } else {
            if (!user.isPhoneBind()) {
                phone = getString(R.string.not_verify_hint);
            } else {
                phone = user.getMobilePhone();
            }
        }
        return phone;
    }
}
