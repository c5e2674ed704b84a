/*
 * Shows a page-supplied list of file records in the native image browser and, when deletion is
 * allowed, reports back which records remain. handle stores the web context and the parsed
 * FileInfo list in fields. The result arrives later in onActivityResult under request code 32 and
 * is matched against that stored list by path. A missing files array gets an immediate reply with
 * an empty list. When isDelete is not 1, the browser opens without expecting a result and the
 * callback is never invoked.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSelectHandler extends BaseJsHandler {
    private WebBrowserView jsContext;
    /**
     * Holds the records from the most recent handle call. A new call before the browser returns
     * replaces the list that the result is matched against.
     */
    private List<FileInfo> fileList;

    public ImageSelectHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        this.jsContext = jsContext;
        JSONObject data = parameters.optJSONObject("parameters");
        JSONArray jsonArray = data == null ? null : data.optJSONArray("files");
        // Both a missing "parameters" object and a missing "files" array reply at once with an
        // empty data list, and no browser is opened.
        if (jsonArray == null) {
            List<FileInfo> empty = new ArrayList<>();
            Jmodel jmodel = new Jmodel();
            jmodel.setData(empty);
            callback.callback(GsonUtils.toJson(jmodel));
            return;
        }
        String files = jsonArray.toString();
        fileList = (List<FileInfo>) GsonUtils.toObject(files, new TypeToken<List<FileInfo>>() {
        }.getType());
        // The start index defaults to 0 and isDelete to 0, so delete mode needs an explicit 1 from
        // the page.
        int cIndex = data.optInt("index", 0);
        int isDelete = data.optInt("isDelete", 0);
        openImageBrowser(cIndex, isDelete);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by openImageBrowser is handled. When the returned Intent is
        // null, no reply is sent at all.
        if (32 == requestCode) {
            if (data == null) {
                return;
            }
            List<String> list = data.getStringArrayListExtra("data");
            List<FileInfo> result = new ArrayList<>();
            if (list != null && fileList != null) {
                for (FileInfo fileInfo : fileList) {
                    // Keeps the original records whose path is still in the returned list, in
                    // input order. For example, records with paths a, b and c and a returned [a,
                    // c] reply with the a and c records. Records that share a path are all kept.
                    if (fileInfo != null && list.contains(fileInfo.getPath())) {
                        result.add(fileInfo);
                    }
                }
            }
            Jmodel jmodel = new Jmodel();
            jmodel.setData(result);
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void release() {

    }

    private void openImageBrowser(int cIndex, int isDelete) {
        if (jsContext.getHostActivity() == null || jsContext.getHostFragment() == null) {
            return;
        }
        Intent intent = new Intent(jsContext.getHostActivity(), ImageBrowserActivity.class);
        List<String> files = new ArrayList<>();
        // The browser receives only paths, while the full records stay in fileList for the later
        // match.
        for (FileInfo file : fileList) {
            files.add(file.getPath());
        }
        intent.putExtra("key_all_model_files_info", (ArrayList<String>) files);
        intent.putExtra("key_current_display_index", cIndex);
        // Starting for a result only when isDelete is 1 is what routes the remaining paths back
        // into onActivityResult.
        if (isDelete == 1) {
            jsContext.getHostFragment().startActivityForResult(intent, 32);
        } else {
            jsContext.getHostFragment().startActivity(intent);
        }
    }
}
