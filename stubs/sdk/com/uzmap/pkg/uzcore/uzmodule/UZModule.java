// Stand-in for the APICloud engine (UZModule): the base of a native module that a page reaches
// with api.require(name). It knows the web view it serves.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /** The activity that shows the web view. */
    public Activity activity() {
        Context context = mWebView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getWindowName() {
        return mWebView.getWindowName();
    }

    public String getFrameName() {
        return mWebView.getFrameName();
    }

    public void execScript(String script) {
        mWebView.execScript(script);
    }
}
