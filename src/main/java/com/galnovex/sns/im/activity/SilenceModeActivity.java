/*
 * Shows a silence-mode screen whose one button turns silence mode off through DeliverHandler. Only
 * on success does it tell YYIMDBNotifier to refresh silence state and close; on error the screen
 * stays open with no message. The top bar uses SilenceModeLeftFunc and a localized title.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.ui.component.topbar.SilenceModeLeftFunc;

/**
 * 静默模式Activity
 */

public class SilenceModeActivity extends SimpleTopbarActivity implements View.OnClickListener {

    private View exitSilenceBtn;

    /**
     * Static launcher that needs no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SilenceModeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_silence_mode);
        exitSilenceBtn = findViewById(R.id.exit_silence_mode_btn);
        exitSilenceBtn.setOnClickListener(this);
    }

    @Override
    protected Class<?> getTopbarLeftFunc() {
        return SilenceModeLeftFunc.class;
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.im_silence_mode_title);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.exit_silence_mode_btn){

            // finish runs only in onSuccess, so a failed call leaves the user on this screen.
            DeliverHandler.getInstance().setSilenceMode(false, new YYIMCallBack() {
                @Override
                public void onSuccess(Object o) {
                    YYIMDBNotifier.getInstance().notifySilenceInit();
                    finish();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        }
    }
}
