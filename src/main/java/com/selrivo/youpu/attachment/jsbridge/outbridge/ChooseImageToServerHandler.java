/*
 * Lets a web page pick images from the album or camera and uploads them, then sends the uploaded
 * file info back through the bridge callback. handle reads count, sourceType, watermark and
 * weakNet from the JSON request, builds the watermark settings, and calls chooseImage, which opens
 * one source directly or shows a picker dialog. The gallery or camera activity is started from the
 * host fragment under request code 37120 or 32770, and this handler registers itself for that
 * code. onActivityResult then appends the returned paths to selectedPaths and calls
 * uploadSelected. That method uploads each path on a pool thread, tries each file up to three
 * times through uploadFileRetry, and reports the pictures together with a failure count. The
 * fields carry state between these calls: host, watermark, compression flag, weak-network mode and
 * the path list.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.model.MarkModel;
import com.selrivo.youpu.contacts.adapter.ChooseImageDialogAdapter;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutImageBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ChooseImageToServerHandler extends BaseJsHandler {


    /**
     * Set on every handle call and nulled by release; takePhoto, openAlbum, uploadSelected and the
     * camera branch of onActivityResult read it without a null check.
     */
    private WebBrowserView bridgeHost;

    private ChooseImageDialogAdapter imageDialog;

    /**
     * Entries are appended in onActivityResult and iterated by the upload worker thread; this
     * class never removes them, so each upload pass walks every path added so far.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Built only when the request carries watermark text; otherwise it keeps whatever an earlier
     * request left, or null. It travels to the camera activity as the "watermask" extra.
     */
    private WaterMask.WaterMaskParam waterMarkParam;

    private ProgressDialogUtil progressDialog;

    /**
     * Decides whether the worker compresses before uploading: album results set it from the
     * picker's original-image choice, and camera results always set it true.
     */
    private boolean compress;

    /**
     * A value of 1 switches to the bridge upload URL carrying the access token, and the response
     * is parsed as a bare FileInfo instead of a Jmodel envelope.
     */
    private int weakNet;

    public ChooseImageToServerHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView host, JSONObject param) {
        if (host == null || param == null) return;
        bridgeHost = host;

        // A missing, zero or negative count falls back to 9 images.
        int count = param.optInt("count", 9);
        if (count <= 0) {
            count = 9;
        }
        String sourceType = param.optString("sourceType");
        // With both sources listed, chooseImage shows the picker dialog unless the request narrows
        // the choice to one source.
        List<String> sourceTypeList = Arrays.asList(new String[]{"album", "camera"});
        String waterMark = param.optString("watermark");
        weakNet = param.optInt("weakNet", 0);
        MarkModel waterModel = null;
        if (!TextUtils.isEmpty(waterMark)) {// 水印类型
            try {
                // Malformed watermark JSON is ignored, so waterModel stays null and no new
                // watermark is set up.
                waterModel = JSON.parseObject(waterMark, MarkModel.class);
            } catch (Exception e) {

            }
        }
        if (waterModel != null && !TextUtils.isEmpty(waterModel.getText())) {
            waterMarkParam = new WaterMask.WaterMaskParam();
            // Only positions 1 to 7 are kept; anything else becomes 0.
            waterMarkParam.location = waterModel.getPosition() > 0 && waterModel.getPosition() < 8 ? waterModel.getPosition() : 0;// 水印位置
            // A non-empty color must be a string Color.parseColor accepts, such as "#RRGGBB", or
            // white is used.
            try {
                waterMarkParam.txtColor = !TextUtils.isEmpty(waterModel.getColor()) ? Color.parseColor(waterModel.getColor()) : Color.WHITE;//水印颜色
            } catch (IllegalArgumentException e) {
                waterMarkParam.txtColor = Color.WHITE;
            }
            // Font 1 maps to 24, font 2 to 16, and any other value to 20 (sp).
            if (waterModel.getFont() == 1){
                waterMarkParam.txtSize = 24;
            }else if (waterModel.getFont() == 2){
                waterMarkParam.txtSize = 16;
            }else {
                waterMarkParam.txtSize = 20;
            }
            // Alpha must lie in [0, 1]; values outside it fall back to 0.5.
            waterMarkParam.textAlpha = waterModel.getAlpha() >= 0 && waterModel.getAlpha() <= 1 ? (float)waterModel.getAlpha() : 0.5f;// 水印透明度
            // Usable width is the screen width minus a 20 dp margin on each side.
            int width = DensityUtils.getScreenWidth(YouPuApplication.getContext()) - DensityUtils.dipTopx(YouPuApplication.getContext(), 20) * 2;
            int number;
            // number is how many characters fit on one watermark line. Locations 0 and 1 use the
            // full width and other locations use 80% of it. For example, 1000 px of width with 40
            // px per character gives 25 characters, or 20 characters at 80%.
            if (waterMarkParam.location == 0 || waterMarkParam.location == 1){
                number = width / DensityUtils.sp2px(YouPuApplication.getContext(),waterMarkParam.txtSize);
            }else {
                number = (int)((width * 0.8) / DensityUtils.sp2px(YouPuApplication.getContext(),waterMarkParam.txtSize));
            }
            waterMarkParam.txt = new ArrayList<>();
            String[] textArray = waterModel.getText().split("\\n+");// 多个换行符只当一个
            if (textArray != null && textArray.length >0){
                for (String text : textArray){
                    if (!TextUtils.isEmpty(text)){
                        // Each line is cut into pieces of number characters, and the last piece
                        // takes the remainder. With number 25, a 55-character line gives ceil(2.2)
                        // = 3 pieces: 0–25, 25–50 and 50–55.
                        int snumber = (int) Math.ceil(text.length()/( number + 0.0f));
                        if (snumber == 0 || snumber == 1){
                            waterMarkParam.txt.add(text);
                        }else {
                            for (int i = 0 ; i < snumber ; i ++){
                                String value  = i ==snumber-1 ? text.substring(i*number ,text.length()) : text.substring(i * number,(i + 1) * number);
                                waterMarkParam.txt.add(value);
                            }
                        }
                    }
                }
            }

        }
        if (!TextUtils.isEmpty(sourceType)) {
            List<String> tmp = null;
            try {
                // sourceType must be a JSON array of strings; if it fails to parse or is empty,
                // both sources stay allowed.
                tmp = JSON.parseArray(sourceType, String.class);
            } catch (Exception e) {

            }
            if (tmp != null && tmp.size() > 0) {
                sourceTypeList = tmp;
            }
        }
        chooseImage(host, sourceTypeList,count);
    }

    private void chooseImage(WebBrowserView webView, List<String> sourceType, final int maxCount) {
        // A single source skips the dialog. A single unknown value answers the page with error
        // 400, while two or more entries of any value show the dialog.
        if (sourceType != null && sourceType.size() == 1) {
            if ("album".equals(sourceType.get(0))) {
                openAlbum(maxCount);
            } else if ("camera".equals(sourceType.get(0))) {
                takePhoto();
            } else {
                Jmodel jmodel = new Jmodel();
                jmodel.setError_code("400");
                jmodel.setError_description("参数不合法");
                callback.callback(GsonUtils.toJson(jmodel));
            }
        } else {
            // Without a host activity no dialog appears, and the page gets no callback.
            if (webView.getHostActivity() == null) return;
            imageDialog = new ChooseImageDialogAdapter(webView.getHostActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Each button dismisses the dialog first. Cancel only dismisses it, so the
                    // page receives no callback in that case.
                    int id = v.getId();
                    if (id == R.id.tv_take_photo) {// 拍照
                        if (imageDialog != null) {
                            imageDialog.dismissDialog();
                        }
                        takePhoto();
                    } else if (id == R.id.tv_select_picture) {// 从相册选择
                        if (imageDialog != null) {
                            imageDialog.dismissDialog();
                        }
                        openAlbum(maxCount);
                    } else if (id == R.id.tv_avatar_cancel) {// 取消
                        if (imageDialog != null) {
                            imageDialog.dismissDialog();
                        }
                    }
                }
            });
            imageDialog.showDialog();
        }
    }

    private void takePhoto() {
        // If the activity, fragment or bridge is missing, the method returns silently and the page
        // is never answered.
        if (bridgeHost.getHostActivity() == null || bridgeHost.getHostFragment() == null || bridgeHost.getJsBridge() == null) return;
        try {
            Intent intent = new Intent(bridgeHost.getHostActivity(), CameraRecordActivity.class);
            intent.putExtra("watermask",waterMarkParam);
            intent.putExtra("op_type", 1);
            // The activity is started from the fragment and the request code is registered with
            // the bridge, so the result comes back to onActivityResult with 32770.
            bridgeHost.getHostFragment().startActivityForResult(intent, 32770);
            bridgeHost.getJsBridge().registerActivityResultHandler(32770, this);
        } catch (Throwable e) {
            EsnLogger.e("ChooseImageToServerBrid", "takePhoto error", e);
        }

    }

    private void openAlbum(int maxCount) {
        if (bridgeHost.getHostActivity() == null || bridgeHost.getHostFragment() == null || bridgeHost.getJsBridge() == null) return;
        Intent intent = new Intent(bridgeHost.getHostActivity(),
                CustomGalleryActivity.class);
        intent.setAction("action_multiple_pick");
        // The gallery caps the selection at maxCount and offers an original-image toggle that
        // starts unchecked.
        intent.putExtra("maxselectnum", maxCount);
        intent.putExtra("show_original", true);
        intent.putExtra("is_original", false);//默认不选择原图上传
        // Registering 37120 routes the gallery result back to this handler's onActivityResult.
        bridgeHost.getHostFragment().startActivityForResult(intent, 37120);
        bridgeHost.getJsBridge().registerActivityResultHandler(37120, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The album branch does not check resultCode; it acts whenever data is present.
        if (requestCode == 37120) {
            if (data != null) {
                String[] suffixarr = data.getStringArrayExtra("all_path");
                // If the gallery omits "is_original", the default true means the images are
                // uploaded uncompressed.
                compress = !data.getBooleanExtra("is_original", true);
                for (String path : suffixarr) {
                    selectedPaths.add(path);
                }

                if (selectedPaths != null && selectedPaths.size() > 0) {
                    try {
                        // Exceptions from starting the upload are swallowed, so the page is not
                        // told about them.
                        uploadSelected();

                    } catch (Exception e) {
                    }
                }
            }
        } else if (requestCode == 32770) {
            if (data == null) return;
            // Only media_type 2 is uploaded and rescanned into the gallery.
            if (Activity.RESULT_OK == resultCode) {
                int type = data.getIntExtra("media_type", -1);
                String path = data.getStringExtra("media_path");
                // Camera captures are always compressed before upload.
                compress = true;
                if (type == 2) {
                    selectedPaths.add(path);

                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        try {
                            uploadSelected();
                        } catch (Exception e) {
                        }

                    }
                    //通知图库更新
                    MediaScannerConnection.scanFile(bridgeHost.getHostActivity(), new String[]{path},
                            null, null);
                }
            }
        }
    }

    @Override
    public void release() {
        // After release, another handle call must supply a host before picking or uploading again.
        bridgeHost = null;
        if (progressDialog != null) {
            progressDialog.stopLoading();
        }
    }

    public void uploadSelected() {
        final List<FileInfo> fileInfos = new ArrayList<>();
        if (selectedPaths.size() > 0) {
            // The progress dialog appears only when an activity is available, but the upload runs
            // either way.
            if (bridgeHost.getHostActivity() != null) {
                progressDialog = new ProgressDialogUtil(bridgeHost.getHostActivity());
                progressDialog.showLoading(YouPuApplication.getContext().getString(R.string.uploading));
            }
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int failedCount = 0;
                    // Runs on a pool thread, so the callback below is also invoked off the main
                    // thread.
                    for (String path : selectedPaths) {
                        // Each file gets a dashless UUID as its request id, and every retry of
                        // that file reuses it.
                        String requestId = UUID.randomUUID().toString().replaceAll("-", "");
                        String urlUpload;
                        if (weakNet == 1){
                            urlUpload = UrlConsts.getBridgeUploadFileUrl() + "?accessToken=" + UserInfoManager.getInstance().getAccessToken();
                        }else {
                            urlUpload = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, UserInfoManager.getInstance().getQzId(), null);
                        }

                        // Signing parameters come from the chosen URL, then listType=1 is added
                        // and the map is re-sorted before upload.
                        Map<String, String> param = EncryptUtil.getParams(urlUpload);
                        param.put("listType",String.valueOf(1));
                        param = EncryptUtil.sortTreeMapWithKT(param);
                        // The original path is kept so that, if compression yields no existing
                        // file, the upload falls back to the uncompressed image.
                        String filePath = path;
                        if (compress) {
                            path = BitmapUtils.compressImageIntelligently(path, null);
                        }
                        if (!FileUtil.checkFileExist(path)) {
                            path = filePath;
                        }
                        EsnLogger.i("ChooseImageToServerBrid", String.format("uploadFile, compress=%s, path=%s, newPath=%s", compress, filePath, path));
                        Jmodel upload = uploadFileRetry(0, param, requestId, path, urlUpload);//上传图片到服务端
                        if (upload != null) {
                            if ("0".equals(upload.getError_code())) {
                                // The compressed temporary file is deleted only after a successful
                                // upload and only when it differs from the source; a failed upload
                                // leaves it on disk.
                                if (compress && !TextUtils.equals(path, filePath)) {
                                    EsnLogger.i("ChooseImageToServerBrid", String.format("uploadFile, delete temp file, compress=%s, path=%s, newPath=%s", compress, filePath, path));
                                    FileUtil.deleteFile(path);
                                }
                                FileInfo attachModel = (FileInfo) upload.getData();
                                fileInfos.add(attachModel);
                            } else {
                                // failedCount counts files whose attempts all failed or whose
                                // response code was not "0".
                                failedCount++;
                            }
                        } else {
                            failedCount++;
                        }
                    }

                    // The result is sent even if every file failed; in that case pictures is empty
                    // and failedCount equals the number of paths.
                    Jmodel jmodel = new Jmodel();
                    List<OutImageBean> pictures = new ArrayList<>();
                    for (FileInfo model :
                            fileInfos) {
                        OutImageBean bean = new OutImageBean();
                        bean.setOriginalUrl(model.getPath());
                        bean.setOriginalSize(model.getFilesize());
                        bean.setThumbUrl(model.getThumb());
                        // A null or empty file name is sent as an empty string.
                        bean.setFileName(TextUtils.isEmpty(model.getFname()) ? "" : model.getFname());
                        pictures.add(bean);
                    }
                    Map data = new HashMap();
                    data.put("pictures", pictures);
                    data.put("failedCount", failedCount);
                    jmodel.setData(data);
                    // Dismissing the dialog is posted to the main thread, while the callback fires
                    // directly from the worker, so the two may happen in either order.
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.stopLoading();
                            }
                        }
                    });
                    if (callback != null) //添加判空操作
                        callback.callback(GsonUtils.toJson(jmodel));
                }
            });
        }
    }

    private Jmodel uploadFileRetry(int tryTimes, Map<String, String> param, String requestId, String path, String urlUpload) {
        // Attempts run with tryTimes 0, 1 and 2. A call with 3 returns null, so one file gets at
        // most three uploads.
        if (tryTimes > 2) {
            return null;
        }
        String res = null;
        try {
            // Any upload exception leaves res null, which counts as a failed attempt and leads to
            // a retry.
            com.galderel.http.upload.Uploader uploader2 = com.galderel.http.upload.Uploader.getInstance(YouPuApplication.getContext());
            res = (String) uploader2.uploadForBody(null, param,
                    requestId, path, FileUtils.getMIMEType(path), urlUpload, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(res)) {
            // In weak-network mode, any non-empty body is parsed as a FileInfo and reported as
            // success with code "0", without checking an error code.
            if (weakNet == 1){// 网络不佳，返回单个文件内容
                Jmodel jmodel = new Jmodel();
                jmodel.setError_code("0");
                jmodel.setData((FileInfo) GsonUtils.toObject(res,FileInfo.class));
                return jmodel;
            }
            // In normal mode, a non-"0" error code retries the same file and request id.
            Jmodel upload = GsonUtils.getJmodel(res, FileInfo.class);
            if ("0".equals(upload.getError_code())) {
                return upload;
            } else {
                return uploadFileRetry(tryTimes + 1, param, requestId, path, urlUpload);
            }
        } else {
            return uploadFileRetry(tryTimes + 1, param, requestId, path, urlUpload);
        }
    }
}
