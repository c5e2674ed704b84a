/*
 * Shows one day's attendance details for the current user: the date, its weekday, the recorded
 * working gap and a list of profile entries. The day comes from the SIGN_USER extra,
 * requestDetails fetches the details and detailCallback binds them through bindDetail. When the
 * day's status is 1, a submit entry appears that opens AddCheckingActivity for that date. Tapping
 * a profile opens AddCheckingDetailActivity, and a RESULT_OK from there closes this screen. A
 * SignRefreshDataEvent received over EventBus, registered from onCreate to onDestroy, fetches the
 * details again.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.CheckingDetailAdapter;
import com.selrivo.youpu.app.checking.files.CheckingUtils;
import com.selrivo.youpu.app.checking.bean.CheckinDetaiBean;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetAttendanceDetails;
import com.selrivo.youpu.app.checking.http.response.ResponseGetAttendanceDetails;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤详情界面展示类
 */
public class CheckingDetailActivity extends CheckingBaseActivity implements AdapterView.OnItemClickListener {

	private TextView weekView;
    private TextView timeView;
	private TextViewPlus dateView;
	private ListView listView;
	private TextView submitView;
	private CheckingDetailAdapter adapter;

	private SignUser signUser;
    private CheckinDetaiBean detailBean;

	/**
	 * Never assigned in this class, so it keeps the int default 0; onItemClick and
	 * onActivityResult both read this same field, which keeps them matched.
	 */
	private static int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking_detail);
        EventBus.getDefault().register(this);
		initViews();
		initTitle();
		initData();
	}

	protected void initViews() {
		weekView  = (TextView) findViewById(R.id.tv_week);
        timeView = (TextView) findViewById(R.id.tv_checking_time);
		dateView = (TextViewPlus) findViewById(R.id.tvp_date);
		listView  = (ListView) findViewById(R.id.lv_list);
		submitView = (TextView) findViewById(R.id.tv_submit);

		AntiFastClickListener listener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                CheckingDetailActivity.this.onSubmitClick(v);
            }
        };
		submitView.setOnClickListener(listener);
	}

	/**
	 * The weekday comes from formatWeekday and is empty if the date does not parse. A null or
	 * empty gap shows a fixed no-record text instead. The submit entry and its separator line are
	 * shown only for status "1" and hidden for any other value.
	 */
	private void bindDetail(CheckinDetaiBean detailBean) {
		dateView.setText(detailBean.getDate());
		weekView.setText(formatWeekday(detailBean.getDate()));
        final String WORK_GAP = detailBean.getGap();
        String gap = StringUtil.isEmptyOrNull(WORK_GAP) ? "无打卡记录" : WORK_GAP;
        timeView.setText(gap);

		adapter.setData(detailBean.getProfiles());
        //状态为1时显示补考勤
        if(detailBean.getStatus().equals("1"))
        {
        	submitView.setVisibility(View.VISIBLE);
        	findViewById(R.id.v_line_submit).setVisibility(View.VISIBLE);
        }else{
        	submitView.setVisibility(View.GONE);
        	findViewById(R.id.v_line_submit).setVisibility(View.GONE);

        }

	}

	private void initData() {
		// signUser only supplies the date for requestDetails, so this extra has to be read before
		// that request is made.
		signUser = (SignUser)getIntent().getSerializableExtra("SIGN_USER");
		adapter = new CheckingDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
		requestDetails();
	}


	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("考勤详情");
	}


    /**
     * Builds a fresh SignUser carrying only the loaded day's date and gap; detailBean is assigned
     * only by detailCallback, so this relies on the details having loaded.
     */
    private void onSubmitClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            Intent intent = new Intent(this, AddCheckingActivity.class);
            SignUser user = new SignUser();
            user.setDate(detailBean.getDate());
            user.setGap(detailBean.getGap());
            intent.putExtra("SIGN_USER", user);
            startActivity(intent);
        }
    }

    /** 获取考勤详情 */
    public void requestDetails() {
        showProgressDialog("");
        RequestGetAttendanceDetails request = new RequestGetAttendanceDetails();
        request.setUid(CheckinUserInfo.getUid());
        request.setDate(signUser.getDate());
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestAttendanceDetails(request, detailCallback);
    }

    private ResponseCallback<ResponseGetAttendanceDetails> detailCallback = new ResponseCallback<ResponseGetAttendanceDetails>() {
        @Override
        public void onFailure() {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(ResponseGetAttendanceDetails response) {
            dismissProgressDialog();
            if (response.flag == 0) {
               detailBean = response.getDetaiBean();
               if (detailBean != null) {
                   bindDetail(detailBean);
               }
            }
        }
    };

    /**
     * Parses yyyy-MM-dd, formats the weekday with pattern E in the default locale and passes it to
     * CheckingUtils.translateWeekday. An unparsable date is logged and gives an empty string.
     */
    private String formatWeekday(String dateString) {
        SimpleDateFormat smt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = smt.parse(dateString);
            SimpleDateFormat weekday = new SimpleDateFormat("E");
            String day = weekday.format(date);
            day = CheckingUtils.translateWeekday(day);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddCheckingDetailActivity.class);
        CheckinDetaiBean.Profile profile = (CheckinDetaiBean.Profile) adapter.getData().get(position);
        intent.putExtra("PASSIND", profile.getPassind());
        intent.putExtra("TYPE", 3);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCodeT, int resultCode, Intent data) {
        super.onActivityResult(requestCodeT, resultCode, data);
        if (requestCode == requestCodeT && resultCode == RESULT_OK) {
           finish();
        }
    }


    /**
     * EventBus calls this on the main thread by its method-name convention; only events with
     * isRefresh set trigger a new request.
     */
    public void onEventMainThread(SignRefreshDataEvent event) {
        if(event.isRefresh){
            //重新刷新数据
            requestDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
