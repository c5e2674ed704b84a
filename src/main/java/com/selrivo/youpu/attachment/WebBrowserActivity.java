package com.selrivo.youpu.attachment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.OnBrowserTitleChange;

/**
 * 应用内浏览器：把 Intent 的参数（url、nav_title、requestStyle、postData ...）
 * 原样交给 {@link WebBrowserFragment}，由它加载网页、导航栏和 JS 桥
 */
public class WebBrowserActivity extends MFragmentActivity implements OnBrowserTitleChange {

    /** 以 POST 提交 postData 打开网页 */
    public static final int REQUEST_STYLE_POST = 2;
    /** 以 GET 打开网页 */
    public static final int REQUEST_STYLE_GET = 1;

    private static final String FRAGMENT_TAG = "web_browser_fragment";

    protected WebBrowserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof WebBrowserFragment) {
            fragment = (WebBrowserFragment) existing;
        } else {
            fragment = createFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? new Bundle(args) : new Bundle());
            fragmentManager.beginTransaction()
                    .add(R.id.fl_web_browser_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    /** 承载网页的 Fragment，子类（小程序等）换成自己的 */
    public WebBrowserFragment createFragment() {
        return new WebBrowserFragment();
    }

    public WebBrowserFragment getFragment() {
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String url = intent.getStringExtra("url");
        if (fragment != null && fragment.getWebView() != null && url != null) {
            fragment.getWebView().loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleChange(String title) {
        setTitle(title);
    }
}
