/*
 * Compresses an image supplied by the page, either as a file path (type 1) or as a base64 string
 * with an optional data header (type 0), and returns the result. handle checks the parameters and
 * picks a quality. compressImage does the work on a pool thread and sends the result through
 * sendResult, or an error code through respond. The page is stored in handle because sendResult
 * replies only when it is set.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PhotoBitmapUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 压缩图片
 */
public class ImageCompressBridge extends BaseJsHandler {

    /**
     * Set in handle; while it is null, sendResult sends nothing.
     */
    private WebBrowserView page;

    public ImageCompressBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView page, JSONObject data) {
        if (page == null || data == null) {
            return;
        }
        this.page = page;

        // A missing type defaults to -1, so the check below rejects it. quality and level default
        // to 0.
        int paramtype = data.optInt("type", -1);
        int level = data.optInt("level");
        int quality = data.optInt("quality");
        String imgData = data.optString("imgData");
        // Code "400" marks invalid input: empty imgData or a negative type.
        if(TextUtils.isEmpty(imgData) || paramtype<=-1){//最常见的参数检查
            this.respond("400", null, null);
            return;
        }
        //未指定有效质量时按压缩级别取值
        if (quality <= 0 || quality > 100) {
            if (level == 1) {
                quality = 50;
            } else if (level == 2) {
                quality = 70;
            } else if (level == 3) {
                quality = 90;
            } else {
                quality = 100;
            }
        }

        compressImage(paramtype, quality, imgData);

    }

    @Override
    public void release() {

    }

    public void compressImage(final int paramType, final int quality, final String data) {
        //1: 图片文件路径
        if (paramType == 1) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A path must contain a dot and must not be a GIF; otherwise the reply is
                    // "400".
                    if (TextUtils.isEmpty(data) || !data.contains(".") || FileUtils.isGif(data)) {
                        respond("400", null, null);
                        return;
                    }
                    File file = new File(data);
                    // A path that does not exist also gets "400".
                    if (!file.exists()) {
                        respond("400", null, null);
                        return;
                    }

                    PhotoBitmapUtils.qualityCompressByPath(data, quality, new ImgCompressCallback() {
                        @Override
                        public void onSuccess(String path) {

                            sendResult(path);

                        }

                        @Override
                        public void onError(String msg) {
                            // Compression failure replies "1".
                            respond("1", null, null);
                        }
                    });
                }
            });

        //0: base64字符串
        } else if (paramType == 0) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The header is the text before the first comma. For example,
                    // "data:image/gif;base64,..." yields a header containing "gif" and is
                    // rejected. With no comma the header is empty and nothing is rejected here.
                    String tmp = data.indexOf(",") >= 0 ? data.substring(0, data.indexOf(",")) : "";
                    if (!TextUtils.isEmpty(tmp) && tmp.contains("gif")) {
                        respond("400", null, null);
                        return;
                    }

                    // With no comma, indexOf returns -1 and the substring starts at 0, so the
                    // whole string is decoded as base64.
                    String baseStr = data.substring(data.indexOf(",") + 1, data.length());
                    Bitmap bitmap = BitmapUtils.stringtoBitmap(baseStr);
                    // The output format is chosen from the full string, header included.
                    Bitmap.CompressFormat compressFormat = BitmapUtils.getCompressFormatByBase64Str(data);
                    PhotoBitmapUtils.qualityCompressByBitmap(bitmap, quality, compressFormat, new ImgCompressCallback() {
                        @Override
                        public void onSuccess(String path) {

                            sendResult(path);

                        }

                        @Override
                        public void onError(String msg) {
                            respond("1", null, null);
                        }
                    });
                }
            });

        } else {
            // Any type other than 0 or 1 is answered with "400".
            respond("400", null, null);
        }
    }
    /**
     * Wraps the value returned by the compression callback under the key base64str in a Jmodel. It
     * does nothing when the page or the callback is null.
     */
    public void sendResult(String base64Str) {
        if (page == null) {
            return;
        }
        Jmodel jmodel = new Jmodel();
        HashMap map = new HashMap();
        map.put("base64str", base64Str);
        jmodel.setData(map);
        if(callback!=null){
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }
}
