/*
 * Settings screen that tints the status bar, sets its layout, and then starts a
 * ChatSettingController, which looks up its switches in that layout. Clicks on this activity, such
 * as the back row, are passed to the controller to handle.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class XYAIChatSettingActivity extends BaseActivity2 implements View.OnClickListener {
    private ChatSettingController settingController;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setStatusBarColor(Color.parseColor("#bbbbbb"));
        setContentView(AppResources.layout.xy_chat_setting_layout);
        settingController = new ChatSettingController(this);
        settingController.start();
    }

    @Override
    public void onDestroy() {
        settingController.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        settingController.handleClick(view);
    }
}
