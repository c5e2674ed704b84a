/*
 * Sends an SMS invite for a phone number to a space. The user may pick a country code on a
 * separate screen, and the result updates the code sent with the request. The invite button
 * validates the number and posts it with the current member and space ids. The task callback then
 * either confirms and closes the screen or shows the server's error.
 */
package com.selrivo.youpu.contacts.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.SelectCountryCodeActivity;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机邀请
 */

public class InvitePhoneActivity extends MFragmentActivity2 implements MAsyncTask.NewOnTaskListener<Jmodel>{

    private EditText phoneEt;
    /**
     * Country code sent with invites; it stays "86" until a selection comes back from
     * SelectCountryCodeActivity.
     */
    private String countryCode="86";
    private int mSpaceId;
    private TextView mCountryCodeTv;

    private static final int REQUEST_CODE_COUNTRY = 6;

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.invite_btn) {
                invitePhone();
            } else if (id == R.id.ll_country_code) {
                Intent selectCountry = new Intent(InvitePhoneActivity.this, SelectCountryCodeActivity.class);
                // The chosen code comes back through onActivityResult under REQUEST_CODE_COUNTRY.
                startActivityForResult(selectCountry, REQUEST_CODE_COUNTRY);
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_phone);
        // Space id from the "extra_space_id" extra, 0 when absent; it is sent as qz_id.
        mSpaceId = getIntent().getIntExtra("extra_space_id", 0);
        phoneEt = (EditText) findViewById(R.id.invite_phone);
        Button btn = (Button) findViewById(R.id.invite_btn);
        mCountryCodeTv = (TextView) findViewById(R.id.tv_country_code);

        btn.setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_country_code).setOnClickListener(mAntiFastClickListener);
    }

    /**
     * 手机邀请
     */
    private void invitePhone() {
        String phoneNum = phoneEt.getText().toString().trim();
        // Empty input, or input that Util.isMobileNum rejects, shows the alert and sends nothing.
        if (TextUtils.isEmpty(phoneNum) || !Util.isMobileNum(phoneNum)) {
            ToastUtil.showToast(this,R.string.phone_alert);
            return;
        }
        // Every value is a string, and numeric ids become text by concatenation; for example,
        // space id 12 is sent as "12".
        Map<String, String> body = new HashMap<>();
        body.put("phones", phoneNum);
        body.put("country_code",countryCode);
        body.put("member_id",""+ UserInfoManager.getInstance().getMuserId());
        body.put("qz_id",""+mSpaceId);
        NewRequestModel model = new NewRequestModel(null,
                ESNConstants.InvokeRequestCategory.SMSINVITE, ESNConstants.RequestInterface.INVOKE_SMSINVITE_INVITE_REG,body);
        // The reply reaches onPostExecute because this activity is passed as the task listener.
        MAsyncTask.doPost(model, new CommonDataParser(), this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jModel) {
        switch (requestInterface) {
            case INVOKE_SMSINVITE_INVITE_REG:
                // Error code "0" means success, so it shows a toast and closes the screen. Any
                // other code, including null, is reported through HttpResultUtil.
                if ("0".equals(jModel.getError_code())) {
                    ToastUtil.showToast(this,R.string.im_invite_success);
                    finish();
                }else {
                    HttpResultUtil.showErrorByTipLevel(this, jModel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancellation and a missing result intent are ignored. The new code
        // is shown by filling it into the code_format string.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode ==RESULT_OK && data != null){
            countryCode = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
            mCountryCodeTv.setText(String.format(getString(R.string.code_format),countryCode));
        }
    }
}
