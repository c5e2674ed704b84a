/*
 * Shows one company or circle loaded by id and lets the user join it, remind an admin, revoke a
 * pending application, set it as default, upgrade it, or leave or dismiss it. Which of these
 * appear depends on the intent extras and on the server's allow_action_type. init reads the
 * extras, builds the views and posts the info request. Every MAsyncTask response that names this
 * activity as callback comes back through onPostExecute, which dispatches on the request enum and
 * binds the loaded companyInfo. Leaving removes the circle from the cached list and finishes when
 * the circle is neither current nor an ancestor of the current one; otherwise it first switches to
 * another circle, opens create-or-join when none is left, or logs out when the switch fails.
 */
package com.selrivo.youpu.reg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.manager.UserLogoutManager;
import com.selrivo.youpu.user.UserQzActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SpaceInfo;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Passes itself as the callback to MAsyncTask requests, so their responses arrive in onPostExecute
 * below, keyed by the RequestInterface value given at the call.
 */
public class CompanyDetailActivity extends MFragmentActivity2 {

    /**
     * Null until the first successful info response. Most handlers return early while it is null,
     * and it is replaced when the info is reloaded after an upgrade.
     */
    private CompanyInfo companyInfo;
    /**
     * Used only to build the info request. Later actions read the id from companyInfo instead.
     */
    private int companyId;
    /**
     * Together with hasJoin, picks the layout in initViews. Not joined and from verify shows the
     * remind/cancel bar; not joined otherwise shows the input field and join button.
     */
    private boolean fromVerify;
    private TextView companyNameView;
    private TextView groupTagView;
    private TextView companyTagView;
    private TextView founderView;
    private TextView regNumView;
    private TextView regTimeView;
    private TextView exitSpaceView;
    private EditText userInfoEdit;
    private TextView countView;
    private Button exitDiworkCompanyButton;
    private Button upgradeButton;
    private Button exitGroupButton;
    /**
     * When true, the input and verify areas keep their layout state, and bindCompanyInfo sets up
     * the exit, upgrade and default-circle controls.
     */
    private boolean hasJoin;
    /**
     * confirmDialog is shared by the exit and join confirmations. Each new dialog overwrites it,
     * and the button listeners dismiss whichever dialog it references when clicked.
     */
    private CustomDialog confirmDialog, verifyDialog;
    private NavBar navBar;
    private String typeFrom;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_detail);
        // Falls back to 1 when the extra is absent.
        companyId = getIntent().getIntExtra("company_id", 1);
        fromVerify = getIntent().getBooleanExtra("from_verify", false);
        hasJoin = getIntent().getBooleanExtra("has_join", false);
        typeFrom = getIntent().getStringExtra("typeFrom");
        initViews();
        // Must run after initViews, because the response is bound into the views looked up there.
        loadCompanyInfo();
    }

    /**
     * One listener shared by every clickable view on the screen; onValidClick dispatches on the
     * view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {

            int id = v.getId();
            if (id == R.id.nav_left_bt) {//返回
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {//设置默认圈子
                // Does nothing before the info loads or when the circle is already default, since
                // the right text then already reads as default.
                if (null == companyInfo || companyInfo.isDefault()) {
                    return;
                }
                setDefaultCompany();
            } else if (id == R.id.tv_join) {
                // The counter under the field does not cap input, so the limit is checked here.
                // For example, 21 characters shows the error toast and no join dialog.
                if (userInfoEdit.getText().toString().length() > 20) {
                    ToastUtil.showToast(CompanyDetailActivity.this, getString(R.string.user_info_error));
                } else {
                    showJoinConfirm();
                }
            } else if (id == R.id.tv_remind_admin) {
                remindAdmin();
            } else if (id == R.id.tv_cancel_verify) {
                cancelVerify();
            } else if (id == R.id.bt_exit_diwork_company
                    || id == R.id.bt_exit_group) { //点击解散/退出按钮
                // Types 1 and 2 are the dismiss cases (bindCompanyInfo labels the button as
                // dismiss for them), and 3 and 4 are the leave cases.
                boolean isAdmin = false; //标识是否为空间管理员
                switch (companyInfo.getAllow_action_type()) {
                    case 1:
                    case 2:
                        isAdmin = true;
                        break;
                }
                // An admin signed in without a password only gets an informational tip, and no
                // dismiss starts.
                if (isAdmin && !LoginSPManager.getInstance().isPasswordLogin()) { //如果是管理员并且不是使用密码登录的用户，点击解散时，提示需要用密码登录
                    showDismissTip();
                } else {
                    showExitDialog();
                }
            } else if (id == R.id.bt_upgrade) {//空间升级按钮
                // Types 1 and 2 open the upgrade guide with request code 0, so its RESULT_OK
                // reloads the info in onActivityResult. Types 3 and 4 open the admin list without
                // expecting a result. Any other type does nothing.
                switch (companyInfo.getAllow_action_type()) {
                    case 1: //展示引导页
                    case 2:
                        Intent intent = new Intent(CompanyDetailActivity.this, CompanyUpgradeGuideActivity.class);
                        intent.putExtra("extra_company_id", String.valueOf(companyInfo.getCompanyId()));
                        intent.putExtra("extra_company_name", companyInfo.getCompanyName());
                        // The current user's id is sent as the admin id.
                        intent.putExtra("extra_admin_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
                        startActivityForResult(intent, 0);
                        break;
                    case 3: //展示管理员列表
                    case 4:
                        Intent remindIntent = new Intent(CompanyDetailActivity.this, DiworkGroupAdminsActivity.class);
                        remindIntent.putExtra("extra_company_name", companyInfo.getCompanyName());
                        remindIntent.putExtra("extra_company_id", String.valueOf(companyInfo.getCompanyId()));
                        startActivity(remindIntent);
                        break;
                }
            }
        }
    };

    /**
     * 加载企业详情信息
     */
    private void loadCompanyInfo() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("company_id", companyId + ""));
        // The URL is built as URL_INVOKE + category value + "/" + interface value.
        String url = ESNConstants.URL_INVOKE
                + ESNConstants.InvokeRequestCategory.NLUSER.getValue() + "/"
                + ESNConstants.RequestInterface.INVOKE_NLUSER_GET_CAMPANY_INFOBYID_NEW.getValue();
        // The interface enum passed here is the key onPostExecute switches on to handle the reply.
        MAsyncTask.doPost(null, ESNConstants.RequestInterface.INVOKE_NLUSER_GET_CAMPANY_INFOBYID_NEW, url, this, params);
    }


    private void initViews() {
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyTagView = (TextView) findViewById(R.id.tv_company_tag);
        groupTagView = (TextView) findViewById(R.id.tv_group_tag);
        founderView = (TextView) findViewById(R.id.tv_founder);
        regNumView = (TextView) findViewById(R.id.tv_reg_num);
        regTimeView = (TextView) findViewById(R.id.tv_reg_time);
        TextView joinTv = (TextView) findViewById(R.id.tv_join);
        joinTv.setOnClickListener(clickListener);
        userInfoEdit = (EditText) findViewById(R.id.et_user_info);
        countView = (TextView) findViewById(R.id.tv_count);
        // The counter starts at 0 from the same format string the watcher uses later.
        countView.setText(String.format(getString(R.string.text_count_limit_20), 0));
        RelativeLayout rlInputInfo = (RelativeLayout) findViewById(R.id.rl_input_info);
        LinearLayout llBottomVerify = (LinearLayout) findViewById(R.id.ll_bottom_verify);
        TextView remindTv = (TextView) findViewById(R.id.tv_remind_admin);
        remindTv.setOnClickListener(clickListener);
        TextView cancelTv = (TextView) findViewById(R.id.tv_cancel_verify);
        cancelTv.setOnClickListener(clickListener);
        exitDiworkCompanyButton = (Button) findViewById(R.id.bt_exit_diwork_company);
        upgradeButton = (Button) findViewById(R.id.bt_upgrade);
        exitGroupButton = (Button) findViewById(R.id.bt_exit_group);
        exitDiworkCompanyButton.setOnClickListener(clickListener);
        upgradeButton.setOnClickListener(clickListener);
        exitGroupButton.setOnClickListener(clickListener);
        exitSpaceView = (TextView) findViewById(R.id.tv_exit_space);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        navBar.setRightMode(NavBar.RightMode.TEXT);

        // When hasJoin is true, these three views are left as the layout declares them.
        if (!hasJoin) {
            if (fromVerify) {
                rlInputInfo.setVisibility(View.GONE);
                joinTv.setVisibility(View.GONE);
                llBottomVerify.setVisibility(View.VISIBLE);
            } else {
                rlInputInfo.setVisibility(View.VISIBLE);
                joinTv.setVisibility(View.VISIBLE);
                llBottomVerify.setVisibility(View.GONE);
            }
        }

        //最大20个字
        userInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only updates the display. For example, typing five characters formats the
                // counter with 5.
                int len = s.length();
                countView.setText(String.format(getString(R.string.text_count_limit_20), len));
            }
        });
    }

    private void showExitDialog() {
        if (null == companyInfo) {
            return;
        }
        String tip = "";
        String title = "";

        // For type 0 or any unknown type, title and tip stay empty strings but the dialog still
        // shows, and OK then triggers nothing.
        switch (companyInfo.getAllow_action_type()) {
            case 1: //解散
                title = getString(R.string.dismiss_remind_title);
                tip = getString(R.string.realease_space_tips);
                break;
            case 2: //解散
                title = getString(R.string.dismiss_remind_title);
                tip = getString(R.string.realease_space_tips1);
                break;
            case 3: //退出
                title = getString(R.string.exit_remind_title);
                tip = getString(R.string.exit_space_tips);
                break;
            case 4: //退出
                title = getString(R.string.exit_remind_title);
                tip = getString(R.string.exit_space_tips1);
                break;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(tip);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
                // The type is read again at click time, not captured when the dialog was built.
                switch (companyInfo.getAllow_action_type()) {
                    case 1: //解散
                    case 2:
                        // Dismissing goes through the reason screen with request code 2, and that
                        // screen's RESULT_OK leads to handleExitResult.
                        startDismissReason();
                        break;
                    case 3: //退出
                    case 4:
                        exitSpace();
                        break;
                }
            }
        });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0) { //升级页
            loadCompanyInfo(); //重新加载下企业信息
        } else if (requestCode == 2) {
            handleExitResult();
        }
    }

    /**
     * 显示解散提示
     */
    private void showDismissTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.qz_dismiss_tip);
        // Only informs the user; no dismiss request follows from this dialog.
        builder.setPositiveButton(R.string.confirm, null);
        builder.create().show();
    }

    /**
     * Runs after the reason screen reports a completed dismiss, and applies the same
     * leave-or-switch logic as the exit-space response in onPostExecute.
     */
    private void handleExitResult() {
        if (null == companyInfo) {
            return;
        }
        // This local shadows the field of the same name; the value here comes from the loaded
        // info.
        int companyId = companyInfo.getCompanyId();
        boolean canExit = canLeaveQz(companyId);
        if (canExit) {
            List<QuanziData> datas = UserInfoManager.getInstance().getQzList();
            // An explicit iterator allows removing during traversal. The loop stops at the first
            // matching entry.
            Iterator<QuanziData> it = datas.iterator();
            while (it.hasNext()) {
                QuanziData item = it.next();
                int qzId = Integer.valueOf(item.getId());
                if (qzId == getExtraQzId()) {
                    it.remove();
                    break;
                }
            }
            // Writes the trimmed list back so the cached circle list no longer holds the removed
            // circle.
            UserInfoManager.getInstance().setQzList(datas);
            setResult(RESULT_OK);
            finish();
        } else { //不能退出，则要先切换圈子再退出
            // Reaching here means the target is the current circle or directly contains it, so
            // another circle must become current first.
            switchQzForCompany(companyId);
        }
    }

    /**
     * 设置默认公司
     */
    private void setDefaultCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("default_qzid", String.valueOf(companyInfo.getCompanyId()));
        // A GET carrying default_qzid. The URL also serves as the request tag.
        HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_SET_DEFAULT_QZ, params, UrlConsts.URL_SET_DEFAULT_QZ), new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    // Only error_code is checked; the parsed data is not used.
                    Jmodel jModel = GsonUtils.getJmodel(result, new TypeToken<CompanyInfo>() {
                    }.getType());
                    if ("0".equals(jModel.getError_code())) {
                        // View updates are posted with runOnUiThread, because Android views may
                        // only be changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                companyInfo.setDefault(true);
                                // Mirrors the default-state styling in bindCompanyInfo: the
                                // default label in grey.
                                navBar.setRightText(getResources().getString(R.string.qz_default));
                                navBar.setRightText(true, getResources().getColor(R.color.color_9e));
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the nav text stays as "set default".
            @Override
            public void onError(HttpException exception, Object tag) {

            }
        });

    }


    /**
     * 解散前界面
     */
    private void startDismissReason() {
        Intent intent = new Intent(this, CompanyDismissReasonActivity.class);
        // The id is put as an int extra under "qz_id".
        intent.putExtra("qz_id", companyInfo.getCompanyId());
        startActivityForResult(intent, 2);
    }

    /**
     * 显示加入弹窗
     */
    private void showJoinConfirm() {
        // The dialog is skipped until the info has loaded, since its message needs the company
        // name.
        if (companyInfo == null) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.join_comfirm_title));
        builder.setMessage(String.format(getString(R.string.join_comfirm_content), companyInfo.getCompanyName()));
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
                joinCompany();
            }
        });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * 退出空间
     */
    private void exitSpace() {
        if (companyInfo == null) return;
        Map<String, String> params = new HashMap<>();
        // qz_id carries the user's current circle and exit_id the circle being left. The
        // TaskMessage holds the leaving id as obj, so the response handler knows which circle was
        // left.
        params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        params.put("exit_id", String.valueOf(companyInfo.getCompanyId()));
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, companyInfo.getCompanyId())
                , ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_EXIT_SPACE, params, this);
    }

    /**
     * 提醒管理员
     */
    private void remindAdmin() {
        if (companyInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("companyId", companyInfo.getCompanyId() + "");
        params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
        // The reply arrives in onPostExecute under INVOKE_REMIND_ADMIN and only shows a toast.
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_REMIND_ADMIN, params, this);
    }

    /**
     * 撤销申请
     */
    private void cancelVerify() {
        if (companyInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("qzId", companyInfo.getCompanyId() + "");
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        // On success, onPostExecute shows the revoke dialog, which then routes to the circle list
        // or the login screen.
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QUANZI, ESNConstants.RequestInterface.INVOKE_QZ_REVOKE_JOIN, params, this);
    }

    /**
     * 加入公司
     */
    private void joinCompany() {
        if (companyInfo == null) return;
        // The URL uses a literal path rather than an enum value. The enum passed to doPost still
        // routes the reply to ACTION_JOIN_IN_COMPANY.
        String url = ESNConstants.URL_INVOKE + "NLUser/joinCompany";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("companyId", companyInfo.getCompanyId() + ""));
        // The raw field text is sent; the click handler has already rejected anything over 20
        // characters.
        params.add(new BasicNameValuePair("user_info", userInfoEdit.getText().toString()));
        params.add(new BasicNameValuePair("token",UserInfoManager.getInstance().getAccessToken()));
        MAsyncTask.doPost(ESNConstants.RequestInterface.ACTION_JOIN_IN_COMPANY, url, this, params);
    }

    private void showVerifyDialog(String title, String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(tip);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                verifyDialog.dismiss();

                // Reads the "islogin" flag from the default shared preferences. When it is set,
                // the user's circle list opens in mode 2; otherwise the login screen opens.
                if (PreferenceManager.getDefaultSharedPreferences(CompanyDetailActivity.this).getBoolean("islogin", false)) {
                    openUserQzList();
                } else {
                    openLogin();
                }
            }
        });
        verifyDialog = builder.create();
        verifyDialog.show();
    }

    /**
     * 打开用户圈子
     */
    private void openUserQzList() {
        Intent intent = new Intent(this, UserQzActivity.class);
        // CLEAR_TOP reuses an existing UserQzActivity in the task and drops the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mode", 2);
        startActivity(intent);
    }

    /**
     * 打开登录界面
     */
    private void openLogin() {
        Intent intent = new Intent(CompanyDetailActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The login screen gets a "clear_stack" extra under the same key.
        intent.putExtra("clear_stack", "clear_stack");
        startActivity(intent);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api, String result) {
        try {
            // Any exception while parsing or handling, for example a cast or number format
            // failure, reaches the catch and shows the interface_error toast.
            switch (api) {
                case INVOKE_NLUSER_GET_CAMPANY_INFOBYID_NEW:
                    Jmodel jModel = GsonUtils.getJmodel(result, new TypeToken<CompanyInfo>() {
                    }.getType());
                    if ("0".equals(jModel.getError_code())) {
                        // The data is cast to CompanyInfo because the TypeToken above asked for
                        // that type.
                        companyInfo = (CompanyInfo) jModel.getData();
                        bindCompanyInfo();
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }

                    break;
                case ACTION_JOIN_IN_COMPANY: //加入企业
                    if (companyInfo == null) {
                        return;
                    }
                    jModel = GsonUtils.getJmodel(result, new TypeToken<SpaceInfo>() {
                    }.getType());
                    if ("0".equals(jModel.getError_code())) {
                        SpaceInfo spaceInfo = (SpaceInfo) jModel.getData();
                        // isOut 0 means the join awaits admin verification and 1 means the user
                        // joined directly. Any other value shows nothing.
                        if (spaceInfo.getIsOut() == 0) { //需要验证 isOut 0 需要验证、1 直接加入
                            showVerifyDialog(getString(R.string.witting_verify), String.format(getString(R.string.join_notice), ""));
                        } else if (spaceInfo.getIsOut() == 1) { //加入成功，展示提示，然后finish
                            // The success dialog lasts 1000 ms, and the thread below sleeps the
                            // same 1000 ms before returning RESULT_OK and finishing.
                            showCustomDialog(getString(R.string.join_success), 1000L);
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(1000L);
                                        setResult(RESULT_OK);
                                        finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
                case INVOKE_REMIND_ADMIN:
                    jModel = GsonUtils.getJmodel(result, new TypeToken<List<Object>>() {
                    }.getType());
                    if ("0".equals(jModel.getError_code())) {
                        ToastUtil.showToast(this, getString(R.string.has_remind));

                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
                case INVOKE_QZ_REVOKE_JOIN: //撤销申请
                    if (companyInfo == null) {
                        return;
                    }
                    jModel = GsonUtils.getJmodel(result, new TypeToken<List<Object>>() {
                    }.getType());
                    if ("0".equals(jModel.getError_code())) {
                        showVerifyDialog(getString(R.string.revoke_success_title), String.format(getString(R.string.revoke_success_content), companyInfo.getCompanyName()));

                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
                case INVOKE_USER_EXIT_SPACE:
                    // No data type is given; only error_code is read.
                    jModel = GsonUtils.getJmodel(result, null);
                    if ("0".equals(jModel.getError_code())) {
                        // obj is the company id boxed in exitSpace, unboxed here.
                        int targetId = (int) msg.obj;
                        boolean canExit = canLeaveQz(targetId);
                        if (canExit) {
                            List<QuanziData> datas = UserInfoManager.getInstance().getQzList();
                            Iterator<QuanziData> it = datas.iterator();
                            while (it.hasNext()) {
                                QuanziData item = it.next();
                                // A non-numeric id makes Integer.valueOf throw, which the outer
                                // catch turns into the interface_error toast.
                                int qzId = Integer.valueOf(item.getId());
                                if (qzId == (int) msg.obj) {
                                    it.remove();
                                    break;
                                }
                            }
                            UserInfoManager.getInstance().setQzList(datas);
                            setResult(RESULT_OK);
                            finish();
                        } else { //不能退出，则要先切换圈子再退出
                            switchQzForCompany(targetId);
                        }
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }

    /**
     * 展示数据
     */
    private void bindCompanyInfo() {
        //企业信息
        companyNameView.setText(companyInfo.getCompanyName());
        founderView.setText(companyInfo.getFounder());
        regNumView.setText(companyInfo.getReg_numbers());
        // reg_time is a string converted by DateUtil to another numeric string, then parsed again
        // and formatted. A non-numeric reg_time throws here and surfaces as the interface_error
        // toast in onPostExecute.
        String rawTime = DateUtil.phpTimeToJavaTime(Long.parseLong(companyInfo.getReg_time()));
        String regTime = DateUtil.getDateFormat2(Long.parseLong(rawTime));
        regTimeView.setText(regTime);
        // The group tag follows isDiworkGroup, and the company tag is always hidden.
        groupTagView.setVisibility(companyInfo.isDiworkGroup() ? View.VISIBLE : View.GONE);
        companyTagView.setVisibility(View.GONE);
        //当已经入驻时
        if (hasJoin) {
            //允许操作的类型：1、2-解散；3、4-退出；0-展示不可操作的原因
            if (companyInfo.getAllow_action_type() == 0) {
                // Type 0 shows the server's reason with a "*" prefix (errormsg "x" becomes "*x")
                // and hides all three action buttons.
                exitSpaceView.setVisibility(View.VISIBLE);
                exitSpaceView.setText(String.format("*%s", companyInfo.getErrormsg()));
                exitGroupButton.setVisibility(View.GONE);
                exitDiworkCompanyButton.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
            } else {
                exitSpaceView.setVisibility(View.GONE);
                // exitButton points at whichever exit button is visible, so the label set below
                // lands on the shown one.
                Button exitButton = exitGroupButton;
                // A group shows the upgrade and exit-group buttons. Anything else shows only the
                // company exit button.
                if (companyInfo.isDiworkGroup()) { //是帝工集团才显示升级按钮和解散按钮
                    upgradeButton.setVisibility(View.VISIBLE);
                    exitGroupButton.setVisibility(View.VISIBLE);
                    exitDiworkCompanyButton.setVisibility(View.GONE);
                } else {
                    exitDiworkCompanyButton.setVisibility(View.VISIBLE);
                    upgradeButton.setVisibility(View.GONE);
                    exitGroupButton.setVisibility(View.GONE);
                    exitButton = exitDiworkCompanyButton;
                }

                // Types 1 and 2 get dismiss and upgrade-now labels; 3 and 4 get exit and
                // contact-admin labels. The upgrade text is set even when that button is hidden.
                switch (companyInfo.getAllow_action_type()) {
                    case 1: //展示解散按钮
                    case 2:
                        exitButton.setText(getString(R.string.diwork_group_dismiss));
                        upgradeButton.setText(getString(R.string.upgrade_as_company_now));
                        break;
                    case 3: //展示退出
                    case 4:
                        exitButton.setText(getString(R.string.diwork_group_exit));
                        upgradeButton.setText(getString(R.string.contact_admin_to_upgrade));
                        break;
                }
            }
            //默认公司
            if (companyInfo.isDefault()) {
                navBar.setRightText(getString(R.string.qz_default));
                navBar.setRightText(true, getResources().getColor(R.color.color_9e));
            } else {
                navBar.setRightText(getString(R.string.qz_set_default));
                navBar.setRightText(true, getResources().getColor(R.color.main_text_color));
            }
        }
    }

    /**
     * 切换公司
     */
    private void switchQzForCompany(int companyId) {
        // The replacement is picked from the cached circles minus this company and its
        // sub-circles.
        Quanzi qzData = getDefaultQz(companyId);
        if (qzData != null) {
            QzAPIManager.getInstance().switchQz(qzData, false, new ResultCallback() {
                @Override
                public void onResult(int status, Object response) {
                    handleSwitchResult(status, (SwitchQz) response);
                }

                public void handleSwitchResult(int status, SwitchQz result) {
                    // A failed check logs the user out, opens login in a cleared task and
                    // finishes. A successful switch only finishes, without setting a result.
                    if (!ResponseHelper.checkStatusAndResponse(CompanyDetailActivity.this, status, result)) {
                        logoutUser();
                        openLoginCleared();
                        finish();
                        return;
                    }
                    finish();
                }
            });
        } else { //没有找到可切换的公司
            // With no other circle to switch to, the create-or-join screen opens and this screen
            // closes.
            startCreateOrJoin();
            finish();
        }
    }

    /**
     * 从剩余的圈子中找默认圈子，没有则取第一个
     */
    @Nullable
    private Quanzi getDefaultQz(int companyId) {
        // Prefers the circle flagged default, otherwise the first one. For example, [A,
        // B(default)] gives B, [A, C] gives A, and an empty or null list gives null.
        Quanzi defaultQz = null;
        List<Quanzi> lastJoinQzs = getQzListWithoutCompany(companyId);
        if (lastJoinQzs != null && lastJoinQzs.size() > 0) {
            for (Quanzi item : lastJoinQzs) {
                if (item.isDefault()) {
                    defaultQz = item;
                    break;
                }
            }
            if (defaultQz == null) {
                defaultQz = lastJoinQzs.get(0);
            }
        }
        return defaultQz;
    }

    private void startCreateOrJoin() {
        Intent intent = new Intent(this, CreateOrJoinCompanyActivity.class);
        intent.putExtra("typeFrom", "fromCompanyDetail");
        startActivity(intent);
    }

    private void openLoginCleared() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // 除去该公司及其子圈子后的圈子列表
    private List<Quanzi> getQzListWithoutCompany(int companyId) {
        // Removes the company and its direct sub-children from the list returned by
        // QzCacheManager, then returns that list.
        List<Quanzi> allQz = QzCacheManager.getInstance().getAllQzList();
        Quanzi group = QzCacheManager.getInstance().getQz(companyId);
        if (allQz != null) {
            allQz.remove(group);
        }
        List<Quanzi> subQz = group.getSubChildren();
        if (allQz != null && subQz != null) {
            allQz.removeAll(subQz);
        }
        return allQz;
    }

    private boolean canLeaveQz(int targetId) {
        // For example, with current circle 5: target 5 gives false; target 7 with sub-child 5
        // gives false; target 7 without it gives true.
        return targetId != UserInfoManager.getInstance().getQzId() && !containsCurrentQz(targetId);
    }

    /**
     * 是否包含当前公司
     */
    private boolean containsCurrentQz(int targetId) {
        // Only direct sub-children are checked. A target missing from the cache counts as not
        // containing the current circle.
        Quanzi targetQz = QzCacheManager.getInstance().getQz(targetId);
        if (targetQz != null) {
            List<Quanzi> subQz = targetQz.getSubChildren();
            if (subQz != null) {
                for (Quanzi item : subQz) {
                    if (item.getQzId() == UserInfoManager.getInstance().getQzId())
                        return true;
                }
            }
        }
        return false;
    }

    private void logoutUser() {
        // Clears the logout manager's state first, then the user info manager's.
        UserLogoutManager.INSTANCE.logout(this);
        UserInfoManager.getInstance().logout();
    }
}
