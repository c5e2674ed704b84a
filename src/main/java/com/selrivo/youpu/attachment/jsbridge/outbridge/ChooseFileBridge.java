/*
 * Opens the file picker screen for a web page and returns the chosen files to it. handle starts
 * ChooseFileActivity from the host fragment with request code 34. onActivityResult then reads the
 * selection from that result and sends it as JSON through the callback given at construction.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择文件
 * @ClassName: ChooseFileBridge
 */
@Deprecated
public class ChooseFileBridge extends BaseJsHandler {
	public  ChooseFileBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
	}
    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        if (webView == null || data == null)
            return;

        // A missing or non-numeric "type" gives 0; the value is passed to the picker unchanged as
        // "sourceType".
        int type = data.optInt("type", 0);

        Intent chooseFileIntent = new Intent(webView.getHostActivity(), ChooseFileActivity.class);
        chooseFileIntent.putExtra("from", 1);
        chooseFileIntent.putExtra("sourceType", type);
        webView.getHostFragment().startActivityForResult(chooseFileIntent, 34);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 34:
                try {
                    // A null data Intent, or a missing or non-list extra, throws here; the catch
                    // below swallows it, so the page then gets no reply.
                    ArrayList selectFiles = (ArrayList) data.getSerializableExtra("select_model");
                    final Jmodel jmodel = new Jmodel();
                    jmodel.setData(selectFiles);
                    callback.callback(GsonUtils.toJson(jmodel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {

    }
}
