package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.galnovex.sns.im.R;

/**
 * 网络不可用时的说明页：点击进入系统网络设置
 */
public class NoNetWorkErrorActivity extends SimpleTopbarActivity {

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, NoNetWorkErrorActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_network_error);
        findViewById(R.id.no_network_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.network_unavailable);
    }
}
