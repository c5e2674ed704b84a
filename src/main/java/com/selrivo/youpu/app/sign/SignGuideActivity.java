/*
 * Shows the sign-in introduction screen and records in preferences that it has been seen. The
 * start button closes this screen and opens SignActivity. The nav title opens the same help page
 * that SignActivity opens.
 */
package com.selrivo.youpu.app.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;

/**
 * 签到新手引导页面
 */
public class SignGuideActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_sign_guide);
     // 进入引导页面后即设置为true，不管有没有进入签到
        SharedPreferencesUtil.saveBoolean(SignGuideActivity.this, "sp_first_in_sign", true);

        findViewById(R.id.btn_start_sign).setOnClickListener(clickListener);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            // One intent object serves whichever branch fires.
            Intent intent = new Intent();
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.btn_start_sign) {
                // Finishing before starting SignActivity removes this guide from the back stack,
                // so pressing back there does not return here.
                SignGuideActivity.this.finish();
                intent.setClass(SignGuideActivity.this, SignActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_tv) {
                intent.setClass(SignGuideActivity.this,
                        WebBrowserActivity.class);
                intent.putExtra("url", ESNConstants.SIGN_HTLP_HTML);
                intent.putExtra("nav_title", getString(R.string.app_sign));
                intent.putExtra("extra_nav_hidden_right", true);
                intent.putExtra("nav_bg", Util.getMColor(getResources(), R.color.app_sign_bg));
                startActivity(intent);
            }
        }
    };

}
