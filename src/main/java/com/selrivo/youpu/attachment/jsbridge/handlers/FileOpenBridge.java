/*
 * Lets a web page preview a file by path. handle checks the JSON for a non-empty "filePath" and
 * passes it to openFile, which picks a viewer by the file extension. Image extensions go to the
 * in-app image browser as a one-element list, and every other path goes to the Intent built by
 * FileUtil.openFile. Each call ends in one respond: "-1" for null JSON or a launch exception,
 * "400" for an empty path, and "0" once the activity has started.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件预览
 **/
public class FileOpenBridge extends BaseJsHandler {
    /**
     * Host view saved by handle and read by openFile to reach the hosting activity, so handle must
     * run first.
     */
    private WebBrowserView browserView;

    public FileOpenBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject json) {
        browserView = view;
        if (json == null) {
            respond("-1", "json is error", null);
            return;
        }
        // 文件路径
        String fileUrl = json.optString("filePath");
        if (TextUtils.isEmpty(fileUrl)) {
            respond("400", "filePath" + fileUrl, null);
            return;
        }
        openFile(fileUrl);
    }

    private void openFile(String url) {
        // 打开文件，如果是图片打开图片浏览器，否则打开第三方应用
        try {
            Intent intent;
            // The match is case-insensitive and only looks at the ending, so "Photo.JPG" opens in
            // the image browser while "scan.gif" or "a.bmp" go to FileUtil.
            if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".png")
                    || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".webp")) {
                List<String> listParams = new ArrayList<>();
                listParams.add(url);
                intent = new Intent(browserView.getHostActivity(), ImageBrowserActivity.class);
                // The browser takes an ArrayList of paths plus a start index, so the single URL is
                // wrapped in a list and shown at index 0.
                intent.putExtra("key_all_model_files_info",
                        (ArrayList<String>) listParams);
                intent.putExtra("key_current_display_index", 0);
                intent.putExtra("image_browser_model", 273);

                intent.putExtra("extra_type", 4371);
                browserView.getHostActivity().startActivity(intent);
            } else {
                intent = FileUtil.openFile(url);
                browserView.getHostActivity().startActivity(intent);
            }
            // Success is reported only after startActivity returns; any exception from building or
            // starting either intent lands in the catch and sends "-1" with the exception message.
            respond("0", null, "");

        } catch (Exception e) {
            respond("-1", "open file fail", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
