/*
 * Base type for handlers that each serve one bridge call from a web page. A subclass gets the
 * page's JSON in handle, may start an activity and get its outcome back through onActivityResult,
 * and answers through the callback passed to its constructor. isAsync and isBlocking return false
 * and reset does nothing unless a subclass overrides them.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

public abstract class BaseJsHandler {

    protected WVJBWebViewClient.WVJBResponseCallback callback;

    public BaseJsHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        this.callback = callback;
    }

    public abstract void handle(WebBrowserView view, JSONObject jsonObject);

    public abstract void release();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected boolean isAsync() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    public void reset() {

    }

    /**
     * Returns silently when the handler was built without a callback; otherwise wraps the code,
     * description and data in a Jmodel and sends it as JSON.
     */
    public void respond(String errCode,String errDesc,Object data) {
        if (callback == null){
            return;
        }
        Jmodel jsonModel = new Jmodel();
        jsonModel.setError_code(errCode);
        jsonModel.setError_description(errDesc);
        jsonModel.setData(data);
        callback.callback(jsonModel.toJson());
    }
}
