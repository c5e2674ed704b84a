/*
 * Hosts MeFragment in a full-screen activity. init inflates a layout with fragment_container and
 * commits a new MeFragment into it. finish adds a slide animation, and setStatusBar styles the
 * status bar by API level; start is the entry point for other screens.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;

public class MeActivity extends MFragmentActivity2 {

    public static void start(Context context) {
        Intent starter = new Intent(context, MeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MeFragment meFragment = new MeFragment();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_container, meFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_to_left,
                R.anim.slide_out_to_left);
    }
    @Override
    protected void setStatusBar(){
        // API 23 and up get a transparent bar with dark-mode icons, API 19 to 22 get a solid
        // color_ec514c tint, and older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
            StatusBarUtil.setDarkMode(this,true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ec514c), 60);
        }
    }

}
