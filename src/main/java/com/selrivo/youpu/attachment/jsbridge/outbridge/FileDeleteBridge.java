/*
 * Deletes a named file, for a web page, from a storage folder named after getQzId and
 * getLastAppId. handle checks that a name was given, then a pooled background thread resolves the
 * folder, confirms the target stays inside it, checks that it exists and deletes it. It answers
 * "0" on success and "400" or "1" otherwise, so responses arrive from the worker thread.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 删除指定名称文件
 */
public class FileDeleteBridge extends BaseJsHandler {

    public FileDeleteBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject args) {
        final String fileName = args.optString("name");
        if (TextUtils.isEmpty(fileName)) {
            respond("400","缺少参数name " + fileName,null);
            return;
        }


        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The folder name joins the two IDs with "_", e.g. 12 and 7 give "12_7".
                String storagePath = UserInfoManager.getInstance().getQzId() + "_" + AppManager.getInstance().getLastAppId();

                try {
                    File rootDir = StorageUtil.getStoragePath(storagePath);
                    File appFile = new File(rootDir, fileName);
                    // Stops names such as "../other" that resolve outside rootDir.
                    if (!isWithin(rootDir, appFile)) {
                        respond("400","参数name无效 " + fileName,null);
                        return;
                    }
                    if (!appFile.exists()) {
                       respond("1","文件不存在",null);
                       return;
                    }
                    // Success is answered whenever deleteFile returns without throwing.
                    FileUtil.deleteFile(appFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    respond("1","操作失败" + e.getMessage(),null);
                    return;
                }

                respond("0",null,null);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks; the trailing separator stops "/d/ab" from
     * matching base "/d/a". Only entries strictly below base pass, base itself fails, and an I/O
     * error counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
