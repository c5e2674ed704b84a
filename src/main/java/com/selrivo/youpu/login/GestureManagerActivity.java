/*
 * Gesture password settings screen with two switches: one for the password itself and one for lock
 * protection. The password switch is read directly from GestureInfo, while the lock-protect status
 * is read on a pool thread and posted back to the main thread. A manual toggle launches
 * GestureSettingActivity for a result with a page type and a request code. onActivityResult then
 * either stores the new state or reverts the switch. A SetGesturePasswordEvent refreshes the
 * password views, and the EventBus registration in init is paired with unregister in onDestroy.
 */
package com.selrivo.youpu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.data.SetGesturePasswordEvent;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import de.greenrobot.event.EventBus;

/**
 * 手势密码设置
 */
public class GestureManagerActivity extends MFragmentActivity2 implements CompoundButton.OnCheckedChangeListener {

    private Switch lockProtectSwitch;
    private Switch passwordSwitch;
    private RelativeLayout changePasswordItem;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gesture_manager);

        changePasswordItem = (RelativeLayout) findViewById(R.id.ll_change_password);
        passwordSwitch = (Switch) findViewById(R.id.pwd_switch);
        lockProtectSwitch = (Switch) findViewById(R.id.lock_protect_switch);
        String password = GestureInfo.getPassword();
        // A non-empty stored password means the switch is on, and the change-password item is
        // shown only in that case.
        passwordSwitch.setChecked(!TextUtils.isEmpty(password));
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 耗时操作
                final boolean status = GestureInfo.getStatus();
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        lockProtectSwitch.setChecked(status);
                    }
                });
            }
        });
        changePasswordItem.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
        changePasswordItem.setOnClickListener(itemClickListener);
        passwordSwitch.setOnCheckedChangeListener(this);
        lockProtectSwitch.setOnCheckedChangeListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * The field initializer runs at construction, before init, so the listener already exists when
     * it is attached to the change item. Type 1 opens the settings page in change mode.
     */
    private AntiFastClickListener itemClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.ll_change_password:
                    Intent intent = new Intent(GestureManagerActivity.this, GestureSettingActivity.class);
                    // 设置手势密码类型
                    intent.putExtra(Consts.Gesture.GESTURE_TYPE, 1);
                    startActivity(intent);
                    break;
            }

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls to setChecked from onActivityResult and the event handler also fire this listener.
        // isPressed makes sure they do not relaunch the settings page.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.lock_protect_switch:
                // If a password already exists, enabling lock protection just stores the status.
                // Otherwise the user must draw one first, using type 0 and request 1.
                if (isChecked) {
                    String password = GestureInfo.getPassword();
                    if (!TextUtils.isEmpty(password)) {
                        GestureInfo.setStatus(true);
                    } else {
                        startGestureActivity(0, 1);
                    }
                } else {
                    // Turning either switch off goes through type 4. Lock protection uses request
                    // 2 and the password switch uses request 4, so onActivityResult can tell them
                    // apart.
                    startGestureActivity(4, 2);
                }
                break;

            case R.id.pwd_switch:
                if (isChecked) {
                    startGestureActivity(0, 3);
                } else {
                    startGestureActivity(4, 4);
                }
                break;
        }
    }

    /**
     * @param status          手势页面类型
     * @param requestCodePost 请求码
     */
    private void startGestureActivity(int status, int requestCodePost) {
        // requestCodePost picks the branch in onActivityResult, and status is sent as the page
        // type.
        Intent intent = new Intent(this, GestureSettingActivity.class);
        intent.putExtra(Consts.Gesture.GESTURE_TYPE, status);
        startActivityForResult(intent, requestCodePost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch undoes the tap when the result is not RESULT_OK. For example, a cancelled
        // request 2 puts lock protection back on.
        switch (requestCode) {
            case 1:
                // 手势开关
                if (resultCode == RESULT_OK) {
                    GestureInfo.setStatus(true);
                } else {
                    lockProtectSwitch.setChecked(false);
                }
                break;
            case 2:
                // 手势开关
                if (resultCode == RESULT_OK) {
                    GestureInfo.setStatus(false);
                } else {
                    lockProtectSwitch.setChecked(true);
                }
                break;
            case 3:
                // 初始状态密码结果返回
                if (resultCode == RESULT_OK) {
                    changePasswordItem.setVisibility(View.VISIBLE);
                } else {
                    // 未设置成功，关闭开关
                    passwordSwitch.setChecked(false);
                }
                break;
            case 4:
                // 关闭手势密码结果回调
                if (resultCode == RESULT_OK) {
                    // Removing the password also turns lock protection off, hides the change item
                    // and deletes the stored gesture info.
                    passwordSwitch.setChecked(false);
                    changePasswordItem.setVisibility(View.GONE);
                    lockProtectSwitch.setChecked(false);
                    GestureInfo.delete();
                } else {
                    passwordSwitch.setChecked(true);
                }
                break;
        }
    }

    public void onEventMainThread(SetGesturePasswordEvent event) {
        // The password is read again so both views follow the stored state after it changes on
        // another screen.
        String password = GestureInfo.getPassword();
        passwordSwitch.setChecked(!TextUtils.isEmpty(password));
        changePasswordItem.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the event bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
