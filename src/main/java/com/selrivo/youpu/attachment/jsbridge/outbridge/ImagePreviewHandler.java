/*
 * Opens a full-screen image browser over a list of images sent by the page, then later reports
 * which image the user ended on. handle parses and checks the list, starts the browser with
 * request code 36, registers itself with the JS bridge for that code and answers "0" at once. When
 * the browser returns, onActivityResult sends the final index to the page's named callback through
 * the menu provider. It uses the view and callback name that handle saved.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewHandler extends BaseJsHandler {
    /**
     * Name of the page function that receives the final index; it is replaced on every handle
     * call.
     */
    private String callbackName;

    private WebBrowserView browserView;

    public ImagePreviewHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {
        if (webPage == null || data == null) {
            return;
        }

        browserView = webPage;

        int index = data.optInt("index");
        String images = data.optString("images");
        callbackName = data.optString("callback");

        if (!StringUtils.isNullOrEmpty(images)) {
            ArrayList<String> pics = new ArrayList<>();
            try {
                // A parse failure leaves pics as the empty list, which the next check turns into a
                // "400".
                pics = (ArrayList<String>) JSON.parseArray(images, String.class);
            } catch (Exception e) {
            }
            if (pics == null || pics.size() == 0) {
                respond("400", "", null);
                return;
            }
            // Code "1" means the image list is valid but the host cannot start or track the
            // browser.
            if (webPage.getHostActivity() == null || webPage.getHostFragment() == null || webPage.getJsBridge() == null) {
                respond("1", "", null);
                return;
            }

            // An out-of-range index falls back to the first image; for example, index 5 with 3
            // images opens image 0.
            if ((index < 0) || (index >= pics.size())) {
                index = 0;
            }

            int screenWidth = DensityUtils.getScreenWidth(ESNBaseApplication.getContext());
            int screenHeight = DensityUtils.getScreenHeight(ESNBaseApplication.getContext());

            Intent intent = new Intent(webPage.getHostActivity(), ImageBrowserActivity.class);
            intent.putExtra("key_all_model_files_info", pics);
            intent.putExtra("image_browser_model", 273);
            intent.putExtra("key_current_display_index", index);
            intent.putExtra("extra_click_image_pull_dismiss", true);
            // These extras give the clicked-image bounds as a 2 by 2 pixel box centered on the
            // screen.
            intent.putExtra("extra_click_image_height", 2);
            intent.putExtra("extra_click_image_width", 2);
            intent.putExtra("extra_click_image_left", screenWidth / 2);
            intent.putExtra("extra_click_image_top", screenHeight / 2);
            intent.putExtra("extra_click_image_finish", true);
            webPage.getHostFragment().startActivityForResult(intent, 36);
            // Registers this handler for request code 36 so that onActivityResult below receives
            // the browser's result.
            webPage.getJsBridge().addActivityResultListener(36, this);

            respond("0", "success", null);

        } else {
            respond("400", "", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent sends nothing, and a missing "index" extra reports 0.
        if (36 == requestCode && null != data) {
            int index = data.getIntExtra("index", 0);
            JSONObject param = new JSONObject();
            try {
                param.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            browserView.getMenuProvider().callHandler(callbackName, param);
        }
    }
}
