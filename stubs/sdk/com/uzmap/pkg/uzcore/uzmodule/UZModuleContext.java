// Stand-in for the APICloud engine (UZModuleContext): one call from a page to a module method:
// its parameters, and the page's callback that success answers.
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModuleContext {

    private final UZWebView mWebView;
    private final JSONObject mParams;
    private final String mCallbackName;

    /** callbackName is the page's global function that gets the result; null for none. */
    public UZModuleContext(UZWebView webView, JSONObject params, String callbackName) {
        mWebView = webView;
        mParams = params == null ? new JSONObject() : params;
        mCallbackName = callbackName;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public Object opt(String name) {
        return mParams.opt(name);
    }

    public void success(JSONObject json) {
        callback(json.toString());
    }

    /** Answers with text; isLast and delete say the callback will not be called again. */
    public void success(String text, boolean isLast, boolean delete) {
        callback(JSONObject.quote(text));
    }

    private void callback(String jsValue) {
        if (mCallbackName != null) {
            mWebView.execScript(mCallbackName + "(" + jsValue + ");");
        }
    }
}
