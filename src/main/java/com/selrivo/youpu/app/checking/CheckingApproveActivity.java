/*
 * Lets the current user review supplementary-attendance records awaiting approval and browse the
 * ones already handled. A radio group switches between the pending list (listType 1) and the
 * processed list (listType 2). Each switch clears the adapter, shows a progress dialog and sends a
 * request through CheckingApi; the matching callback dismisses the dialog and hands the returned
 * SignUser list to the adapter. The signUsers field holds the rows currently shown, and both row
 * clicks and batch approval index into it. Batch refuse and agree go through a confirmation dialog
 * and reload the pending list on success, and a RESULT_OK from the detail screen reloads whichever
 * list is active.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.ApprovalAdapter;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetApprovalPendingList;
import com.selrivo.youpu.app.checking.http.request.RequestGetProcessedList;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovalPendingList;
import com.selrivo.youpu.app.checking.http.response.ResponseGetProcessedList;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateRocal;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 考勤审批
 */
public class CheckingApproveActivity extends CheckingBaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, ApprovalAdapter.SelectionListener {

    /**
     * Bar holding the select-all box, the selection count and the refuse/agree buttons. It is
     * shown only when a pending list arrives with at least one row, and hidden for empty, null or
     * processed lists.
     */
    private RelativeLayout bottomBar;

    private CheckBox selectAllCheck;

    private TextView selectCountText;

    private Button refuseButton;

    private Button agreeButton;

    private ListView listView;

    private LinearLayout emptyLayout;

    private RadioGroup typeGroup;

    /**
     * Replaced wholesale by each list response. onItemClick and getSelectedRocalIds both index
     * into it, so its order must follow the adapter's row positions.
     */
    private List<SignUser> signUsers;

    private ApprovalAdapter adapter;

    private TextView rightText;

    //列表类型 ，1 代办列表， 2已办列表

    private int listType = 1;

    /**
     * Tag for the detail screen started in onItemClick; onActivityResult reloads only when a
     * result comes back with this same code.
     */
    private int requestCode = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking_approve);
        // initViews must run first, because initData attaches the header and adapter to the
        // listView that initViews looks up.
        initViews();
        initData();
    }

    private void initData() {
        signUsers = new ArrayList<SignUser>();
        adapter = new ApprovalAdapter(this);

        // The header is added before setAdapter and sits at list position 0, which is why
        // onItemClick subtracts one from the position.
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        // 默认加载代办列表
        loadPendingList();
    }

    /**
     * 加载代办列表
     */
    private void loadPendingList() {
        showProgressDialog("");
        // Clearing first removes the old rows while the request is in flight;
        // pendingListener.onResponse dismisses the progress dialog.
        adapter.clear();
        // 请求列表数据
        RequestGetApprovalPendingList request = new RequestGetApprovalPendingList();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        Vector<String> ririds = new Vector<String>();
        ririds.add(CheckinUserInfo.getUid());
        CheckingApi.getInstance().requestApprovalPendingList(request, pendingListener);
    }

    /**
     * 加载已办列表
     */
    private void loadProcessedList() {
        showProgressDialog("");
        adapter.clear();
        // 请求列表数据
        RequestGetProcessedList request = new RequestGetProcessedList();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setRocalid(CheckinUserInfo.getUid());
        CheckingApi.getInstance().requestProcessedList(request, processedListener);
    }

    protected void initViews() {

        rightText = (TextView)findViewById(R.id.right);

        listView = (ListView)findViewById(R.id.lv_list);

        bottomBar = (RelativeLayout)findViewById(R.id.rl_bottombar);

        selectAllCheck = (CheckBox)findViewById(R.id.cb_all_select);
        selectCountText = (TextView)findViewById(R.id.tv_select_count);
        refuseButton = (Button)findViewById(R.id.btn_refuse);
        agreeButton = (Button)findViewById(R.id.btn_agree);
        emptyLayout = (LinearLayout)findViewById(R.id.not_data);

        typeGroup = (RadioGroup)findViewById(R.id.radioGroup);

        // One debounced listener is shared by the title-bar text and both batch buttons.
        // AntiFastClickListener passes only the clicks it accepts to onValidClick, and
        // onButtonClick then dispatches by view id.
        AntiFastClickListener listener = new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {
                onButtonClick(v);
            }
        };

        rightText.setOnClickListener(listener);
        refuseButton.setOnClickListener(listener);
        agreeButton.setOnClickListener(listener);

        initTitleBar();

        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextColor(getResources().getColor(R.color.approve_green));
            rightText.setText("审批授权");
        }
        setTitleText("考勤审批");
        if (listView != null) {
            listView.setEmptyView(emptyLayout);
            listView.setOnItemClickListener(this);
        }

        if (selectAllCheck != null) {
            selectAllCheck.setOnCheckedChangeListener(this);
        }
        if (typeGroup != null) {

            typeGroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Builds the header label for an attendance period that runs from the 26th of one month to the
     * 25th of the next. After the 25th the period began this month: on 28 December, month 12 gives
     * "12月26日 － 1月25日", because 12 % 12 + 1 is 1. Otherwise it began last month: on 10 January the
     * previous month wraps to 12, giving the same label.
     */
    private String buildMonthRangeTitle() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        Date date = new Date();
        String str = formatter.format(date);

        int month = Integer.parseInt(str);

        SimpleDateFormat dateformat = new SimpleDateFormat("dd");
        Date dates = new Date();

        String day = dateformat.format(dates);
        int nowDay = Integer.parseInt(day);
        String monthRangeTitle = "";
        if (nowDay > 25) {

            monthRangeTitle = month + "月26日 － " + (month % 12 + 1) + "月25日";
        } else {

            monthRangeTitle = (month == 1 ? 12 : month - 1) + "月26日 － " + month + "月25日";
        }

        return monthRangeTitle;
    }

    /**
     * 按钮点击事件
     */
    private void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.right) {
            // Opens a page screen whose url extra carries the current uid as a query parameter and
            // whose title comes from a string resource.
            Intent intent = new Intent(this, FoundDetailsActivity.class);

            intent.putExtra("url", "https://h.portal.example/OutsideSignInPersonLeader.aspx?UserID="
                    + CheckinUserInfo.getUid());
            intent.putExtra("title", getString(R.string.sign_mgrpop_approval));
            startActivity(intent);
        } else if (id == R.id.btn_refuse) {
            showRefuseDialog();
        } else if (id == R.id.btn_agree) {
            showAgreeDialog();
        }
    }

    /**
     * 获取选中的条目关键字列表
     */
    private Vector<String> getSelectedRocalIds() {
        // The adapter's selection map is walked by integer keys 0 to size-1, and each key is used
        // as an index into signUsers. The map must therefore be keyed by row position with one
        // entry per row. When nothing is checked the vector comes back empty.
        Vector<String> selectedIds = new Vector<String>();
        HashMap<Integer, Boolean> selectionMap = adapter.getSelectionMap();
        for (int i = 0; i < selectionMap.size(); i++) {
            if (selectionMap.get(i)) {
                selectedIds.add(signUsers.get(i).getRocalid());
            }
        }
        return selectedIds;
    }

    /**
     * Sends one batch update for the given ids with setAll(false). The refuse dialog passes
     * approval 1 and the agree dialog passes 0, and the result is handled in updateListener.
     */
    private void submitApproval(Vector<String> rocalids, int approval) {
        showProgressDialog("");

        RequestUpdateRocal request = new RequestUpdateRocal();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setAll(false);
        request.setRocalids(rocalids);
        request.setApproval(approval);
        CheckingApi.getInstance().requestUpdateRocal(request, updateListener);
    }

    /**
     * 显示拒绝提示
     */
    private void showRefuseDialog() {
        CustomDialog customDialog = createConfirmDialog("拒绝之后不可撤销,确定拒绝补考勤？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vector<String> rocalids = getSelectedRocalIds();
                // With an empty selection, confirming sends no request at all.
                if (rocalids != null && rocalids.size() > 0) {
                    submitApproval(rocalids, 1);
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        customDialog.show();

    }

    /**
     * 显示同意提示
     */
    private void showAgreeDialog() {
        CustomDialog customDialog = createConfirmDialog("同意之后不可撤销，确定同意补考勤？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vector<String> rocalids = getSelectedRocalIds();
                if (rocalids != null && rocalids.size() > 0) {
                    submitApproval(rocalids, 0);
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        customDialog.show();

    }

    /**
     * 创建确认框
     *
     * @param message 显示内容
     * @param ocoListener 确认回调
     * @param cancelListener 取消回调
     */
    private CustomDialog createConfirmDialog(String message, DialogInterface.OnClickListener ocoListener,
            DialogInterface.OnClickListener cancelListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.mail_prompt)).setMessage(message)
                .setPositiveButton("确定", ocoListener)
                .setNegativeButton("取消", cancelListener);

        CustomDialog customDialog = builder.create();

        return customDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header as 0, so position 1 maps to signUsers index 0, and a
        // click on the header itself is ignored.
        int index = position - 1;
        if (index < 0) {
            return;
        }
        Intent intent = new Intent(this, CheckingApproveDetailActivity.class);
        intent.putExtra("ROCAL_ID", signUsers.get(index).getRocalid());
        // The current list type goes along so the detail screen receives the same 1 or 2 this
        // screen uses.
        intent.putExtra("TYPE", listType);
        intent.putExtra("NAME", signUsers.get(index).getName());
        // Started for a result so that onActivityResult can refresh the list once the detail
        // screen returns OK.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void updateSelectCount(int count) {
        selectCountText.setText("已选(" + count + ")");
    }

    /**
     * 全选
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking or unchecking the box selects or clears every row in the adapter.
        if (isChecked) {
            adapter.selectAll();
        }
        else {
            adapter.unselectAll();
        }
    }

    /**
     * 加载不同类型的数据列表
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_item1 is treated as the processed list. The bottom bar is hidden at
        // once in that mode, and only pendingListener makes it visible again after switching back.
        if (checkedId == R.id.rb_item1) {
            listType = 1;
            loadPendingList();
        }
        else {
            listType = 2;
            loadProcessedList();
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the pending-list reply. Only flag 0 on an OK response updates the rows; any other
     * flag shows the server's message.
     */
    private ResponseCallback<ResponseGetApprovalPendingList> pendingListener = new ResponseCallback<ResponseGetApprovalPendingList>() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onResponse(ResponseGetApprovalPendingList response) {
            dismissProgressDialog();
            if (response.isResponseOK()) {
                if (response.flag == 0) {
                    signUsers = response.getSignList();
                    if (signUsers != null) {
                        if (signUsers.size() == 0) {
                            // An empty list hides the bar without calling setData, so the adapter
                            // stays as loadPendingList cleared it.
                            bottomBar.setVisibility(View.GONE);
                        }
                        else {
                            adapter.setData(signUsers, 1);
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        bottomBar.setVisibility(View.GONE);
                    }

                }
                else {
                    ToastUtil.showShort(CheckingApproveActivity.this, response.getResMessage());
                }
            }
            else {
                // A response that is not OK is reported as a network disconnect, whatever the
                // flag.
                ToastUtil.showShort(CheckingApproveActivity.this, getResources().getString(R.string.net_disconnect));
            }
        }

    };

    /**
     * Handles the batch approve/refuse reply. Success needs flag 0 and a message exactly equal to
     * "成功"; only then is the pending list reloaded, which also clears the adapter and its
     * selection.
     */
    private ResponseCallback<ResponseUpdateRocal> updateListener = new ResponseCallback<ResponseUpdateRocal>() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onResponse(ResponseUpdateRocal response) {
            dismissProgressDialog();
            if (response.isResponseOK()) {
                if (response.flag == 0) {
                    if (response.getResMessage().equals("成功")) {
                        ToastUtil.showShort(CheckingApproveActivity.this, "审批成功!");
                        loadPendingList();
                    }
                    else {

                        // With flag 0 but any other message text, the message is shown and the
                        // list stays as it was.
                        ToastUtil.showShort(CheckingApproveActivity.this, response.getResMessage());
                    }
                }
                else {
                    ToastUtil.showShort(CheckingApproveActivity.this, response.getResMessage());
                }
            }
            else {
                ToastUtil.showShort(CheckingApproveActivity.this, getResources().getString(R.string.net_disconnect));
            }
        }

    };

    /**
     * Handles the processed-list reply, which reads its rows from getUserList rather than
     * getSignList.
     */
    private ResponseCallback<ResponseGetProcessedList> processedListener = new ResponseCallback<ResponseGetProcessedList>() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onResponse(ResponseGetProcessedList response) {
            dismissProgressDialog();
            if (response.isResponseOK()) {
                if (response.flag == 0) {
                    if (signUsers != null) {
                        // The previous list object is emptied before the field is pointed at the
                        // new response list.
                        signUsers.clear();
                    }

                    signUsers = response.getUserList();
                    if (signUsers != null) {
                        // Passes mode 4 where the pending callback passes 1. When the list is null
                        // the adapter keeps the empty state from loadProcessedList.
                        adapter.setData(signUsers, 4);
                    }

                }
                else {
                    ToastUtil.showShort(CheckingApproveActivity.this, response.getResMessage());
                }
            }
            else {
                ToastUtil.showShort(CheckingApproveActivity.this, getResources().getString(R.string.net_disconnect));
            }

        }

    };

    /**
     * Built once in initData, so the period label reflects the day the screen was created and is
     * not recomputed on list reloads. Margins, icon size and padding are given in dp and converted
     * to pixels.
     */
    private View createHeaderView() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.checking_bg));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(Util.dip2px(this, 15), Util.dip2px(this, 6), 0, Util.dip2px(this, 6));

        TextViewPlus textView = new TextViewPlus(this);
        textView.setLayoutParams(params);
        textView.setLeftWidth(Util.dip2px(this, 20));
        textView.setLeftHeight(Util.dip2px(this, 20));
        textView.setCompoundDrawablePadding(Util.dip2px(this, 7));
        textView.setDrawable(0, R.drawable.icon_checking_month);
        textView.setTextColor(getResources().getColor(R.color.black_9));
        textView.setTextSize(14.0f);
        textView.setText(buildMonthRangeTitle());
        layout.addView(textView);
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry this screen's request code and RESULT_OK trigger a reload. Since
        // listType is always 1 or 2, exactly one of the two branches runs.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            if (listType == 1) {

                loadPendingList();
            }
            if (listType == 2) {
                loadProcessedList();
            }

        }
    }

}
