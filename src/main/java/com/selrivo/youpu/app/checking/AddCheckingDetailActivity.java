package com.selrivo.youpu.app.checking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.AddDetailInfo;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestDeleteLeaveRecord;
import com.selrivo.youpu.app.checking.http.request.RequestGetAbsenceDetails;
import com.selrivo.youpu.app.checking.http.request.RequestUpdatePerRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseDeleteLeaveRecord;
import com.selrivo.youpu.app.checking.http.response.ResponseGetAbsenceDetails;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdatePerRocal;

import java.util.Vector;

import de.greenrobot.event.EventBus;

/**
 * 补考勤申请详情。TYPE 3：自己的申请（PASSIND 为申请 id），可撤销；TYPE 1、2：审批页打开的一条考勤
 * （RESULT_USER_AT_ENTITY），1 为待审批，可同意或拒绝（approval 0 同意、1 拒绝）。处理成功后返回 RESULT_OK。
 */
public class AddCheckingDetailActivity extends CheckingBaseActivity implements View.OnClickListener {

    private TextView dateView;
    private TextView gapView;
    private TextView reasonView;
    private TextView causeView;
    private TextView stateView;
    private Button agreeButton;
    private Button refuseButton;
    private Button deleteButton;
    private int type;
    private String absentId;
    private SignUser signUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_checking_add_detail);
        initTitle();
        setTitleText("补考勤详情");
        dateView = (TextView) findViewById(R.id.tv_add_detail_date);
        gapView = (TextView) findViewById(R.id.tv_add_detail_gap);
        reasonView = (TextView) findViewById(R.id.tv_add_detail_reason);
        causeView = (TextView) findViewById(R.id.tv_add_detail_cause);
        stateView = (TextView) findViewById(R.id.tv_add_detail_state);
        agreeButton = (Button) findViewById(R.id.btn_add_detail_agree);
        refuseButton = (Button) findViewById(R.id.btn_add_detail_refuse);
        deleteButton = (Button) findViewById(R.id.btn_add_detail_delete);
        setOnClickListeners(new View[]{agreeButton, refuseButton, deleteButton}, this);

        type = getIntent().getIntExtra("TYPE", 3);
        signUser = (SignUser) getIntent().getSerializableExtra("RESULT_USER_AT_ENTITY");
        absentId = signUser != null ? signUser.getAbsentID() : getIntent().getStringExtra("PASSIND");
        agreeButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        refuseButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        if (signUser != null) {
            dateView.setText(signUser.getDate());
            gapView.setText(signUser.getGap());
            reasonView.setText(signUser.getReason());
            causeView.setText(signUser.getCause());
        }
        requestDetails();
    }

    private void requestDetails() {
        RequestGetAbsenceDetails request = new RequestGetAbsenceDetails();
        request.setUid(CheckinUserInfo.getUid());
        request.setAbsentID(absentId);
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestAbsenceDetails(request, new ResponseCallback<ResponseGetAbsenceDetails>() {
            @Override
            public void onSuccess(ResponseGetAbsenceDetails response) {
                AddDetailInfo info = response.getInfo();
                if (response.flag != 0 || info == null) {
                    return;
                }
                dateView.setText(info.getDate());
                gapView.setText(info.getGap());
                reasonView.setText(info.getReason());
                causeView.setText(info.getCause());
                if (info.getApproveInfo() != null) {
                    stateView.setText(info.getApproveInfo().getPsnname() + " " + info.getApproveInfo().getStatus());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton || v == refuseButton) {
            showProgressDialog("");
            RequestUpdatePerRocal request = new RequestUpdatePerRocal();
            request.setUid(CheckinUserInfo.getUid());
            request.setVersion(Util.getVersionName(this));
            request.setAll(false);
            Vector<String> absents = new Vector<String>();
            absents.add(absentId);
            request.setAbsents(absents);
            request.setApproval(v == agreeButton ? 0 : 1);
            if (signUser != null && signUser.getDate() != null && signUser.getDate().length() >= 7) {
                request.setMonth(signUser.getDate().substring(0, 7));
            }
            CheckingApi.getInstance().requestUpdatePerRocal(request, new ResponseCallback<ResponseUpdatePerRocal>() {
                @Override
                public void onResponse(ResponseUpdatePerRocal response) {
                    dismissProgressDialog();
                    finishIfDone(response != null && response.flag == 0, response != null ? response.getResMessage() : null);
                }
            });
        } else if (v == deleteButton) {
            showProgressDialog("");
            RequestDeleteLeaveRecord request = new RequestDeleteLeaveRecord();
            request.setUid(CheckinUserInfo.getUid());
            request.setAbsentID(absentId);
            request.setVersion(Util.getVersionName(this));
            CheckingApi.getInstance().requestDeleteLeaveRecord(request, new ResponseCallback<ResponseDeleteLeaveRecord>() {
                @Override
                public void onResponse(ResponseDeleteLeaveRecord response) {
                    dismissProgressDialog();
                    finishIfDone(response != null && response.flag == 0, response != null ? response.getResMessage() : null);
                }
            });
        }
    }

    private void finishIfDone(boolean ok, String message) {
        if (ok) {
            SignRefreshDataEvent event = new SignRefreshDataEvent();   // the missed-days list reloads, as after a request
            event.isRefresh = true;
            EventBus.getDefault().post(event);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showShortToast(this, message != null ? message : getString(R.string.net_disconnect));
        }
    }
}
