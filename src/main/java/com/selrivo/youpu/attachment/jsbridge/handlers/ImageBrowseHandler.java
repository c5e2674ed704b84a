/*
 * Opens the native image browser on a page-supplied, comma-separated list of files, starting at a
 * given index. The string is split into an ArrayList passed as an Intent extra, together with the
 * start index and a fixed browser mode value. The activity is launched from the host fragment, and
 * nothing is sent back to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ImageBrowseHandler extends BaseJsHandler {

    public ImageBrowseHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        JSONObject params = parameters.optJSONObject("parameters");
        String files = params.optString("files");
        int index = params.optInt("index");
        openImages(jsContext, files, index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    private void openImages(WebBrowserView jsContext, String filesStr, int index) {
        // The activity builds the Intent and the fragment starts it, so the request is silently
        // dropped if either one is missing.
        if (jsContext.getHostActivity() == null || jsContext.getHostFragment() == null) {
            return;
        }
        Intent intent = new Intent(jsContext.getHostActivity(), ImageBrowserActivity.class);
        List<String> files = new ArrayList<>();
        // split drops trailing empty strings, so "a.jpg,b.jpg," yields two entries, while an empty
        // string yields one empty entry.
        files.addAll(Arrays.asList(filesStr.split(",")));
        // The cast is valid because files was built as an ArrayList.
        intent.putExtra("key_all_model_files_info", (ArrayList<String>) files);
        intent.putExtra("image_browser_model", 273);
        intent.putExtra("key_current_display_index", index);
        jsContext.getHostFragment().startActivity(intent);
    }
}
