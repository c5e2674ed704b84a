// Stand-in for the APICloud engine (SuperWebview): the container of an APICloud web app, a
// FrameLayout holding one UZWebView. It loads the app's page, sends events to it and walks its
// history.
package com.uzmap.pkg.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class SuperWebview extends FrameLayout {

    private UZWebView mWebView;

    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new UZWebView(context, "root", "root");
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(String url) {
        mWebView.loadUrl(url);
    }

    /** Fires a DOM event named eventName on the page's document, with json as its detail. */
    public void sendEventToHtml5(String eventName, JSONObject json) {
        mWebView.execScript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName)
                + ", {detail: " + (json == null ? "null" : json.toString()) + "}));");
    }

    public boolean windowCanBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void windowBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
