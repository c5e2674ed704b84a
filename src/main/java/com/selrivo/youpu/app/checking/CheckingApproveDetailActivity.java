/*
 * Shows the entries of one attendance record set for approval, either pending (TYPE 1, the
 * default) or already approved (TYPE 2), and lets the user agree to or refuse the selected pending
 * entries. onCreate runs initViews first, which reads TYPE, NAME and ROCAL_ID from the intent and
 * creates the ApprovalAdapter. It then runs loadData, which picks the request by type. Both fetch
 * callbacks fill the shared signUsers list and the adapter, and the adapter reports selection
 * counts back through updateSelectCount. Agree and refuse go through a confirm dialog to
 * submitApproval, whose callback reloads the list and sets RESULT_OK; a RESULT_OK from the
 * per-user detail screen also triggers a reload.
 */
package com.selrivo.youpu.app.checking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.ApprovalAdapter;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetApprovedRecord;
import com.selrivo.youpu.app.checking.http.request.RequestGetRocal;
import com.selrivo.youpu.app.checking.http.request.RequestUpdatePerRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovedRecord;
import com.selrivo.youpu.app.checking.http.response.ResponseGetRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdatePerRocal;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 待审核考勤界面展示类
 */
public class CheckingApproveDetailActivity extends CheckingBaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ApprovalAdapter.SelectionListener {

    private RelativeLayout radioGroupLayout;
    private ListView listView;
    private CheckBox selectAllBox;
    private TextView selectCountView;
    private Button refuseButton;
    private Button agreeButton;
    private RelativeLayout bottomBar;
    private LinearLayout emptyView;
    private ApprovalAdapter adapter;

    /**
     * Rows currently shown; onItemClick indexes into this list by list position, so it has to hold
     * the same rows the adapter was given.
     */
    private List<SignUser> signUsers; //用户考勤数据
    /**
     * Static, so it is shared by every instance of this screen; initViews overwrites it from the
     * ROCAL_ID extra on each create.
     */
    private static String rocalId = ""; //rocalid
    private String month = ""; //月份
    /**
     * Static like rocalId; 1 selects pending records and 2 approved ones, read from the TYPE extra
     * with 1 as default and forwarded to the detail screen on item click.
     */
    private static int type = 1; //1为待审批，2为已审批
    /**
     * Request code for the detail screen; onActivityResult reacts only to results carrying this
     * value.
     */
    private static int requestCode = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking_approve);
        initViews();
        loadData();
	}

    /**
     * Needs initViews to have run, since it uses the adapter, rocalId and type set there; with a
     * null or empty rocal id nothing is requested and the list stays empty. signUsers is reset to
     * an empty list before the request goes out.
     */
    private void loadData() {
        if (!StringUtils.isNullOrEmpty(rocalId)) {
            signUsers = new ArrayList<SignUser>();
            adapter.setSelectionListener(this);
            if (type == 1) {
                requestRocal();
            } else if (type == 2) {
                requestApprovedRecord();
            }

        }
    }

	protected void initViews() {
		radioGroupLayout = (RelativeLayout) findViewById(R.id.rl_radio_group);
		listView = (ListView) findViewById(R.id.lv_list);
		selectAllBox = (CheckBox) findViewById(R.id.cb_all_select);
		selectCountView = (TextView) findViewById(R.id.tv_select_count);
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
		emptyView = (LinearLayout) findViewById(R.id.not_data);

		// Both buttons share one AntiFastClickListener whose onValidClick hands the view to
		// onButtonClick, which dispatches by view id.
		AntiFastClickListener listener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                CheckingApproveDetailActivity.this.onButtonClick(v);
            }
        };
		agreeButton.setOnClickListener(listener);
		refuseButton.setOnClickListener(listener);
		initTitle();
		radioGroupLayout.setVisibility(View.GONE);
		// TYPE falls back to 1 when the extra is missing. Setting the title and, for non-pending
		// types, hiding the bottom bar both happen only when the NAME extra is non-empty.
		type = getIntent().getIntExtra("TYPE", 1);
		String name = getIntent().getStringExtra("NAME");
        if (!StringUtils.isNullOrEmpty(name)) {
            if (type == 1) {
                setTitleText(name + "的待审考勤");
            } else {
                setTitleText(name+"的已审考勤");
                bottomBar.setVisibility(View.GONE);
            }
        }
		listView.setEmptyView(emptyView);
		selectAllBox.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		// rocalId and the adapter are set last here because loadData reads them right after
		// initViews returns.
		rocalId = getIntent().getStringExtra("ROCAL_ID");
		adapter = new ApprovalAdapter(this);
		listView.setAdapter(adapter);
	}

    /** 待审批 */
    public void requestRocal() {
        showProgressDialog("");
        RequestGetRocal request = new RequestGetRocal();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setIsall(1);
        request.setRocalid(rocalId);
        CheckingApi.getInstance().requestRocal(request, detailCallback);
    }

    /** 已审批 */
    private void requestApprovedRecord() {
        showProgressDialog("");
        RequestGetApprovedRecord request = new RequestGetApprovedRecord();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setRocalid(rocalId);
        CheckingApi.getInstance().requestApprovedRecord(request, approvedCallback);
    }

    //待审批请求结果
    private ResponseCallback<ResponseGetRocal> detailCallback = new ResponseCallback<ResponseGetRocal>() {
        @Override
        public void onFailure() {
            dismissProgressDialog();
            ToastUtil.showShort(CheckingApproveDetailActivity.this, getResources().getString(R.string.net_disconnect));
        }

        @Override
        public void onSuccess(ResponseGetRocal response) {
            dismissProgressDialog();
            if (!response.isResponseOK() || response.flag != 0) return;

            signUsers = response.getSignUsers();
            if (signUsers != null && signUsers.size() > 0) {
                adapter.setData(signUsers, 2);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                signUsers = new ArrayList<SignUser>();
                adapter.setData(signUsers, 2);
                bottomBar.setVisibility(View.GONE);
            }
        }
    };

    //已审批请求结果
    private ResponseCallback<ResponseGetApprovedRecord> approvedCallback = new ResponseCallback<ResponseGetApprovedRecord>() {
        @Override
        public void onFailure() {
            dismissProgressDialog();
            ToastUtil.showShort(CheckingApproveDetailActivity.this, getResources().getString(R.string.net_disconnect));
        }

        @Override
        public void onSuccess(ResponseGetApprovedRecord response) {
            dismissProgressDialog();
            if (!response.isResponseOK() || response.flag != 0) return;
            signUsers = response.getSignUsers();
            if (signUsers != null && signUsers.size() > 0) {
                adapter.setData(signUsers, 3);
            }
        }
    };

    @Override
    public void updateSelectCount(int count) {
        selectCountView.setText("已选(" + (count) + ")");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectAll();
        } else {
            adapter.unselectAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddCheckingDetailActivity.class);
        SignUser signUser = signUsers.get(position);
        signUser.setRocalid(rocalId);
        intent.putExtra("RESULT_USER_AT_ENTITY", signUser);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Both actions need at least one selected row; otherwise a toast asks the user to pick records
     * and no dialog opens.
     */
    private void onButtonClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_agree) {
            if (adapter.getSelectedUsers().size() > 0) {
                showAgreeDialog();
            } else {
                ToastUtils.showShort(this, "请选择考勤记录！");
            }
        } else if (viewId == R.id.btn_refuse) {
            if (adapter.getSelectedUsers().size() > 0) {
                showRefuseDialog();
            } else {
                ToastUtils.showShort(this, "请选择考勤记录！");
            }
        }
    }

    /**
     * approval is 0 from the agree dialog and 1 from the refuse dialog; all is set to false and
     * the absent ids are listed one by one.
     */
    private void submitApproval(Vector<String> absentIds, int approval, String month) {
        showProgressDialog("");
        RequestUpdatePerRocal request = new RequestUpdatePerRocal();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setAll(false);
        request.setAbsents(absentIds);
        request.setApproval(approval);
        request.setMonth(month);

        CheckingApi.getInstance().requestUpdatePerRocal(request, updateCallback);
    }

    /**
     * Success needs an OK response, flag 0 and the exact success message text; then a toast is
     * shown, the list is reloaded and RESULT_OK is set for the caller. Other flags or messages
     * show the server message, and a non-OK response shows the network error text.
     */
    private ResponseCallback<ResponseUpdatePerRocal> updateCallback = new ResponseCallback<ResponseUpdatePerRocal>() {
        @Override
        public void onFailure() {
            dismissProgressDialog();
            ToastUtil.showShort(CheckingApproveDetailActivity.this, getResources().getString(R.string.net_disconnect));
        }

        @Override
        public void onSuccess(ResponseUpdatePerRocal response) {
            dismissProgressDialog();
            if (response.isResponseOK()) {
                if (response.flag == 0 && response.getResMessage().equals("成功")) {
                    ToastUtil.showShort(CheckingApproveDetailActivity.this, "审批成功!");
                    loadData();
                    setResult(RESULT_OK);
                } else {
                    ToastUtil.showShort(CheckingApproveDetailActivity.this, response.getMessage());
                }

            } else {
                ToastUtil.showShort(CheckingApproveDetailActivity.this, getResources().getString(R.string.net_disconnect));

            }
        }
    };

    /**
     * The positive button re-reads the selection when pressed and sends nothing if it has become
     * empty; cancel does nothing.
     */
    private void showRefuseDialog() {
        CustomDialog dialog = createConfirmDialog("拒绝之后不可撤销,确定拒绝补考勤？",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Vector<String> absentIds = getSelectedAbsentIds();
                        if (absentIds == null || absentIds.size() <= 0) {
                            return;
                        }

                        submitApproval(absentIds, 1, month);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialog.show();
    }

    /**
     * Same flow as showRefuseDialog, but it submits approval code 0.
     */
    private void showAgreeDialog() {
        CustomDialog dialog = createConfirmDialog("同意之后不可撤销，确定同意补考勤？",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Vector<String> absentIds = getSelectedAbsentIds();
                        if (absentIds == null || absentIds.size() <= 0) {
                            return;
                        }

                        submitApproval(absentIds, 0, month);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialog.show();
    }

    /**
     * Builds a two-button dialog titled with the prompt string; the caller has to show it.
     */
    private CustomDialog createConfirmDialog(String message, DialogInterface.OnClickListener oKListener, DialogInterface.OnClickListener cancelListener) {
        return new CustomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.mail_prompt))
                .setMessage(message)
                .setPositiveButton("确定", oKListener)
                .setNegativeButton("取消", cancelListener)
                .create();
    }

    /**
     * Maps the adapter's selected users to their absent ids in the order the adapter returns them,
     * so three selected users give a vector of three ids. An empty selection gives an empty
     * vector, which both dialogs treat as nothing to send.
     */
    private Vector<String> getSelectedAbsentIds() {
        Vector<String> absentIds = new Vector<String>();
        List<SignUser> signUsers = adapter.getSelectedUsers();
        for (SignUser user : signUsers) {
            absentIds.add(user.getAbsentID());
        }

        return absentIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CheckingApproveDetailActivity.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (type == 1) {
                requestRocal();
            } else if (type == 2) {
                requestApprovedRecord();
            }
        }
    }

}
