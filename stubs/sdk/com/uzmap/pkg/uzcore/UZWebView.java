// Stand-in for the APICloud engine (UZWebView): the web view of one APICloud window or frame. It
// adds the scripts that modules registered with ThirdManager to every page it finishes loading.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;

public class UZWebView extends WebView {

    private final String mWindowName;
    private final String mFrameName;

    public UZWebView(Context context, String windowName, String frameName) {
        super(context);
        mWindowName = windowName;
        mFrameName = frameName;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (String script : ThirdManager.getScripts()) {
                    execScript(script);
                }
            }
        });
    }

    public String getWindowName() {
        return mWindowName;
    }

    public String getFrameName() {
        return mFrameName;
    }

    /** Runs script in the page, on the main thread. */
    public void execScript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
