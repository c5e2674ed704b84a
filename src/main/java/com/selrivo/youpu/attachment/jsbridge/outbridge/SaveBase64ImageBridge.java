/*
 * Decodes a Base64 image sent by the page and writes it to a file the page names. handle checks
 * the parameters on the calling thread. A pool worker then builds a per-space folder, confirms the
 * target stays inside it and writes the image. The worker reports each later outcome through
 * respond.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class SaveBase64ImageBridge extends BaseJsHandler {

    public SaveBase64ImageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject request) {
        final String name = request.optString("name");
        final String base64str = request.optString("base64str");

        // Both fields must be non-empty; otherwise status "400" echoes back the values that were
        // received.
        if (TextUtils.isEmpty(base64str) || TextUtils.isEmpty(name)) {
            respond("400", "缺少参数name " + name + "base64str " + base64str, null);
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The folder name joins the current qzId and the last app id with an underscore.
                String path = UserInfoManager.getInstance().getQzId() + "_" + AppManager.getInstance().getLastAppId();
                File file;
                try {
                    File storagePath = StorageUtil.getStoragePath(path);
                    if (!storagePath.exists()){
                        storagePath.mkdir();
                    }
                    file = new File(storagePath, name);
                    // A name such as "../x.png" resolves outside the folder and is refused with
                    // status "400" before anything is written.
                    if (!isInsideFolder(storagePath, file)) {
                        respond("400", "name is invalid.", null);
                        return;
                    }
                    // Everything up to and including the first comma is dropped, so
                    // "data:image/png;base64,AAAA" passes "AAAA". With no comma, indexOf gives -1
                    // and the whole string is used.
                    BitmapUtils.base64ToImage(base64str.substring(base64str.indexOf(",") + 1), file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    respond("1", "操作失败" + e.getMessage(), null);
                    return;
                }
                respond("0", null, null);
            }
        });
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/img2 from matching the prefix
        // /data/img. Canonical paths resolve ".." and links before the comparison.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
