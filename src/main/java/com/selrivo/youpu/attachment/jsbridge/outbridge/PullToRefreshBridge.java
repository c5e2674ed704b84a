/*
 * Lets the web page turn pull-down refresh and pull-up load-more on or off for its PullToRefresh
 * web view. handle maps the two flags to a mode, always enables scrolling while refreshing, and
 * always replies "0". release sets the view back to disabled, using the page stored in handle.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class PullToRefreshBridge extends BaseJsHandler {

    /**
     * Stored in handle so that release can reset the same view.
     */
    private WebBrowserView page;

    public PullToRefreshBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView page, JSONObject data) {
        // Stored before the view check, so release can reach the page even when this call changed
        // nothing.
        this.page=page;
        if (page.getPullToRefreshWebView() != null) {
            //是否启用下拉刷新
            boolean pullDownRefresh = data.optBoolean("pullDownRefresh");
            //是否启用底部加载更多
            boolean pullUpRefresh = data.optBoolean("pullUpRefresh");
            //允许在刷新过程中滑动
            page.getPullToRefreshWebView().setScrollingWhileRefreshingEnabled(true);
            // A missing flag reads as false. Both flags give BOTH, only pullDownRefresh gives
            // PULL_FROM_START, only pullUpRefresh gives PULL_FROM_END, and neither gives DISABLED.
            if (pullDownRefresh && pullUpRefresh){
                //上下拉刷新都有效
                page.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.BOTH);
            }else if (pullDownRefresh){
                //下拉刷新有效
                page.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if(pullUpRefresh){
                //上拉加载有效
                page.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else{
                //都无效
                page.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // The reply is "0" even when the page has no pull-to-refresh view.
        this.respond("0", null, null);
    }

    @Override
    public void release() {
        // Reverses handle: refresh is disabled and scrolling during refresh is turned off.
        if (page.getPullToRefreshWebView() == null) {
            return;
        }
        page.getPullToRefreshWebView().setScrollingWhileRefreshingEnabled(false);
        page.getPullToRefreshWebView().setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
