/*
 * Web page screen that tints the status bar, sets its layout, then builds a web presenter and
 * calls its init. Destruction and clicks this activity listens for are passed to the presenter's
 * onDestroy and onBackClick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class XYWebViewActivity extends BaseActivity2 implements View.OnClickListener {
    private WebPresenter webController;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setStatusBarColor(Color.parseColor("#bbbbbb"));
        setContentView(AppResources.layout.xy_chat_webview_layout);
        webController = new WebPresenter(this);
        webController.init();
    }

    @Override
    public void onDestroy() {
        webController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        webController.onBackClick(view);
    }
}
