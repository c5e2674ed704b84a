/*
 * Shows the web-import instructions with part of the text highlighted. The scan button opens
 * CaptureActivity, and the nav bar's left button closes the screen.
 */
package com.selrivo.youpu.contacts.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.zxing.CaptureActivity;

/**
 * 网页导入
 */

public class InviteWebImportActivity extends MFragmentActivity2 {
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.scan_login_btn) {
                Intent intent = new Intent(InviteWebImportActivity.this,CaptureActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_left_bt) {
                // Closes with finish directly rather than going through onBackPressed.
                InviteWebImportActivity.this.finish();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_web_import);
        findViewById(R.id.nav_bar).setOnClickListener(mAntiFastClickListener);
        TextView webNotify = (TextView) findViewById(R.id.invite_web_notify);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.invite_web_notify));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_btn_bg));
        // Colors characters 25 through 42, since end index 43 is exclusive. The string resource
        // must be at least 43 characters long, or setSpan throws IndexOutOfBoundsException. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays uncolored.
        builder.setSpan(colorSpan,25,43,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        webNotify.setText(builder);
        findViewById(R.id.scan_login_btn).setOnClickListener(mAntiFastClickListener);
    }
}
