/*
 * Make-up form for one absence record, received as the SIGN_USER extra. It shows the record's date
 * with its weekday and its gap, lets the user add up to ten interval views, and sends them all in
 * one RequestUpdateDayPatch. onCreate reads the intent only after findViews and setupViews,
 * because fillFields writes into the views found there. On a flag-0 reply it shows the server
 * message, posts SignRefreshDataEvent so the absence list reloads, and finishes.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.AddCheckinIntervalBean;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.custom.view.AddCheckingIntervalView;
import com.selrivo.youpu.app.checking.files.CheckingUtils;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateDayPatch;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateDayPatch;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加考勤界面
 */

public class AddCheckingActivity extends CheckingBaseActivity {

    /**
     * 添加时间控件
     */
    private RelativeLayout addIntervalLayout;

    /**
     * 提交控件
     */
    private TextView submitView;

    /**
     * 总布局
     */
    private LinearLayout intervalContainer;


    /**
     * 日期
     */
    private TextView dateView;

    /**
     * 时间
     */
    private TextView timeView;

    /**
     * 考勤信息
     */
    private SignUser signUser;

    /**
     * When isResponseOK is false, the only effect is dismissing the dialog; no message is shown.
     */
    private ResponseCallback<ResponseUpdateDayPatch> patchCallback = new ResponseCallback<ResponseUpdateDayPatch>() {

        @Override
        public void onSuccess(ResponseUpdateDayPatch responseBean) {
            dismissProgressDialog();
            if (responseBean.isResponseOK()) {
                if (responseBean.flag == 0) {
                    ToastUtils.showShort(AddCheckingActivity.this, responseBean.getMsg());
                    SignRefreshDataEvent event = new SignRefreshDataEvent();
                    event.isRefresh = true;
                    // This reaches AbsenceCheckingListActivity.onEventMainThread, which reloads
                    // the absence list.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    ToastUtils.showShort(AddCheckingActivity.this, responseBean.getResMessage());
                }
            }
        }

        @Override
        public void onFailure() {
            dismissProgressDialog();
            ToastUtils.showShort(AddCheckingActivity.this, "提交失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addchecking);
        findViews();
        setupViews();
        // readIntent runs last because fillFields writes into dateView and timeView.
        readIntent();

    }

    /**
     * 获取控件
     */
    private void findViews() {
        addIntervalLayout = (RelativeLayout) findViewById(R.id.rl_addInterval);
        submitView = (TextView) findViewById(R.id.tv_submit);
        intervalContainer = (LinearLayout) findViewById(R.id.ll_inverval);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);

        AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                AddCheckingActivity.this.onClick(v);
            }
        };
        submitView.setOnClickListener(antiFastClickListener);
        addIntervalLayout.setOnClickListener(antiFastClickListener);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The record is the one AbsenceCheckingListActivity.onItemClick put under this key.
        signUser = (SignUser) intent.getSerializableExtra("SIGN_USER");
        fillFields();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitleText("补考勤");
    }

    /**
     * 填字段
     */
    private void fillFields() {
        dateView.setText(formatDate(signUser.getDate()));
        timeView.setText(signUser.getGap());
    }

    /**
     * 监听
     *
     * @param view 控件
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            List<AddCheckinIntervalBean> values = new ArrayList<>();
            // Every child of intervalContainer is cast to AddCheckingIntervalView, so only such
            // views may be added to it. Each child becomes one bean, in on-screen order.
            for (int i = 0; i < intervalContainer.getChildCount(); i++) {
                AddCheckingIntervalView intervalView = (AddCheckingIntervalView) intervalContainer.getChildAt(i);
                String startTime = intervalView.getStartTime();
                String endTime = intervalView.getEndTime();
                String reason = intervalView.getReason();
                String content = intervalView.getEditContent();
                AddCheckinIntervalBean bean = new AddCheckinIntervalBean(startTime, endTime, reason, content);
                values.add(bean);
            }
            submitIntervals(values);
        } else if (id == R.id.rl_addInterval) {
            // The count taken before adding is the new view's index, so the first interval is
            // named with 0.
            int count = intervalContainer.getChildCount();
            //添加补考勤时间段限制
            if (count < 10) {
                AddCheckingIntervalView addCheckingIntervalView = new AddCheckingIntervalView(this);
                intervalContainer.addView(addCheckingIntervalView);
                addCheckingIntervalView.setIntervalName(count);
                addCheckingIntervalView.removeIcon.setVisibility(View.VISIBLE);
            } else {
                // The 11th tap and any later ones only show this toast.
                ToastUtils.showLong(this, "最多添加10个区间!");
            }
        }
    }

    /**
     * 提交补考勤
     *
     * @param values 补考勤时间
     */
    public void submitIntervals(List<AddCheckinIntervalBean> values) {
        showProgressDialog("");
        RequestUpdateDayPatch requestBean = new RequestUpdateDayPatch();
        requestBean.setUid(CheckinUserInfo.getUid());
        requestBean.setRandom("");
        requestBean.setVersion(Util.getVersionName(this));
        // The full date is sent here, unlike the batch screen, which drops the part before the
        // first '-'.
        requestBean.setDate(signUser.getDate());
        String gap = signUser.getGap();
        // The gap is trimmed only when it is non-empty; a null or empty gap is sent unchanged.
        if (!StringUtils.isNullOrEmpty(signUser.getGap())) {
            gap = trimGap(signUser.getGap());
        }
        requestBean.setGap(gap);
        requestBean.setIntervals(values);
        CheckingApi.getInstance().requestUpdateDayPatch(requestBean, patchCallback);
    }

    /**
     * 截取时间段，长度不足时返回空串
     *
     * @param string 原始时间段
     * @return String
     */
    static String trimGap(String string) {
        String s = "";
        try {
            // Keeps the characters at indexes 3 to 15, which is 13 characters. A 16-character
            // input yields its last 13 characters. Any shorter input throws inside substring, and
            // the method returns "" instead.
            s = string.substring(3, 16);
        } catch (Exception e) {
            s = "";
        }

        return s;
    }

    /**
     * 日期转换
     *
     * @param date date
     * @return String
     */
    private String formatDate(String date) {
        // If parsing fails, the stack trace is printed and the date view shows an empty string.
        String today = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mCurrentDate = sdf.parse(date);
            // Re-formatting normalises the text to yyyy-MM-dd. The parser is lenient by default,
            // so out-of-range fields roll over instead of failing. A space and the weekday are
            // then appended; the weekday comes from the "E" pattern in the default locale, passed
            // through CheckingUtils.translateWeekday.
            today = sdf.format(mCurrentDate);
            today += " " + CheckingUtils.translateWeekday(new SimpleDateFormat("E").format(mCurrentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today;
    }
}
