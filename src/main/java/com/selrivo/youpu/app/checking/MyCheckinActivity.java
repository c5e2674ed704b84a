package com.selrivo.youpu.app.checking;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.Util;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.MyAttendanceBean;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetMyAttendance;
import com.selrivo.youpu.app.checking.http.response.ResponseGetMyAttendance;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考勤：今天的班次时段，以及线下签到和线上补签记录
 */
public class MyCheckinActivity extends CheckingBaseActivity {

    private TextView todayView;
    private TextView timeBucketView;
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_checking_my_checkin);
        initTitle();
        setTitleText("我的考勤");
        todayView = (TextView) findViewById(R.id.tv_my_checkin_today);
        timeBucketView = (TextView) findViewById(R.id.tv_my_checkin_time_bucket);
        ListView listView = (ListView) findViewById(R.id.lv_my_checkin);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        requestMyAttendance();
    }

    private void requestMyAttendance() {
        showProgressDialog("");
        RequestGetMyAttendance request = new RequestGetMyAttendance();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestMyAttendance(request, new ResponseCallback<ResponseGetMyAttendance>() {
            @Override
            public void onResponse(ResponseGetMyAttendance response) {
                dismissProgressDialog();
                if (response == null || response.flag != 0 || response.getMyAttendanceBean() == null) {
                    return;
                }
                MyAttendanceBean bean = response.getMyAttendanceBean();
                todayView.setText(bean.getToday());
                timeBucketView.setText(bean.getTimeBucket());
                rows.clear();
                if (bean.getSignList() != null) {
                    for (MyAttendanceBean.SignData data : bean.getSignList()) {
                        if (data.getDataType() == 1) {
                            rows.add(data.getTime() + "  签到  " + data.getAddress());
                        } else {
                            rows.add(data.getGap() + "  补签 " + data.getStep() + "  " + data.getReason());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
