package com.selrivo.youpu.app.checking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.AddCheckinIntervalBean;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.custom.view.AddCheckingIntervalView;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateDayPatch;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateDayPatch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量补考勤：DATE 为逗号分隔的多个日期（MM-dd），GAP 为各日期的缺勤时段，填写一个补考勤时段后按日期逐个提交（带上该日的时段），全部成功后通知缺勤列表刷新并返回 RESULT_OK
 */
public class BatchAddCheckinActivity extends CheckingBaseActivity implements View.OnClickListener {

    private AddCheckingIntervalView intervalView;
    private String[] dates;
    private String[] gaps;
    private int submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_checking_batch_add);
        initTitle();
        setTitleText("补考勤");
        String date = getIntent().getStringExtra("DATE");
        dates = date == null || date.isEmpty() ? new String[0] : date.split(",");
        gaps = getIntent().getStringArrayExtra("GAP");
        ((TextView) findViewById(R.id.tv_batch_add_dates)).setText(date);
        intervalView = new AddCheckingIntervalView(this);
        intervalView.setIntervalName(0);
        ((LinearLayout) findViewById(R.id.ll_batch_add_interval)).addView(intervalView);
        findViewById(R.id.tv_batch_add_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dates.length == 0) {
            return;
        }
        List<AddCheckinIntervalBean> values = new ArrayList<AddCheckinIntervalBean>();
        values.add(new AddCheckinIntervalBean(intervalView.getStartTime(), intervalView.getEndTime(),
                intervalView.getReason(), intervalView.getEditContent()));
        showProgressDialog("");
        submitted = 0;
        for (int i = 0; i < dates.length; i++) {
            RequestUpdateDayPatch request = new RequestUpdateDayPatch();
            request.setUid(CheckinUserInfo.getUid());
            request.setVersion(Util.getVersionName(this));
            request.setDate(dates[i]);
            request.setGap(AddCheckingActivity.trimGap(gaps[i]));
            request.setIntervals(values);
            CheckingApi.getInstance().requestUpdateDayPatch(request, new ResponseCallback<ResponseUpdateDayPatch>() {
                @Override
                public void onResponse(ResponseUpdateDayPatch response) {
                    if (response == null || response.flag != 0) {
                        dismissProgressDialog();
                        ToastUtil.showShortToast(BatchAddCheckinActivity.this,
                                response != null ? response.getResMessage() : getString(R.string.net_disconnect));
                        return;
                    }
                    submitted++;
                    if (submitted == dates.length) {
                        dismissProgressDialog();
                        SignRefreshDataEvent event = new SignRefreshDataEvent();
                        event.isRefresh = true;
                        EventBus.getDefault().post(event);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
