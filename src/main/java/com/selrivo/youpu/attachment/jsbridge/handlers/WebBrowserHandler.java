/*
 * Opens a URL passed from the page in a new browser activity. The content field is Base64 text
 * that decodes to bytes, and those bytes are read as a string in Java's "Unicode" charset to get
 * the URL. The URL reaches the new screen as a sticky event on the default EventBus, posted before
 * startActivity, rather than as an intent extra. Empty content does nothing, and a reply with
 * state 0 is sent only when decoding throws UnsupportedEncodingException.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.StickyContentUrlEvent;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebBrowserHandler extends BaseJsHandler {

    public WebBrowserHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView attachment, JSONObject data) {// 打开指定内容的网页
        String content = data.optString("content");
        String title = data.optString("title");
        if (!TextUtils.isEmpty(content)) {
            String url;
            // NO_WRAP matches Base64 content that has no line breaks.
            byte[] bytes = Base64.decode(content, Base64.NO_WRAP);// content解码后得到url
            try {
                // Java's "Unicode" charset decodes UTF-16, using a byte-order mark when present
                // and big-endian otherwise.
                url = new String(bytes, 0, bytes.length, "Unicode");
                Intent intent = new Intent(attachment.getHostActivity(), WebBrowserActivity.class);
                intent.putExtra("nav_title", title);
                intent.putExtra("supportHorizontal", "2");
                StickyContentUrlEvent urlEvent = new StickyContentUrlEvent(url);
                // A sticky post stays available to subscribers that register later, so the new
                // activity can receive it after it starts.
                EventBus.getDefault().postSticky(urlEvent);
                attachment.getHostFragment().startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // No reply is sent on success, only on this failure path.
                if (null != callback) {
                    Jmodel jmodel = new Jmodel();
                    Map<String, Object> map = new HashMap<>();
                    map.put("state", 0);
                    jmodel.setData(map);
                    callback.callback(GsonUtils.toJson(jmodel));
                }
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
