/*
 * Lets the web page take a series of photos and get back their uploaded URLs. handle reads the
 * photo count and quality from the page's JSON and opens the continuous shooting screen through
 * the host fragment. onActivityResult takes the returned file paths and passes them to
 * compressAndCollect. That method recompresses each file on a pool thread unless quality is 100,
 * appends every resulting path to the shared paths list, then switches to the main thread to call
 * uploadPictures. uploadPictures uploads each path on the pool and replies with a pictures list.
 * The quality and context fields are set in handle and read later during compression, so handle
 * must run before a result arrives.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.ContinuousShootingActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PhotoBitmapUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutImageBean;
import com.galnovex.sns.im.util.common.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 连拍
 */
public class ContinuousShootBridge extends BaseJsHandler {

    /**
     * Local file paths waiting to be uploaded: compressAndCollect appends to it and uploadPictures
     * iterates over it.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * JPEG quality from 1 to 100. The value 100 means the original files are used without
     * recompression.
     */
    private int quality = 100;
    /**
     * Number of photos the page asked for, passed straight to the shooting screen.
     */
    private int count;
    /**
     * Taken from the page in handle and used in the compression callback to save the compressed
     * image.
     */
    private Context context;

    public ContinuousShootBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView page, JSONObject data) {
        // Both the host activity and the host fragment are used below, so any missing piece ends
        // the call without any reply to the page.
        if (page == null || page.getHostActivity() == null || page.getHostFragment() == null || data == null) {
            return;
        }

        //需要拍摄的张数
        count = data.optInt("count");
        // A missing key defaults to 100. An out-of-range value such as 0 or 150 is also reset to
        // 100, which skips compression entirely.
        this.quality = data.optInt("quality", 100);
        if (quality <= 0 || quality > 100) {
            quality = 100;
        }


        context = page.getContext();

        Intent intent = new Intent(page.getHostActivity(), ContinuousShootingActivity.class);
        //拍摄张数
        intent.putExtra("extra_photo_count", count);
        //拍摄完成需要干嘛
        intent.putExtra("op_type", 1);
        // The result comes back to the fragment with request code 0. onActivityResult here does
        // not check the request code.
        page.getHostFragment().startActivityForResult(intent, 0);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, for example when the screen is closed without data, produces no reply to
        // the page.
        if (data == null) {
            return;
        }

        // Only RESULT_OK is handled; any other result code also leaves the page without a reply.
        if (Activity.RESULT_OK == resultCode) {//连拍成功
            String[] imgPaths = data.getStringArrayExtra("all_path");
            // A missing or empty path array is answered with the raw string "1" rather than a JSON
            // reply.
            if (imgPaths == null || imgPaths.length == 0) {
                callback.callback("1");
                return;
            }
            compressAndCollect(imgPaths);

        }
    }

    @SuppressLint("CheckResult")
    private void compressAndCollect(final String[] files) {
        // The emitted value is always an empty string and is ignored downstream. Its only job is
        // to signal, on the main thread, that the loop has finished so the upload can start.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<String> e) {
                for (final String file : files) {
                    // At full quality the original path is kept unchanged.
                    if (quality == 100) {
                        paths.add(file);
                        continue;
                    }
                    // Each callback appends one path: the re-saved compressed file, or the
                    // original when saving returns null or compression fails.
                    PhotoBitmapUtils.qualityCompressByPath(file, quality, new ImgCompressCallback() {
                        @Override
                        public void onSuccess(String path) {
                            //trick 将压缩图片再次转换为原生图片
                            File imageFile = PhotoBitmapUtils.saveCompressImage(context, path);
                            if (imageFile == null) {
                                paths.add(file);
                            } else {
                                paths.add(imageFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            //压缩失败则使用原图
                            paths.add(file);
                        }
                    });
                }
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.from(CommonThreadPoolExecutor.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //压缩完成
                        onCompressed(s);
                    }

                    // rsp is ignored; this only starts the upload.
                    public void onCompressed(String rsp) throws Exception {
                        uploadPictures();
                    }
                });
    }

    /**
     * 上传图片
     */
    public void uploadPictures() {

        // Filled on the worker thread with one FileInfo per successful upload.
        final List<FileInfo> uploadResults = new ArrayList<>();
        // With no paths there is no toast, no upload and no reply.
        if (paths.size() > 0) {
            ToastUtil.showToast(YouPuApplication.getContext(), R.string.uploading);
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (String path : paths) {
                        // A random UUID with its hyphens removed leaves a 32-character hex string,
                        // which is passed to the uploader for this file.
                        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                        String urlStr = MAsyncTask.createInvokeUrlWithQzId(
                                ESNConstants.InvokeRequestCategory.FILESYS,
                                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
                                UserInfoManager.getInstance().getQzId(), null);
                        // Request parameters are derived from the upload URL, listType "1" is
                        // added, and the map is passed through EncryptUtil.sortTreeMapWithKT
                        // before sending.
                        Map paramMap = EncryptUtil.getParams(urlStr);
                        paramMap.put("listType", String.valueOf(1));


                        paramMap = EncryptUtil.sortTreeMapWithKT(paramMap);
                        String uploadResult = null;
                        // If any upload throws, the loop stops, "1" is sent, and files already
                        // uploaded are not reported.
                        try {
                            uploadResult = (String) com.galderel.http.upload.Uploader.getInstance(YouPuApplication.getContext())
                                    .uploadForBody(null,
                                            paramMap,
                                            uuid,
                                            path,
                                            FileUtils.getMIMEType(path),
                                            urlStr, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.callback("1");
                            return;
                        }

                        // An empty body or an error_code other than "0" skips that file silently.
                        // As a result, pictures can hold fewer entries than paths.
                        if (!TextUtils.isEmpty(uploadResult)) {
                            Jmodel jmodel = GsonUtils.getJmodel(uploadResult, FileInfo.class);
                            if ("0".equals(jmodel.getError_code())) {
                                FileInfo fileInfo = (FileInfo) jmodel.getData();
                                uploadResults.add(fileInfo);
                            }
                        }
                    }

                    // Each FileInfo becomes an OutImageBean carrying its path, size and thumbnail.
                    List outlinks = new ArrayList();
                    for (FileInfo fileInfo : uploadResults) {
                        OutImageBean outImageBean = new OutImageBean();
                        outImageBean.setOriginalUrl(fileInfo.getPath());
                        outImageBean.setOriginalSize(fileInfo.getFilesize());
                        outImageBean.setThumbUrl(fileInfo.getThumb());
                        outlinks.add(outImageBean);


                    }

                    //返回给h5的数据
                    Map contentDataMap = new HashMap();
                    contentDataMap.put("pictures", outlinks);
                    // Replies "0" with a map of the form {"pictures": [...]}. This runs on the
                    // pool thread, not the main thread.
                    respond("0", "", contentDataMap);
                }
            });

        }
    }
}
