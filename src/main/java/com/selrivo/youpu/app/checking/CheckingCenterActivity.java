/*
 * Shows the attendance center menu and puts a badge on the approval row when approvals are
 * waiting. onCreate sets up the three menu rows, then requests the pending-approval list, and
 * penddingCallback turns the badge on for a non-empty list and off otherwise. onClick opens my
 * attendance, the approval list, or a web page for field attendance queries.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestApprovlePendding;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovPendding;
import com.selrivo.youpu.app.checking.widget.InfoRowView;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.Util;

/**
 * 考勤中心界面class
 */
public class CheckingCenterActivity extends CheckingBaseActivity implements View.OnClickListener {

    private InfoRowView checkingRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking_center);
        initViews();
        requestPendding();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * checkingRow is kept as a field because penddingCallback updates its badge; the other rows
	 * only need click listeners.
	 */
	protected void initViews() {
    	initTitle();
    	setTitleText("考勤中心");
    	checkingRow = (InfoRowView)findViewById(R.id.ir_checking_check);

    	findViewById(R.id.ir_my_checking).setOnClickListener(this);
    	findViewById(R.id.ir_checking_check).setOnClickListener(this);
    	findViewById(R.id.ir_out_checking_query).setOnClickListener(this);
    	setOnClickListeners(new View[]{checkingRow}, this);
	}

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ir_my_checking) {
            Intent myCheckingIntent = new Intent(this, MyCheckinActivity.class);
            startActivity(myCheckingIntent);
        } else if (viewId == R.id.ir_checking_check) {
            Intent checkIntent = new Intent(this, CheckingApproveActivity.class);
            startActivity(checkIntent);
        } else if (viewId == R.id.ir_out_checking_query) {
            Intent intent = new Intent(this, FoundDetailsActivity.class);
            intent.putExtra("url", "https://h.vendor.example/worksearch.aspx?UserID=" + Base64Utils.encodeUid(CheckinUserInfo.getUid()));
            intent.putExtra("title", "外勤查询");
            startActivity(intent);
        }
    }

    /**
     * On failure the badge keeps whatever state it had; only the progress dialog is closed.
     */
    private ResponseCallback<ResponseGetApprovPendding> penddingCallback = new ResponseCallback<ResponseGetApprovPendding>() {
        @Override
        public void onFailure() {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(ResponseGetApprovPendding response) {
            dismissProgressDialog();
            if (response.getAppBeanList().size() > 0) {
                checkingRow.setBageEnable(true);
            } else {
                checkingRow.setBageEnable(false);
            }
        }
    };

    /** 待审批待办 */
    private void requestPendding() {
        showProgressDialog("");
        RequestApprovlePendding request = new RequestApprovlePendding();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestApprovalPending(request, penddingCallback);
    }


}
