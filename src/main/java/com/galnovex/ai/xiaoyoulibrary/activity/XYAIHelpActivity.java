/*
 * Help screen that tints the status bar and, once its layout is set, builds a help presenter and
 * asks it to load the help data. Destruction and every click on this activity are forwarded to the
 * presenter's onDestroy and onBackClick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class XYAIHelpActivity extends BaseActivity2 implements View.OnClickListener {
    private HelpPresenter helpController;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#424753"));
        setContentView(AppResources.layout.xy_chat_help_layout_new);
        helpController = new HelpPresenter(this);
        helpController.loadHelpData();
    }

    @Override
    public void onDestroy() {
        helpController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        helpController.onBackClick(view);
    }
}
