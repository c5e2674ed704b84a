/*
 * Offers the two password-recovery routes. A tap on the phone row or the email row opens
 * FindPwdActivity with extra_find_pwd_type set to 1 or 2, and the nav bar's left button goes back.
 */
package com.selrivo.youpu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class ForgetPwdActivity extends MFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        initViews();
    }

    private void initViews() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        View find_username_by_phone = findViewById(R.id.ll_phone);
        View find_username_by_email = findViewById(R.id.ll_email);

        navBar.setOnClickListener(clickListener);
        find_username_by_email.setOnClickListener(clickListener);
        find_username_by_phone.setOnClickListener(clickListener);
    }

    /**
     * This field is assigned when the activity is constructed, so it is already set when onCreate
     * calls initViews and attaches it. Any other view id falls through without starting anything.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.ll_phone:
                    intent.setClass(ForgetPwdActivity.this, FindPwdActivity.class);
                    intent.putExtra("extra_find_pwd_type", 1);
                    startActivity(intent);
                    break;
                case R.id.ll_email:
                    intent.setClass(ForgetPwdActivity.this, FindPwdActivity.class);
                    intent.putExtra("extra_find_pwd_type", 2);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };
}
