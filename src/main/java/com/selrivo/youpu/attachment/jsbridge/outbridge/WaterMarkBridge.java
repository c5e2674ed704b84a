/*
 * Gives the page the watermark settings cached for a qz id. The id comes from the request's qzId
 * or, when that is empty, from the current user. The cached WaterMark is turned into a plain map
 * by a fastjson round trip and returned with code 0, or code 1 comes back when nothing is cached.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.util.JUMPHelper;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.Map;

import org.json.JSONObject;

// H5控件相关桥
// 获取敏感操作的水印配置
public class WaterMarkBridge extends BaseJsHandler {
    public WaterMarkBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, final JSONObject dataObj) {
        // Without a callback nothing could be delivered, so the lookup is skipped.
        if (callback == null) {
            return;
        }
        try {
            String qzId = dataObj.optString("qzId");
            // The id text goes through JUMPHelper.safeParseInt. For example, a qzId of "123" gives
            // 123, and an empty qzId uses the user's own id.
            int qzid = JUMPHelper.safeParseInt(TextUtils.isEmpty(qzId) ? String.valueOf(UserInfoManager.getInstance().getQzId()) : dataObj.optString("qzId"));
            // Only the cache is read and no request is made, so an id that is not cached replies
            // 1.
            Quanzi.WaterMark waterMark = QzCacheManager.getInstance().getWaterMarkCache(qzid);
            if (waterMark != null) {
                // Writing the object to a JSON string and parsing it back as a Map gives respond
                // plain keys and values instead of the WaterMark object.
                Map retMap = JSON.parseObject(JSON.toJSONString(waterMark), Map.class);
                respond("0", null, retMap);
            } else {
                respond("1", null, null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
