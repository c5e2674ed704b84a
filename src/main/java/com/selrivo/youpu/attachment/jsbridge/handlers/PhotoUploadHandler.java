/*
 * Gets an image for the page, can stamp a watermark on it, uploads it and answers with its urls,
 * falling back to a base64 copy. handle creates a temp jpg in the app's pictures folder and passes
 * it to ToolsPagerView.checkPersimission with request code 37121. onActivityResult then picks the
 * final path, shrinks and recompresses the file in place, adds the watermark when asked, and calls
 * uploadImage. The upload runs on a pool thread. An empty response, a non-zero error_code or
 * missing data goes to sendCompressedImage, which replies with a quality-50 base64 image or code
 * "1". The fields carry state from handle to onActivityResult, so each new handle call overwrites
 * them.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galderel.http.upload.Uploader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.model.SignWatermark;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PhotoBitmapUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutImageBean;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传图片
 */

public class PhotoUploadHandler extends BaseJsHandler {

    /**
     * Saved in handle so onActivityResult can reach the host activity.
     */
    private WebBrowserView context;
    /**
     * Starts as the temp file's path. It is replaced by the returned Uri's path only when that
     * names an existing, non-empty file.
     */
    private String imagePath = null;
    private SignWatermark watermark;
    /**
     * Only 1 turns the watermark on. A missing "parameters" object gives 0.
     */
    private int watermarkType;

    public PhotoUploadHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject jsonObject) {
        this.context = context;
        if (context.getHostActivity() == null) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("parameters");
        watermarkType = data == null ? 0 : data.optInt("watermark_type");
        if (watermarkType == 1) {
            // The watermark is parsed only for type 1, and it is read later only in that case.
            watermark = (SignWatermark) GsonUtils.toObject(data.optJSONObject("watermark"), SignWatermark.class);
        }
        try {
            //创建一个临时文件
            File tmpFile = File.createTempFile(Util.createFileName(16), ".jpg", context.getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            imagePath = tmpFile.getAbsolutePath();
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            // The same code 37121 is registered with the JS bridge and checked in
            // onActivityResult, so changing one means changing the other.
            ToolsPagerView.checkPersimission(context.getHostFragment(), tmpFile, 0, 37121);
            context.getJsBridge().registerHandler(37121, this);
        } catch (IOException e) {
            // If the temp file cannot be created, the page gets no reply.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 37121) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (null != data) {
                // If the result has no usable Uri, the temp file created in handle stays the
                // target.
                Uri filePath1 = data.getData();
                if (null != filePath1) {
                    String filePath = filePath1.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 0) {
                            imagePath = filePath;
                        }
                    }
                }
            }

            if (null != imagePath && null != context.getHostActivity()) {
                //计算压缩比例
                Bitmap bmp = BitmapUtils.getSmallBitmapForPath(context.getHostActivity(), imagePath, DensityUtils.getScreenWidth(context.getHostActivity()) , DensityUtils.getScreenHeight(context.getHostActivity()));
                try {
                    BitmapUtils.compressAndGenImage(bmp, imagePath,Integer.MAX_VALUE);
                } catch (IOException e) {
                    // A failed compression only shows a toast. The watermark and upload steps
                    // still run on the existing file.
                    ToastUtil.showShortToast(context.getHostActivity(), YouPuApplication.getContext().getString(R.string.app_picture_zip_failed));
                    e.printStackTrace();
                }
                //增加水印
                if(watermarkType == 1){
                    WindowManager windowManager = context.getHostActivity().getWindowManager();
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    int screenHeight = windowManager.getDefaultDisplay().getHeight();
                    Bitmap new_bmp = BitmapUtils.getImage(imagePath, screenWidth, screenHeight);
                    if(new_bmp != null){
                        // Rereads the compressed file at screen size, then draws the username,
                        // address and content (prefixed with two spaces) with the note drawable.
                        // The result overwrites the same path.
                        Bitmap tmp_bmp = BitmapUtils.addWatermarkBitmap(context.getHostActivity(), new_bmp,
                                watermark.getUsername(), watermark.getAddress(), ("  "+watermark.getContent()), R.drawable.sign_warter_note);
                        //存入加水印后的图片
                        BitmapUtils.saveBitmap2File(tmp_bmp, imagePath);
                    }
                }
                uploadImage();
                // Asks the media scanner to index the final file at imagePath.
                MediaScannerConnection.scanFile(context.getHostActivity(), new String[]{imagePath}, null, null);
            }
        }
    }

    @Override
    public void release() {

    }

    /**
     * 上传图片
     **/
    public void uploadImage() {
        // Nothing is uploaded and no reply is sent when there is no path.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ToastUtil.showToast(YouPuApplication.getContext(), R.string.uploading);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A random UUID with its dashes removed, so 32 hex characters, serves as the
                // transaction id.
                String transactionId = UUID.randomUUID().toString().replaceAll("-", "");
                String invokeUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, UserInfoManager.getInstance().getQzId(), null);
                // Upload parameters are derived from the invoke url plus listType=1, then sorted
                // by EncryptUtil before sending.
                Map<String, String> params = EncryptUtil.getParams(invokeUrl);
                params.put("listType", String.valueOf(1));
                Map<String, String> sortParms = EncryptUtil.sortTreeMapWithKT(params);
                String result = null;
                try {
                    result = (String) Uploader.getInstance(YouPuApplication.getContext()).uploadForBody
                            (null, sortParms, transactionId, imagePath, FileUtils.getMIMEType(imagePath), invokeUrl, null, null,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(result)) {
                    Jmodel model = GsonUtils.getJmodel(result, FileInfo.class);
                    String errorCode=model.getError_code();
                    // Only error_code "0" counts as success.
                    if("0".equals(errorCode)) {
                        FileInfo fileInfo = (FileInfo)model.getData();
                        if (fileInfo == null) {
                            sendCompressedImage();
                            return;
                        }
                        // The reply wraps an OutImageBean holding originalUrl, originalSize and
                        // thumbUrl. It is sent from the pool thread, not the UI thread.
                        Jmodel responeModel = new Jmodel();
                        OutImageBean imageBean = new OutImageBean();
                        imageBean.setOriginalUrl(fileInfo.getPath());
                        imageBean.setOriginalSize(fileInfo.getFilesize());
                        imageBean.setThumbUrl(fileInfo.getThumb());
                        responeModel.setData(imageBean);
                        if (callback != null) {
                            callback.callback(GsonUtils.toJson(responeModel));
                        }
                    } else {
                        sendCompressedImage();
                    }
                } else {
                    sendCompressedImage();
                }
            }
        });
    }

    /**
     * The quality value passed to qualityCompressByPath for the base64 fallback.
     */
    private static final int COMPRESSED_QUALITY = 50;

    /**
     * 压缩
     **/
    private void sendCompressedImage() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PhotoBitmapUtils.qualityCompressByPath(imagePath, COMPRESSED_QUALITY,
                        new ImgCompressCallback() {
                            @Override
                            public void onSuccess(String base64Str) {
                                // Success answers code "0" with the image under imageBase64. A
                                // compression error answers code "1" with no data.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("imageBase64", base64Str);
                                respond("0", null, map);
                            }

                            @Override
                            public void onError(String errMsg) {
                                respond("1", null, null);
                            }
                        });
            }
        });
    }
}
