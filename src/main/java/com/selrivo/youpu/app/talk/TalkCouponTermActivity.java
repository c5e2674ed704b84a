package com.selrivo.youpu.app.talk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 通话券使用说明
 */
public class TalkCouponTermActivity extends MFragmentActivity2 implements View.OnClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_talk_term);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        navBar.setTitle(R.string.talk_coupon_term_title);
        ((TextView) findViewById(R.id.tv_term)).setText(R.string.talk_coupon_term_content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_tv) {
            finish();
        }
    }
}
