/*
 * Opens the library list on the host activity at the three catalog levels named in the page's
 * payload, then reports success to the page as soon as the screen has been launched.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.library.LibraryListActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 打开知识库
 * 参数： {"firstCatalog" : 1,
 * "secondCatalog" : 0,
 * "thirdCatalog" : 0 }
 * 成功回调： {"error_code" : "0"}
 */
public class LibraryHandler extends BaseJsHandler {

    public LibraryHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // The view and the payload are both needed; if either is null the call returns and the
        // page gets no reply.
        if (bridgeContext == null || data == null)
            return;

        // A missing firstCatalog defaults to 1, while missing second and third levels come out as
        // 0 from optInt.
        int firstCatalog = data.optInt("firstCatalog", 1);
        int secondCatalog = data.optInt("secondCatalog");
        int thirdCatalog = data.optInt("thirdCatalog");

        LibraryListActivity.showLibraryInstance(bridgeContext.getHostActivity(), 1, firstCatalog, secondCatalog, thirdCatalog , "");

        respond("0", null, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
