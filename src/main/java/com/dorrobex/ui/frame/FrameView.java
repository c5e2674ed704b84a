package com.dorrobex.ui.frame;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dorrobex.view.AttributeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's own frame: a WebView showing the frame's url or html data.
 */
public class FrameView extends WebView implements Frame {
    private final Map<String, String> headers = new HashMap<>();
    private String name;
    private String url;
    private boolean avm;
    private AttributeReader pageParam;
    private boolean historyGestureEnabled;
    private AttributeReader progress;
    private String customRefreshHeader;

    public FrameView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Loads the url with the headers set so far; null shows a blank page.
     */
    @Override
    public void setUrl(String url) {
        this.url = url;
        loadUrl(url != null ? url : "about:blank", headers);
    }

    @Override
    public void setData(String data) {
        loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
    }

    @Override
    public void setHeaders(AttributeReader headers) {
        this.headers.clear();
        for (String key : headers.keys()) {
            this.headers.put(key, headers.optString(key));
        }
    }

    @Override
    public void setAvm(boolean avm) {
        this.avm = avm;
    }

    @Override
    public void setPageParam(AttributeReader pageParam) {
        this.pageParam = pageParam;
    }

    public AttributeReader getPageParam() {
        return pageParam;
    }

    @Override
    public void setHistoryGestureEnabled(boolean enabled) {
        this.historyGestureEnabled = enabled;
    }

    @Override
    public void setBounces(boolean bounces) {
        setOverScrollMode(bounces ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setVScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHScrollBarEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        getSettings().setSupportZoom(enabled);
        getSettings().setBuiltInZoomControls(enabled);
        getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void setProgress(AttributeReader progress) {
        this.progress = progress;
    }

    @Override
    public void setReload(boolean reload) {
        if (reload) {
            reload();
        }
    }

    /**
     * Makes the page's body editable or not.
     */
    @Override
    public void setAllowEdit(boolean allowEdit) {
        evaluateJavascript("document.body && (document.body.contentEditable = '" + allowEdit + "');", null);
    }

    /**
     * "always", "never" or "ifContentScrolls" (the default).
     */
    @Override
    public void setOverScrollMode(String mode) {
        switch (mode) {
            case "always":
                setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                break;
            case "never":
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            default:
                setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                break;
        }
    }

    @Override
    public void setCustomRefreshHeader(String header) {
        this.customRefreshHeader = header;
    }

    @Override
    public boolean canGoBack() {
        return historyGestureEnabled && super.canGoBack();
    }

    @Override
    public String toString() {
        return "[frame]";
    }
}
