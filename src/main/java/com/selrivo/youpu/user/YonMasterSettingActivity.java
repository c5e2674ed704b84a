/*
 * Settings screen with one switch that turns the wake service on or off through XYUtil. A marker
 * point stays visible until the user first touches the switch or its row. The switch starts from
 * the stored wake state. Turning it on asks for RECORD_AUDIO, and a refusal turns both the stored
 * setting and the switch back off.
 */
package com.selrivo.youpu.user;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.util.XYUtil;

public class YonMasterSettingActivity extends MFragmentActivity2 implements CompoundButton.OnCheckedChangeListener {
    /** 唤醒 */
    private Switch wakeSwitch;
    private View wakePoint;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yon_master_setting);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        wakeSwitch = (Switch)findViewById(R.id.switch_yonmaster_wake);
        // The initial state is set before the listener is attached, so it does not run the change
        // handler.
        wakeSwitch.setChecked(XYUtil.isWakeServiceStart());
        wakeSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_yonmaster_wake).setOnClickListener(clickListener);
        wakePoint = findViewById(R.id.v_yonmaster_wake_point);
        // The point is shown only until the "clicked" flag has been recorded.
        if(!XYUtil.getWakeServiceStartClicked()) {
            wakePoint.setVisibility(View.VISIBLE);
        }else {
            wakePoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only user touches are handled. setChecked calls, such as the revert in the permission
        // callback, have isPressed false and return here, so they neither store the setting again
        // nor mark the point clicked.
        if (!compoundButton.isPressed()) {
            return;
        }
        if (compoundButton.getId() == R.id.switch_yonmaster_wake) {
            XYUtil.setWakeServiceStartClicked();
            wakePoint.setVisibility(View.GONE);
            // The setting is saved before the permission result is known, and is turned off again
            // if it is denied. Audio permission is requested only when turning wake on.
            XYUtil.setWakeServiceStart(b);
            if(b) {
                requestPermission(20, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] successList, String[] failList) {
                        // Any refused permission turns the service off and unchecks the switch.
                        if (failList != null && failList.length > 0) {
                            XYUtil.setWakeServiceStart(false);
                            wakeSwitch.setChecked(false);
                        }
                    }
                });
            }
        }
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.rl_yonmaster_wake) {//唤醒字样
                // Tapping the row only records the click and hides the point. It does not toggle
                // the switch.
                XYUtil.setWakeServiceStartClicked();
                wakePoint.setVisibility(View.GONE);
            }
        }
    };
}
