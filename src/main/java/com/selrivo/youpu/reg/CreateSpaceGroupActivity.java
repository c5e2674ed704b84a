/*
 * Lets a user name and create a new group (company space), then either finishes sign-in or returns
 * to whoever opened the screen. A tap on the create button checks the trimmed name locally, asks
 * the server whether the name is taken (the reply comes back through onPostExecute), and then
 * calls createGroup either directly or after the user confirms in the "name exists" dialog.
 * onGroupCreated then picks one of two paths from the "typeFrom" extra. One path stores the new
 * group in UserInfoManager and lets the LoginFlow presenter load user and group info. The other
 * refreshes the cached group list and hands control back to the caller.
 */
package com.selrivo.youpu.reg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.selrivo.youpu.LoginFlow;
import com.selrivo.youpu.R;
import com.selrivo.youpu.user.UserQzActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.GroupInfoData;
import com.galnovex.chaoke.base.esn.vo.HasCompanyName;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements OnTaskListener so that the name-check request started by verifyCompanyName reports
 * back through onPreExecute and onPostExecute below.
 */
public class CreateSpaceGroupActivity extends MFragmentActivity implements MAsyncTask.OnTaskListener {

    /**
     * Shared by the submit button and the nav bar. Only the create case starts work, and it runs
     * the local name check before any network call.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.iv_check:
                    break;
                case R.id.btn_create_company:

                    Util.hideInputMethod(CreateSpaceGroupActivity.this);
                    // Trimmed before checking, so leading or trailing spaces never count toward
                    // the limit or reach the server.
                    companyName = companyNameInput.getText().toString().trim();
                    // Accepts 1 to 20 characters, each a CJK ideograph, an ASCII letter or digit,
                    // '_', '(', ')' or a double quote. Example: "Acme_01" passes, but "Acme Co"
                    // fails on its inner space and only shows the error toast.
                    if (TextUtils.isEmpty(companyName) || !Pattern.matches("[\\u4e00-\\u9fa5_a-zA-Z0-9\\(\\\")]{1,20}", companyName)) {
                        ToastUtil.showToast(CreateSpaceGroupActivity.this, getResources().getString(R.string.company_name_error));
                    } else {
                        // Asynchronous; nothing is created here, and creation continues only from
                        // onPostExecute.
                        verifyCompanyName();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String companyName;
    private EditText companyNameInput;
    private Button submitButton;
    private MAsyncTask asyncTask;
    private CustomDialog dialog;
    /**
     * Compared with "fromHasLogin" in onGroupCreated to choose between the sign-in path and the
     * return-to-caller path.
     */
    private Object typeFrom;
    private LoginFlow presenter;
    /**
     * Read in onCreate; only the value "UserQzActivity" changes how returnToCaller leaves this
     * screen.
     */
    private String createFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so it is already set when any later create reply reaches
        // onGroupCreated.
        typeFrom = getIntent().getStringExtra("typeFrom");
        initView(savedInstanceState);
        readCreateFrom();
    }

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_company);
        // The presenter drives the sign-in path after creation. Its loading and error callbacks
        // reuse this screen's progress dialog and error display, and a successful login closes the
        // screen.
        presenter = new LoginFlow(new LoginFlow.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void showLoading(int resId) {
                showProgressDialog(resId);
            }

            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showError(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(CreateSpaceGroupActivity.this, jmodel);
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });
        submitButton = (Button) findViewById(R.id.btn_create_company);
        companyNameInput = (EditText) findViewById(R.id.company_name);

        submitButton.setOnClickListener(clickListener);

        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tests the raw, untrimmed text, so input of only spaces enables the button. The
                // click handler then trims it to empty and shows the name error instead of sending
                // a request.
                submitButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });
    }

    private void readCreateFrom() {
        createFrom = getIntent().getStringExtra(ESNConstants.CREATE_FROM);
    }

    private void returnToCaller() {
        // A caller that passes CREATE_FROM "UserQzActivity" is reopened with mode 2. Any other
        // caller just gets RESULT_OK as this screen finishes.
        if (TextUtils.equals(createFrom, "UserQzActivity")) {
            Intent intent = new Intent(this, UserQzActivity.class);
            // With CLEAR_TOP, if a UserQzActivity is already in the task, the activities above it,
            // this one included, are removed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int mode = 2;
            intent.putExtra("mode", mode);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void startCreateGroup() {
        createGroup();
    }

    private void createGroup() {
        // Disabled so that repeated taps cannot send duplicate create requests while one is
        // pending. The reply below re-enables it.
        submitButton.setEnabled(false);
        // Sends the name stored by the click handler, so companyName must be set before this runs.
        // The dialog's "continue" button relies on that as well.
        RegApi.createGroup(companyName, new ExecCallback<GroupInfoData>() {
            @Override
            public void onPreExecute() {
                showProgressDialog(getString(R.string.create_loadding));
            }

            @Override
            public void onResult(int requestId, GroupInfoData response) {
                dismissProgressDialog();
                // On a failed status or response the helper reports the problem. The button is
                // re-enabled so the user can retry.
                if (!ResponseHelper.checkStatusAndResponse(CreateSpaceGroupActivity.this, requestId, response)) {
                    submitButton.setEnabled(true);
                    return;
                }
                showCustomDialog(getString(R.string.group_create_success), 800L);
                GroupInfoData.GroupInfo groupInfo = response.getData();
                // False here, so the fromHasLogin path waits about a second before returning to
                // the caller. That leaves time for the success dialog shown just above.
                onGroupCreated(groupInfo, false);
                submitButton.setEnabled(true);
            }
        });
    }

    private void verifyCompanyName() {
        Map<String, String> params = new HashMap<>();
        params.put("companyName", companyName);
        // This activity is the listener, so the server reply arrives in onPostExecute with type
        // INVOKE_QZ_VERIFY_COMPANY_NAME.
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QUANZI, ESNConstants.RequestInterface.INVOKE_QZ_VERIFY_COMPANY_NAME, params, this);
    }

    @Override
    public void onBackPressed() {
        if (asyncTask != null)
            return;
        super.onBackPressed();
    }

    private void checkPhonePermission() {
        PermissionManager pm = PermissionManager.getInstance();
        // The callback loads user and group info whether the permission was granted or denied. The
        // lists it receives are not checked.
        pm.requestPhoneStatePerm(this, 0x3E9, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(int requestTag, @NonNull List<String> grantedList, @NonNull List<String> deniedList, List<String> rationaleList) {
                presenter.loadUserInfo();
                presenter.loadQzInfo();
            }
        });
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface type) {
        // Progress is shown only for INVOKE_NLUSER_REG_COMPANY. The name check falls to default
        // and shows none.
        switch (type) {
            case INVOKE_NLUSER_REG_COMPANY:
                showProgressDialog(getString(R.string.create_loadding));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface type, String json) {
        try {
            switch (type) {
                case INVOKE_QZ_VERIFY_COMPANY_NAME:
                    Jmodel<HasCompanyName> jmodelName = GsonUtils.getJmodel(json, HasCompanyName.class);
                    // Error code "0" means the check succeeded. Then has_name 1 means the name
                    // already exists, so the user is asked before creating, and any other value
                    // creates at once.
                    if ("0".equals(jmodelName.getError_code())) {
                        if (jmodelName.getData().getHas_name() == 1) {
                            showGroupExistDialog();
                        } else {
                            startCreateGroup();
                        }
                    } else {
                        showServerError(jmodelName);
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(CreateSpaceGroupActivity.this, getString(R.string.interface_error));
        }
    }


    private void onGroupCreated(GroupInfoData.GroupInfo groupInfo, boolean isUseExistingGroup) {
        // Any typeFrom other than "fromHasLogin", including null, takes the sign-in path. That
        // path needs a positive group id.
        if (!"fromHasLogin".equals(typeFrom)) {
            // The id is stored as the current group together with the name the user entered, not a
            // name taken from the response.
            if (groupInfo != null && Integer.valueOf(groupInfo.getGroupId()) > 0) {
                UserInfoManager.getInstance().setQzId(Integer.valueOf(groupInfo.getGroupId()));
                UserInfoManager.getInstance().setQzName(companyName);
                setResult(RESULT_OK, null);
                // RESULT_OK is set first, so the caller still gets it when LoginFlow's success
                // callback finishes this activity.
                checkPhonePermission();
            } else {
                ToastUtil.showShortToast(ESNBaseApplication.getContext(), getString(R.string.create_space_fail));
            }
        } else {
            setResult(RESULT_OK, null);
            // Refreshes the cached group list in the background. The return to the caller below
            // does not wait for it.
            loadQuanziList();
            if (isUseExistingGroup) {
                returnToCaller();
            } else {
                // A plain background thread, so the one-second delay does not block the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            returnToCaller();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    private void showGroupExistDialog() {
        // The name-check reply can arrive after the activity is gone, and building a dialog on a
        // destroyed activity would fail.
        if (!isDestroyed()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.group_exist_create_or_not));
            builder.setNegativeButton(R.string.cancle,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CreateSpaceGroupActivity.this.dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.continues,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CreateSpaceGroupActivity.this.dialog.dismiss();
                            // Creates straight away without another name check, because the user
                            // has confirmed using the existing name.
                            createGroup();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }
    }

    private void showServerError(Jmodel error) {
        HttpResultUtil.showErrorByTipLevel(this, error);
    }

    @Override
    public boolean isDestroyed() {

        return super.isDestroyed();
    }

    private void loadQuanziList() {
        // Fetches the list from the network and saves it to cache, so later readers of
        // UserInfoManager see the new group.
        QzAPIManager.getInstance().getQzListOld(HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IRequestCallback<BaseListResBean<QuanziData>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResultData<BaseListResBean<QuanziData>> result) {
                // On failure the helper reports the error, and the stored group list is left
                // unchanged.
                if (!ResponseHelper.checkResultDataBean(ESNBaseApplication.getContext(), result, true)) {
                    return;
                }
                List<QuanziData> data = result.getData().getData();
                UserInfoManager.getInstance().setQzList(data);
            }
        });
    }

}
