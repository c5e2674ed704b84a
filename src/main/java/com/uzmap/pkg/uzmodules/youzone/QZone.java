/*
 * Bridges page JavaScript and native bridge code in both directions. Loading the class registers
 * the ESNJS script under NAME so pages get window.YYEsnBridge. The call method forwards a name and
 * param to BridgeResponseRegistry and returns its answer through the module context. When native
 * code invokes a page handler, the callback built in initQZoneBridge stores the native responder
 * under a fresh id in mCallbacks and runs a script that delivers the message. The page answers
 * through the callback method, which removes and invokes that responder. Either entry point first
 * creates the shared bridge state if it is still null.
 */
package com.uzmap.pkg.uzmodules.youzone;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient.APICloudToYouZoneCallback;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient.WVJBResponseCallback;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient.YouZoneToAPICloudCallback;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * youZone 模块：在 APICloud 页面与 youZone JS 桥之间转发调用和回调。
 */
public class QZone extends UZModule {

    public static final String NAME = "youZone";

    static {
        ThirdManager.appendJS(NAME, ESNJS.JS);
    }

    /**
     * Static counter for callback ids, shared by every instance and advanced once per message. It
     * starts at 10, so ids run "cb_10", "cb_11" and so on.
     */
    static int uniqueId = 10;

    private BridgeResponseRegistry mJsBridgeManager;

    private WebBrowser mWebContext;

    private YouZoneToAPICloudCallback mYouZoneToAPICloudCallback;

    /**
     * Native responders waiting for a page reply, keyed by callback id. Each entry is removed when
     * its reply arrives.
     */
    private Hashtable<String, APICloudToYouZoneCallback> mCallbacks;

    public QZone(UZWebView webView) {
        super(webView);
    }

    @JavascriptInterface
    public void jsmethod_call(final UZModuleContext moduleContext) {
        if (mJsBridgeManager == null) {
            initQZoneBridge();
        }
        String name = moduleContext.optString("name");
        JSONObject param = moduleContext.optJSONObject("param");
        // The result goes back as a JSONObject when it is one or when its text parses as one.
        // Otherwise the raw string is passed with the module context's extra success flags.
        mJsBridgeManager.executeFunctionFromAPICloud(name, mWebContext, param, new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (data instanceof JSONObject) {
                    moduleContext.success((JSONObject) data);
                } else {
                    String dataStr = data.toString();
                    JSONObject dataJSON = tryToJSON(dataStr);
                    if (dataJSON != null) {
                        moduleContext.success(dataJSON);
                    } else {
                        moduleContext.success(dataStr, false, true);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void jsmethod_callback(UZModuleContext moduleContext) {
        if (mJsBridgeManager == null) {
            initQZoneBridge();
        }
        // A missing responseId is ignored. An unknown or already answered id finds nothing,
        // because the entry is removed on first use, so each responder runs at most once. Reply
        // data reaches it as text, or as null when absent.
        String responseID = moduleContext.optString("responseId", null);
        Object responseData = moduleContext.opt("responseData");
        if (responseID != null) {
            APICloudToYouZoneCallback cb = mCallbacks.remove(responseID);
            if (cb != null) {
                cb.callback(responseData == null ? null : responseData.toString());
            }
        }
    }

    private void initQZoneBridge () {
        mJsBridgeManager = new BridgeResponseRegistry();
        mCallbacks = new Hashtable<>();
        mYouZoneToAPICloudCallback = new YouZoneToAPICloudCallback() {
            @Override
            public void callback(String handlerName, Object data, APICloudToYouZoneCallback cb) {
                JSONObject message = tryToMessageJSON(handlerName, data);
                // The id is stored in both the message and mCallbacks. This lets the page's reply,
                // which carries it back as responseId, find this responder.
                String id = "cb_" + String.valueOf(uniqueId++);
                try {
                    message.put("callbackId", id);
                } catch (Exception e) {
                }
                mCallbacks.put(id, cb);
                execScript(makescript(message));
            }
        };
        // Adapts this module to the registry's browser type by delegating activity, URL, window
        // and frame names to the module. It also supplies the callback through which the registry
        // reaches page handlers.
        mWebContext = new WebBrowser() {
            @Override
            public Activity getActivity() {
                return activity();
            }

            @Override
            public String getUrl() {
                return QZone.this.getUrl();
            }

            @Override
            public String getWindowName() {
                return QZone.this.getWindowName();
            }

            @Override
            public String getFrameName() {
                return QZone.this.getFrameName();
            }

            @Override
            public YouZoneToAPICloudCallback getYouZoneToAPICloudCallback() {
                return mYouZoneToAPICloudCallback;
            }

        };
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    private static JSONObject tryToJSON (String message) {
        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (Exception e) {
            // ignore
        }
        return json;
    }

    private static JSONObject tryToMessageJSON (String handlerName, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("handlerName", handlerName);
            // When the data's text is not a JSON object, tryToJSON gives null. org.json's put then
            // drops the key, so the message carries only handlerName, and the page handler
            // receives undefined data.
            json.put("data", tryToJSON(data.toString()));
        } catch (Exception e) {
            // ignore
        }
        return json;
    }

    private static String makescript (JSONObject message) {
        // The message is quoted so it survives inside the single-quoted literal. The page side
        // then turns it back into an object with JSON.parse.
        return "window.WebViewJavascriptBridge._handleMessageFromObjC('" + ESNJS.quote(message.toString()) + "')";
    }
}
