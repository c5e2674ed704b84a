/*
 * Asks for the verification code sent to a phone number, taking the number and country code from
 * the arguments. One AntiFastClickListener serves the finish, resend and country-code views.
 * Finish checks for non-empty input, then passes number, country code and code to the host. Resend
 * requests a new code with edit type -1. The back id goes through canBind, which reports
 * onVerifyBackClick. onCountDownMessage drives the resend countdown, and onActivityResult applies
 * a picked country code.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SelectCountryCodeActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

/**
 * @Description： // 验证手机号界面
 */
public class VerifyCodeFragment extends BindActionFragment{

    /**
     * Request code for the country picker, compared in onActivityResult.
     */
    private static int REQUEST_COUNTRY_CODE = 1;

    private EditText codeInput;
    private Button resendButton;
    private TextView countryCodeText;
    private String phoneNumber;
    private String countryCode = "86";

    /**
     * Shared listener, so repeated fast taps on any wired view are filtered the same way.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener()
    {
        protected void onValidClick(View v)
        {
            int id = v.getId();
            if (id == R.id.input_verify_finish)
            {
                // Only emptiness is checked; whitespace or a wrongly sized code is passed to the
                // host unchanged.
                if (TextUtils.isEmpty(codeInput.getText().toString()))
                    ToastUtil.showToast(getActivity(), getString(R.string.input_msg_verify_hint));
                else
                    listener3.onVerifyPhoneCode(phoneNumber, countryCode,codeInput.getText().toString());
            }
            else if (id == R.id.nav_left_bt)
            {
                // The return value is ignored; only canBind's call to the host matters here.
                canBind();
            }
            else if (id == R.id.resend_code)
            {
                listener3.onSendPhoneCode(-1 , phoneNumber, countryCode);
            }
            else if (id == R.id.ll_country_code)
            {

                if (getActivity() != null)
                {
                    Intent intent = new Intent(getActivity(), SelectCountryCodeActivity.class);
                    // Started through the activity, so the result is delivered to the activity's
                    // onActivityResult.
                    getActivity().startActivityForResult(intent, REQUEST_COUNTRY_CODE);
                }
            }
        }
    };

    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.layout_input_verifycode, null);
        Button finishButton = (Button)view.findViewById(R.id.input_verify_finish);
        TextView sendTipText = (TextView)view.findViewById(R.id.send_verifycode_tip);
        this.countryCodeText = ((TextView)view.findViewById(R.id.country_code));
        this.codeInput = ((EditText)view.findViewById(R.id.verify_code));
        this.resendButton = ((Button)view.findViewById(R.id.resend_code));
        this.phoneNumber = getArguments().getString("phone_number");
        this.countryCode = getArguments().getString("country_code");
        // Empty or missing country_code falls back to "86" before it is shown and sent.
        this.countryCode = (TextUtils.isEmpty(countryCode) ? "86" : countryCode);
        String action = getArguments().getString("action");
        if (TextUtils.equals("pay_bind",action))
            sendTipText.setText(String.format(getString(R.string.edit_verifycode_tip), phoneNumber));
        else
            sendTipText.setText(String.format(getString(R.string.edit_verifycode_tip), phoneNumber));
        this.countryCodeText.setText(String.format(getString(R.string.code_format), this.countryCode));
        finishButton.setOnClickListener(this.clickListener);
        this.resendButton.setOnClickListener(this.clickListener);
        view.findViewById(R.id.ll_country_code).setOnClickListener(this.clickListener);
        return view;
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onClick(View view)
    {
        // Unlike the other screens this does not call super.onClick; only the back id is handled.
        if (view.getId() == R.id.nav_left_bt)
        {
            canBind();
            return;
        }
    }

    @Override
    protected boolean canBind()
    {
        // Calls the host on every invocation and always returns false.
        this.listener3.onVerifyBackClick();
        return false;
    }

    public void onCountDownMessage(Message message)
    {
        // what 1 writes the arg1 countdown and makes the button unclickable. what 0 falls out of
        // the switch to the restore lines. Other values are ignored.
        switch (message.what)
        {
            default:
                return;
            case 1:
                this.resendButton.setText(String.format(getString(R.string.count_down), message.arg1));
                this.resendButton.setClickable(false);
                return;
            case 0:
        }
        // Clickability is restored rather than the enabled state, so the button never looks greyed
        // out during the countdown.
        this.resendButton.setText(getString(R.string.resend_msg));
        this.resendButton.setClickable(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked code is applied only when all three conditions hold: RESULT_OK, non-null
        // data, and this screen's request code.
        if ((resultCode == Activity.RESULT_OK) && (data != null) && (requestCode == REQUEST_COUNTRY_CODE))
        {
            this.countryCode = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
            this.countryCodeText.setText(String.format(getString(R.string.code_format), this.countryCode));
        }
    }

    public void initData()
    {
    }
}
