/*
 * Asks the user to confirm a QR-code login on another client and sends that confirmation. init
 * reads the qt type and secret from the intent extras and picks web or desktop wording. The login
 * button posts both values through MAsyncTask, and onPostExecute goes to the main screen on
 * error_code "0" or shows the error otherwise. Cancel also returns to the main screen.
 */
package com.selrivo.youpu.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;

public class ScanLoginActivity extends MFragmentActivity2 implements View.OnClickListener, MAsyncTask.OnTaskListener {
    private String loginType;
    private String loginSecret;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_login);
        // The intent must carry extras, because getExtras() returns null otherwise and the reads
        // below would fail.
        Bundle bundle = getIntent().getExtras();
        loginType = bundle.getString("qt");
        loginSecret = bundle.getString("secret");
        TextView tips = (TextView) findViewById(R.id.scan_login_text);
        findViewById(R.id.scan_login_cancel).setOnClickListener(this);
        Button loginButton = (Button) findViewById(R.id.scan_login_btn);
        loginButton.setOnClickListener(this);
        // Only the exact value "web" selects web wording; any other value, or null, gets desktop
        // wording.
        if("web".equals(loginType)){
            tips.setText(getString(R.string.web_login));
            loginButton.setText(getString(R.string.web_login_btn));
        }else {
            tips.setText(getString(R.string.desk_login));
            loginButton.setText(getString(R.string.desk_login_btn));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_login_btn) {
            HashMap<String, String> params = new HashMap<>();
            params.put("QRType", loginType);
            params.put("secret", loginSecret);
            // The secret is sent back unchanged along with its type, and the reply comes to
            // onPostExecute with this activity as listener.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QRCODE, ESNConstants.RequestInterface.ACTION_QRCODE_LOGIN, params, this);
        } else if (id == R.id.scan_login_cancel) {
            navigateToMain();
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface paramsType) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface paramsType, String result) {
        Jmodel jmodel;
        switch (paramsType) {
            case ACTION_QRCODE_LOGIN:
                jmodel = GsonUtils.getJmodel(result, Object.class);
                if("0".equals(jmodel.getError_code())){
                    ToastUtil.showToast(this, getString(R.string.login_success));
                    navigateToMain();
                }else {
                    HttpResultUtil.showErrorByTipLevel(this, jmodel);
                }
                break;
        }
    }

    private void navigateToMain(){
        // finish() removes this screen, so going back from the main screen does not return to the
        // confirmation.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
