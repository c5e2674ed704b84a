package com.draveto.summer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

/**
 * 窗口的根页面容器（frame id 一般为 "root"）。与 YYScrollView 不同，网页容器在创建时就建好，
 * 所以加载 url 之前也能挂事件监听
 */
public class YYFrameView extends FrameLayout implements FrameView {
    /** loadUrl(null) 时加载的起始页，相对于窗口的 www 目录 */
    public static final String START_PAGE = "index.html";

    private SuperSummerFragment mFragment;
    private String mFrameID;
    private WebContainer web;

    private YYFrameView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public static YYFrameView newInstance(Activity activity, SuperSummerFragment fragment, String id) {
        YYFrameView view = new YYFrameView((activity == null) ? fragment.getContext() : activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.mFragment = fragment;
        view.mFrameID = id;
        view.web = new WebContainer(view);
        view.web.initContainer(null);
        view.addView(view.web.getViewGroup(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public SuperSummerFragment getFragment() {
        return mFragment;
    }

    @Override
    public WebContainer getWebContainer() {
        return web;
    }

    @Override
    public String getFrameID() {
        return mFrameID;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * null 加载窗口的起始页；"" 不加载；http(s)、file、javascript 地址原样加载，其余的相对于窗口的 www 目录
     */
    public void loadUrl(String url) {
        if (url == null) {
            url = START_PAGE;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")
                || url.startsWith("javascript:")) {
            web.loadUrl(url);
        } else {
            web.loadUrl(mFragment.getmAndroidFilePath() + url);
        }
    }

    public void addEventListener(String event, UIContainerListener listener) {
        web.addEventListener(event, listener);
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void onStop() {
        web.onStop();
    }

    public void onStart() {
        web.onStart();
    }

    @Override
    public void onDestroy() {
        web.onDestroy();
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        web.startActivityForResult(intent, requestCode, options);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        web.onActivityResult(requestCode, resultCode, intent);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        web.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return web.onOptionsItemSelected(item);
    }

    public void onSaveInstanceState(Bundle outState) {
        web.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        web.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        web.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
