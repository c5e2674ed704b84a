/*
 * Shows the attendance statistics web page inside the sign host activity and keeps the host's
 * title in step. On the first creation with an empty history it hides the nav bar, loads the query
 * URL built from the host token and sends a statistics-visit request. openGallery reloads the same
 * WebView with a query URL built from a keyword.
 */
package com.selrivo.youpu.app.checking3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.checking3.sign.SignUrls;
import com.selrivo.youpu.attachment.WebBrowserFragment;

import java.util.HashMap;
import java.util.Map;

public class SignStatisticFragment extends WebBrowserFragment {

    protected SignHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // host stays null when the activity is not a SignHost.
        if (activity instanceof SignHost) {
            host = (SignHost) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //刷新ui
        initWebHolder();
        // Any existing history means a page is already loaded, so a recreated view does not reload
        // it or send the visit again.
        if (getWebView() == null || getWebView().copyBackForwardList().getCurrentIndex() > -1) {
            return;
        }
        getNavBar().setVisibility(View.GONE);
        getWebView().loadUrl(SignUrls.SignUrlBuilder.buildQueryUrl(host.getUrl()));
        Map<String, String> map = new HashMap<>();
        map.put("token", host.getUrl());
        // Fire-and-forget: it is sent with the token as header and with no parameters or callback.
        SignAsync.sign("GET", SignAsync.RequestInterface.SIGN_CONFIG, SignAsync.RequestMethod.MARK_VISIT_INDEX_STATISTICS, map, null, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initWebHolder();
        }
    }

    private void initWebHolder() {
        if (host != null) {
            host.setNavTitle(R.string.app_sign_statistic);
        }
    }

    public void openGallery(String keyWord) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl(SignUrls.SignUrlBuilder.buildQueryUrl(keyWord));
        }
    }
}
