/*
 * Hosts an AppletFragment in the web browser activity shell and plays the applet exit animation
 * when the activity finishes.
 */
package com.selrivo.youpu.applet.ui.page;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;

/**
 * 小程序加载包装页面容器，
 * 需结合{@link AppletFragment}一同管理小程序的页面
 */
public class AppletActivity extends WebBrowserActivity {

    @Override
    public WebBrowserFragment createFragment() {
        return new AppletFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish() so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.applet_shrink_in_from_bottom, R.anim.applet_slide_out_to_bottom);
    }

    @Override
    protected void setStatusBar() {
        //状态栏类型由Fragment统一管理
    }
}
