/*
 * Shows one application to join a space and lets an admin accept or refuse it while it is pending.
 * init reads company_id, member_id and position from the intent and calls loadDetail, whose
 * response comes back in onPostExecute and is drawn by fillDetail. Accept goes straight to the
 * API, while refuse first collects a reason in RefuseReasonDialog. Both success callbacks clear
 * showButton and reload the detail so the new state shows. One click listener serves the nav bar,
 * both action buttons and the dialog's buttons, and on back the position and showButton are
 * returned to the caller as the activity result.
 */
package com.selrivo.youpu.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.date.TimeManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SimpleRelativeLayout;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.QzApplyInfo;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;

import java.util.HashMap;

public class QzApplyDetail extends MFragmentActivity2 {
    private int companyId;
    private int memberId;
    /**
     * Starts true and is set false after a successful accept or refuse; onBackPressed returns it
     * so the caller can tell this item was handled.
     */
    private boolean showButton = true;
    /**
     * Index passed in by the caller and handed back unchanged in the result; -1 when the extra is
     * missing.
     */
    private int position;
    private TextView applyNameView;
    private TextView applyDetailView;
    private TextView applyPhoneView;
    private SimpleRelativeLayout statusRow;
    private SimpleRelativeLayout auditPersonRow;
    private SimpleRelativeLayout applyTimeRow;
    private SimpleRelativeLayout auditTimeRow;
    private View buttonLayout;
    /**
     * Created on the first refuse click and reused afterwards, so its input is cleared after each
     * cancel or confirm.
     */
    private RefuseReasonDialog refuseDialog;
    private View refuseReasonLayout;
    private TextView reasonView;
    @Override
    protected void init(Bundle savedInstanceState) {
        int layoutRes = R.layout.activity_apply_detail;
        setContentView(layoutRes);
        applyNameView = (TextView)findViewById(R.id.apply_name);
        applyDetailView = (TextView)findViewById(R.id.apply_detail);
        applyPhoneView = (TextView)findViewById(R.id.apply_phone);
        NavBar navBar = (NavBar)findViewById(R.id.nav_bar);
        statusRow = (SimpleRelativeLayout)findViewById(R.id.tv_status);
        auditPersonRow = (SimpleRelativeLayout)findViewById(R.id.tv_audit_person);
        applyTimeRow = (SimpleRelativeLayout)findViewById(R.id.tv_apply_time);
        auditTimeRow = (SimpleRelativeLayout)findViewById(R.id.tv_audit_time);
        buttonLayout = findViewById(R.id.ll_btn);
        findViewById(R.id.btn_apply_accept).setOnClickListener(clickListener);
        findViewById(R.id.btn_apply_refuse).setOnClickListener(clickListener);
        refuseReasonLayout = findViewById(R.id.ll_refuse_reason);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        // Missing extras default to -1; loadDetail would then send "-1" as object_id.
        companyId = getIntent().getIntExtra("company_id", -1);
        memberId = getIntent().getIntExtra("member_id", -1);
        position = getIntent().getIntExtra("position", -1);
        navBar.setOnClickListener(clickListener);
        // Views are filled only after this request comes back with error_code "0" in
        // onPostExecute.
        loadDetail();
    }

    /**
     * Each optional text view is shown only when its field is non-empty and set to GONE otherwise,
     * so a blank name, detail or phone takes no space.
     */
    private void fillDetail(QzApplyInfo info){
        if(!TextUtils.isEmpty(info.getName())){
            applyNameView.setVisibility(View.VISIBLE);
            applyNameView.setText(info.getName());
        }else {
            applyNameView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(info.getVerify_info())){
            applyDetailView.setVisibility(View.VISIBLE);
            applyDetailView.setText(info.getVerify_info());
        }else {
            applyDetailView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(info.getPhone())){
            applyPhoneView.setVisibility(View.VISIBLE);
            applyPhoneView.setText(getString(R.string.phone)+"  "+info.getPhone());
        }else {
            applyPhoneView.setVisibility(View.GONE);
        }

        // getStateResIds maps the state to a label and a color: 1 gives qz_apply_accept in
        // notice_green, 0 qz_apply_audite in color_999, 4 qz_apply_refuse in color_e14c46, 5
        // qz_apply_cancel in color_999. It is called twice with the same state, once for each
        // array entry.
        statusRow.setRightTextWithColor(getStateResIds(info.getAudit_state())[0], getStateResIds(info.getAudit_state())[1]);
        auditPersonRow.setRightTextWithColor(info.getAudit_admin(), R.color.color_999);
        // apply_timestamp holds seconds as decimal text, parsed with Long.valueOf and formatted as
        // yyyy-MM-dd HH:mm:ss; when it is empty the preformatted apply_time string is shown as is.
        if(!TextUtils.isEmpty(info.getApply_timestamp())) {
            applyTimeRow.setRightTextWithColor(TimeManager.getDateTimeStringBySeconds(Long.valueOf(info.getApply_timestamp()), "yyyy-MM-dd HH:mm:ss"), R.color.color_999);
        }else {
            applyTimeRow.setRightTextWithColor(info.getApply_time(), R.color.color_999);
        }

        // The formatted timestamp is used only when both audit_time and audit_timestamp are
        // non-empty; otherwise the raw audit_time string is shown.
        if(!TextUtils.isEmpty(info.getAudit_time()) && !TextUtils.isEmpty(info.getAudit_timestamp())) {
            auditTimeRow.setRightTextWithColor(TimeManager.getDateTimeStringBySeconds(Long.valueOf(info.getAudit_timestamp()), "yyyy-MM-dd HH:mm:ss"), R.color.color_999);
        }else {
            auditTimeRow.setRightTextWithColor(info.getAudit_time(), R.color.color_999);
        }

        // Accept and refuse buttons appear only while audit_state is 0, so reloading after an
        // action hides them once the state has changed.
        buttonLayout.setVisibility(info.getAudit_state() == 0 ? View.VISIBLE : View.GONE);

        // The refuse reason block appears whenever the response carries a reason, whatever the
        // state.
        if(!TextUtils.isEmpty(info.getReason())) {
            refuseReasonLayout.setVisibility(View.VISIBLE);
            reasonView.setText(info.getReason());
        }else {
            refuseReasonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before the activity finishes, which is why it precedes
        // super.onBackPressed().
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("showButton", showButton);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The detail is looked up by companyId alone, sent as object_id; memberId is not part of this
     * request. The reply arrives in onPostExecute under INVOKE_GET_NOTIFY_DETAIL.
     */
    private void loadDetail(){
        HashMap<String, String> params = new HashMap<>();
        params.put("object_id", String.valueOf(companyId));
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_GET_NOTIFY_DETAIL, params, this);
    }

    /**
     * Calls ESNApiHandler with both ids. onCallback passes the returned model to
     * showErrorByTipLevel, and onSuccess shows a toast, clears showButton and reloads the detail.
     */
    private void acceptApply(){
        ESNApiHandler.getInstacne().acceptSpaceApply(companyId, memberId, new YYResultCallBack() {
            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object object) {
                ToastUtil.showToast(context, getResources().getString(R.string.im_agree_success));
                showButton = false;
                loadDetail();
            }
        });
    }

    private void showRefuseDialog(){
        if(refuseDialog == null) {
            refuseDialog = new RefuseReasonDialog(this);
        }
        refuseDialog.showDialog();
    }

    /**
     * Same flow as acceptApply with the entered reason added; an empty reason is sent as is, since
     * nothing here checks it.
     */
    private void refuseApply(String reason){
        ESNApiHandler.getInstacne().refuseSpaceApply(companyId, memberId, reason, new YYResultCallBack() {
            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object object) {
                ToastUtil.showToast(context, getString(R.string.refuse_success));
                showButton = false;
                loadDetail();
            }
        });
    }

    /**
     * AntiFastClickListener delivers clicks through onValidClick. The dialog's tv_cancel and
     * tv_confirm are wired to this same listener in getContentView, which is why their ids are
     * handled here.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();

            } else if (id == R.id.btn_apply_accept) {
                acceptApply();
            } else if (id == R.id.btn_apply_refuse) {
                showRefuseDialog();
            } else if (id == R.id.tv_cancel) {
                // Guarded because these ids come only from the dialog; cancel hides the keyboard,
                // empties the text and closes without any request.
                if (refuseDialog != null && refuseDialog.isShow()) {
                    refuseDialog.hideKeyboard();
                    refuseDialog.clearInput();
                    refuseDialog.dismissDialog();
                }
            } else if (id == R.id.tv_confirm) {
                if (refuseDialog != null && refuseDialog.isShow()) {
                    // The reason is read before clearInput empties the field; swapping these steps
                    // would always send an empty reason.
                    refuseApply(refuseDialog.getReason());
                    refuseDialog.hideKeyboard();
                    refuseDialog.clearInput();
                    refuseDialog.dismissDialog();
                }
            }
        }
    };

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
                              ESNConstants.RequestInterface paramsType, String result) {
        super.onPostExecute(taskMessage, paramsType, result);
        Jmodel jmodel = null;
        // Unmatched request types leave jmodel null, so the error display below is skipped for
        // them.
        switch (paramsType) {
            case INVOKE_GET_NOTIFY_DETAIL:
                // The anonymous TypeToken subclass keeps the generic type, so Gson parses the data
                // as QzApplyInfo.
                jmodel = GsonUtils.getJmodel(result, new TypeToken<QzApplyInfo>(){}.getType());
                if ("0".equals(jmodel.getError_code())) {
                    fillDetail((QzApplyInfo) jmodel.getData());
                }
                break;
            // Accept and refuse replies arriving through this listener get the same toast,
            // showButton reset and reload as the ESNApiHandler callbacks.
            case INVOKE_USER_ACCEPT_SPACE_APPLY:
                jmodel = GsonUtils.getJmodel(result, new TypeToken<QzApplyInfo>(){}.getType());
                if ("0".equals(jmodel.getError_code())) {
                    ToastUtil.showToast(this, getResources().getString(R.string.im_agree_success));
                    showButton = false;
                    loadDetail();
                }
                break;
            case INVOKE_USER_REFUSE_SPACE_APPLY:
                jmodel = GsonUtils.getJmodel(result, new TypeToken<QzApplyInfo>(){}.getType());
                if ("0".equals(jmodel.getError_code())) {
                    ToastUtil.showToast(this, getResources().getString(R.string.refuse_success));
                    showButton = false;
                    loadDetail();
                }
                break;
        }
        // Every parsed response, successful or not, is passed on here.
        if(jmodel != null) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
        }
    }

    /**
     * Returns {string id, color id}; states other than 0, 1, 4 and 5 leave both entries 0.
     */
    private int[] getStateResIds(int state){
        int [] resIds = new int[2];
        if(state == 1){
            resIds[0] = R.string.qz_apply_accept;
            resIds[1] = R.color.notice_green;
        }else if(state == 0){
            resIds[0] = R.string.qz_apply_audite;
            resIds[1] = R.color.color_999;
        }else if(state == 4){
            resIds[0] = R.string.qz_apply_refuse;
            resIds[1] = R.color.color_e14c46;
        }else if(state == 5){
            resIds[0] = R.string.qz_apply_cancel;
            resIds[1] = R.color.color_999;
        }
        return resIds;
    }

    /**
     * reasonInput and countView are assigned only in getContentView, so getReason, clearInput,
     * hideKeyboard and updateCount rely on it having run first.
     */
    private class RefuseReasonDialog extends DialogAdapter{
        private EditText reasonInput;
        private TextView countView;
        public RefuseReasonDialog(Context context) {
            super(context);
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(R.layout.dialog_input_refuse_reason, null);
            layout.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
            layout.findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
            reasonInput = (EditText) layout.findViewById(R.id.et_extra_reason);
            countView = (TextView) layout.findViewById(R.id.tv_count);
            // The counter starts at 0, and afterTextChanged rewrites it with the current length,
            // e.g. typing "abc" shows 3. clearInput's setText("") also fires the watcher, which
            // resets it to 0.
            countView.setText(String.format(getString(R.string.text_count_limit_20), 0));
            reasonInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateCount(editable.length());
                }
            });
            return layout;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        public String getReason(){
            return reasonInput.getText().toString();
        }

        private void clearInput(){
            reasonInput.setText("");
        }

        public void hideKeyboard(){
            Util.hideInputMethod(QzApplyDetail.this, reasonInput);
        }

        private void updateCount(int count){
            countView.setText(String.format(getString(R.string.text_count_limit_20), count));
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public boolean isCanceledOnTouchOutside() {
            return false;
        }
    }

}
