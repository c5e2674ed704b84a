/*
 * Reads an image file by name from a storage folder chosen by the current user and app, and
 * returns its contents Base64-encoded. handle checks the name on the calling thread, then hands
 * the file work to CommonThreadPoolExecutor, so respond is called from a pool thread. isInsideDir
 * requires the resolved file to lie under that folder before it is read.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetImageDataBridge extends BaseJsHandler {


    public GetImageDataBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * 参数：
     * name:   图片名称 名称带后缀
     *
     * 第一步 事件回调参数
     * imageData:  base64编码 图片数据
     *
     */
    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject data) {
        final String name = data.optString("name");

        // The name is required; an empty value replies 400 without touching storage.
        if(TextUtils.isEmpty(name)) {
            respond("400","缺少参数name "+name,null);
            return ;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String base64 =null;
                // The folder name joins the qz id and the last app id with an underscore. For
                // example, ids 12 and 34 give "12_34".
                String cacheDir = UserInfoManager.getInstance().getQzId() + "_" + AppManager.getInstance().getLastAppId();
                try {
                    File fileDir = StorageUtil.getStoragePath(cacheDir);
                    File file = new File(fileDir, name);
                    // A name that resolves outside the folder, such as "../other.png", gets the
                    // same code 1 reply as a file that does not exist.
                    if (!isInsideDir(fileDir, file) || !file.exists()) {
                        respond("1","文件不存在",null);
                        return;
                    }
                    base64 = BitmapUtils.imageToBase64(file.getAbsolutePath());
                } catch(Exception e) {
                    e.printStackTrace();
                    respond("1","操作失败"+e.getMessage(),null);
                    return;
                }

                Map<String,Object> result = new HashMap<>();
                result.put("imageData",base64);
                respond("0",null,result);
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. A separator is added to the base so that a sibling such as "/data/app1x/a.png" does
     * not count as inside "/data/app1". The folder itself fails the test because its path lacks
     * the trailing separator. A null dir falls back to the canonical form of the empty relative
     * path, which is the process working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (null == dir ? new File("") : dir).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
