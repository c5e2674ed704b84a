/*
 * Shows the signed-in user's absence records for the current attendance period and leads either to
 * one record or to batch make-up. onCreate stops early when there is no login user; otherwise it
 * registers with EventBus, wires the views and requests the list. The response callback fills the
 * adapter and keeps the records that still need make-up in the static absenceUsers field, which
 * AddCheckinListActivity reads and then clears. A SignRefreshDataEvent reloads the list, and
 * onDestroy posts one so other registered screens reload as well.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.CheckingListAdapter;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetMyAbsenceList;
import com.selrivo.youpu.app.checking.http.response.ResponseGetMyAbsenceList;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缺勤记录列表界面
 */

public class AbsenceCheckingListActivity extends CheckingBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * 考勤月份
     */
    private TextViewPlus monthView;
    /**
     * 补考勤按钮
     */
    private TextView addCheckinView;

    /**
     * 列表
     */
    private ListView listView;

    /**
     * 适配器
     */
    private CheckingListAdapter adapter;

    /**
     * 待补考勤的缺勤数据
     */
    public static List<SignUser> absenceUsers;
    /**
     * 缺勤数据
     */
    private List<SignUser> signUsers;
    /**
     * 空数据布局
     */
    private LinearLayout dataLayout;

    /**
     * Handles the reply to requestAbsenceList. A reply whose flag is not 0 only hides the progress
     * dialog, leaving the list, header and make-up button as they were.
     */
    private ResponseCallback<ResponseGetMyAbsenceList> absenceListCallback = new ResponseCallback<ResponseGetMyAbsenceList>() {

        @Override
        public void onSuccess(ResponseGetMyAbsenceList responseBean) {
            dismissProgressDialog();
            if (responseBean.flag == 0) {
                String month = responseBean.getMonth();

                // The month text from the server replaces the range that showDateRange drew at
                // startup.
                monthView.setText(month);

                signUsers = responseBean.getAbsenceList();
                if (signUsers != null && signUsers.size() > 0) {
                    adapter.setData(signUsers, 1);
                    // absenceUsers is static so AddCheckinListActivity can read it without extras.
                    // The make-up button is shown only when at least one record passes
                    // filterMissed.
                    absenceUsers = filterMissed(signUsers);
                    if (absenceUsers.size() > 0) {
                        addCheckinView.setVisibility(View.VISIBLE);
                    } else {
                        addCheckinView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty list rather than null clears the old rows, so the empty view set in
                    // setupViews appears.
                    adapter.setData(new ArrayList<SignUser>(), 1);
                    // Null, not empty, so onAddClick returns at once without showing a toast.
                    absenceUsers = null;
                    addCheckinView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure() {
            dismissProgressDialog();
            ToastUtils.showShort(AbsenceCheckingListActivity.this, "获取缺勤记录失败！");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //基础数据缺失时不继续初始化
        if (getLoginUser() == null) {
            // In this case the layout is never set and the views stay null.
            return;
        }
        setContentView(R.layout.activity_absence_checkin_list);
        // Registers before the first request so refresh events posted by AddCheckingActivity reach
        // onEventMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // findViews must run before setupViews, because setupViews writes into monthView and
        // listView.
        findViews();
        setupViews();
        initData();
    }

    private void findViews() {
        monthView = (TextViewPlus) findViewById(R.id.tv_date);
        addCheckinView = (TextView) findViewById(R.id.tv_addCheckin);
        listView = (ListView) findViewById(R.id.lv_list);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);

        AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                onAddClick(v);
            }
        };
        addCheckinView.setOnClickListener(antiFastClickListener);
    }

    /**
     * 获取列表
     */
    private void initData() {
        // initData is also the refresh path, so the cached list is reset before each new request.
        signUsers = new ArrayList<>();
        requestAbsenceList();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitleText("缺勤列表");
        showDateRange();
        adapter = new CheckingListAdapter(this);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setEmptyView(dataLayout);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 考勤周期为上月26日至本月25日
     */
    private void showDateRange() {
        // Example: on the 28th of December, month 12 becomes 13 because the day is past 25, then
        // wraps to 1, and lastMonth is 12, giving "12月26日-1月25日". On the 10th of March the text is
        // "2月26日-3月25日".
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("MM");
        String month = sdf.format(currentDate);

        sdf.applyPattern("dd");
        String day = sdf.format(currentDate);

        int monthInt = Integer.parseInt(month);
        int dayInt = Integer.parseInt(day);

        if (dayInt > 25) {
            // This simply adds one to monthInt.
            monthInt = ++monthInt;
        }
        //跨年时月份回绕
        if (monthInt > 12) {
            monthInt = 1;
        }
        int lastMonth = monthInt == 1 ? 12 : monthInt - 1;

        String mCurrentMonth = lastMonth + "月26日" + "-" + monthInt + "月25日";
        if (monthView != null) {
            monthView.setText(mCurrentMonth);
        }

    }

    /**
     * 从缺勤列表过滤出未签到状态的缺勤记录
     *
     * @param data 缺勤列表
     * @return 过滤后的记录
     */
    private List<SignUser> filterMissed(List<SignUser> data) {
        List<SignUser> unSign = new ArrayList<>();
        for (SignUser user : data) {
            int step = user.getStep();
            // Steps 1, 2 and 3 are left out. Every other step value, 0 included, counts as a
            // record still to be made up.
            if (step != 1 && step != 2 && step != 3) {
                unSign.add(user);
            }
        }
        return unSign;
    }


    /**
     * 补考勤按钮监听
     *
     * @param view 控件本身
     */
    private void onAddClick(View view) {
        if (view.getId() == R.id.tv_addCheckin) {
            // absenceUsers is null before the first successful load, after an empty result, and
            // after AddCheckinListActivity has taken it. In all these cases taps do nothing until
            // the list reloads.
            if (absenceUsers == null)
                return;
            if (signUsers != null && signUsers.size() > 0) {
                if (absenceUsers.size() > 0) {
                    // No extras are passed, because the next screen takes its records from the
                    // static absenceUsers field.
                    Intent intent = new Intent(this, AddCheckinListActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, "没有缺勤纪录！");
                }
            } else {
                ToastUtils.showShort(this, "没有缺勤纪录！");
            }
        }
    }

    /**
     * 获取缺勤记录
     */
    public void requestAbsenceList() {
        // The progress dialog shown here is dismissed in both branches of absenceListCallback.
        showProgressDialog("");
        RequestGetMyAbsenceList requestBean = new RequestGetMyAbsenceList();
        requestBean.setUid(CheckinUserInfo.getUid());
        requestBean.setRandom("");
        requestBean.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestMyAbsenceList(requestBean, absenceListCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes the adapter's data, which holds the full list set in onSuccess and
        // not the filtered one.
        SignUser bean = (SignUser) adapter.getData().get(position);
        // A record with isRecord "1" opens the detail screen. Any other value opens the single-day
        // make-up form, which reads the record from the SIGN_USER extra.
        if (bean.getIsRecord().equals("1")) {
            intent.setClass(this, CheckingDetailActivity.class);
        } else {
            intent.setClass(this, AddCheckingActivity.class);
        }
        intent.putExtra("SIGN_USER", bean);
        startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for each SignRefreshDataEvent. Only events with
     * isRefresh set reload the list.
     */
    public void onEventMainThread(SignRefreshDataEvent event) {
        if (event.isRefresh) {
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This screen is unregistered just before posting, so it does not receive its own event;
        // only other subscribers reload.
        SignRefreshDataEvent event = new SignRefreshDataEvent();
        event.isRefresh = true;
        EventBus.getDefault().post(event);
        // Drops the static list so it does not outlive this screen.
        absenceUsers = null;
    }

}
