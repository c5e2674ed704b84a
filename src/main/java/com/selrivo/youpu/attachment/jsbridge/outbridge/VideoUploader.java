/*
 * Lets a page pick or record one video, uploads it and returns the server's path, size and name
 * along with the local dimensions and duration. handle and showSourceChoice choose the source,
 * launching the album under request code 32775 or the recorder under 32776, and register this
 * handler for that code. onActivityResult passes the chosen path to uploadVideo. uploadVideo
 * checks the size on the calling thread, then uploads and reads metadata on
 * CommonThreadPoolExecutor, answering from that thread. release clears the saved host.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galderel.http.upload.Uploader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.adapter.ChooseVideoDialogAdapter;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutVideoBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class VideoUploader extends BaseJsHandler {
    /**
     * Saved by handle for the launch methods, which may run later from a dialog click; release
     * sets it to null.
     */
    private WebBrowserView host;
    /**
     * Kept so the click listener can dismiss its own dialog; each shown dialog replaces it.
     */
    private ChooseVideoDialogAdapter dialogAdapter;

    public VideoUploader(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        host = browser;
        String sourceType = o.optString("sourceType");
        List<String> sourceTypes= Arrays.asList("album","camera");
        if(!TextUtils.isEmpty(sourceType)){
            List<String> sourceTypesTemp = null;
            try {
                // A value that parseArray rejects is ignored, and so is an empty array. The
                // default pair then stays, and the chooser dialog is shown instead of an error.
                sourceTypesTemp= JSON.parseArray(sourceType, String.class);
            }catch (Exception e){
            }
            if(sourceTypesTemp!=null&&sourceTypesTemp.size()>0){
                sourceTypes = sourceTypesTemp;
            }
        }
        // Only a negative maxDuration is refused, with 400 sent through the callback. The default
        // 0 reaches the recorder unchanged.
        int maxDuration = o.optInt("maxDuration", 0);

        if(maxDuration<0){
            Jmodel backData = new Jmodel();
            backData.setError_code("400");
            backData.setError_description("参数不合法");
            callback.callback(GsonUtils.toJson(backData));
            return;
        }

        showSourceChoice(browser,sourceTypes,maxDuration);
    }

    private void showSourceChoice(final WebBrowserView browser, List<String> sourceTypes, final int maxDuration) {
        // A single entry launches "album" or "camera" directly, and a single unknown value gets
        // 400. Any other count, including the default pair, shows the chooser.
        if(sourceTypes==null||sourceTypes.size()!=1){
            dialogAdapter = new ChooseVideoDialogAdapter(browser.getHostActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    int viewId = v.getId();
                    if (viewId == R.id.tv_take_photo) {
                        if(dialogAdapter!=null){
                            dialogAdapter.dismissDialog();
                        }
                        startCameraRecord(maxDuration);
                    } else if (viewId == R.id.tv_select_picture) {
                        if(dialogAdapter!=null){
                            dialogAdapter.dismissDialog();
                        }
                        startAlbumPick();
                    } else if (viewId == R.id.tv_avatar_cancel) {
                        if(dialogAdapter!=null){
                            dialogAdapter.dismissDialog();
                        }
                    }
                }
            });
            dialogAdapter.showDialog();
        }else{
            if("album".equals(sourceTypes.get(0))){
                startAlbumPick();
            }else if("camera".equals(sourceTypes.get(0))){
                startCameraRecord(maxDuration);
            }else{
                Jmodel backData = new Jmodel();
                backData.setError_code("400");
                backData.setError_description("参数不合法");
                callback.callback(GsonUtils.toJson(backData));
            }
        }
    }

    private void startAlbumPick(){
        if (host.getHostActivity() == null || host.getHostFragment() == null || host.getJsBridge() == null) {
            return;
        }

        Intent videoIntent = new Intent(host.getHostActivity(), CustomGalleryActivity.class);
        videoIntent.setAction("action_pick");
        videoIntent.putExtra("req_media_type", 1);
        // 32775 must match registerForResult and the album branch of onActivityResult. It is
        // distinct from the 32773 and 32774 used by VideoPicker.
        host.getHostFragment().startActivityForResult(videoIntent, 32775);
        host.getJsBridge().registerForResult(32775, this);
    }

    private void startCameraRecord(int maxDuration){
        if (host.getHostActivity() == null || host.getHostFragment() == null || host.getJsBridge() == null) {
            return;
        }

        Intent intent = new Intent(host.getHostActivity(), CameraRecordActivity.class);
        intent.putExtra("MaxDuration", maxDuration);
        intent.putExtra("op_type", 2);
        // 32776 must match the recorder branch of onActivityResult.
        host.getHostFragment().startActivityForResult(intent, 32776);
        host.getJsBridge().registerForResult(32776, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 32775) {
            if (data != null) {
                String allPaths[] = data.getStringArrayExtra("all_path");
                // Only the first chosen path is uploaded. An exception from uploadVideo before it
                // queues its work is caught here, and the page gets no answer.
                if (allPaths != null && allPaths.length > 0) {
                    try {
                        uploadVideo(allPaths[0]);
                    }catch (Exception e){
                    }
                }
            }

        }else if(requestCode==32776){
            if (data == null) {
                return;
            }
            // Only a RESULT_OK recording with media_type 1 is uploaded; anything else gets no
            // answer.
            if (Activity.RESULT_OK == resultCode) {
                int mediaType = data.getIntExtra("media_type", -1);
                String mediaPaths = data.getStringExtra("media_path");
                if (mediaType == 1) {
                    try {
                        uploadVideo(mediaPaths);
                    }catch (Exception e){
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        host = null;
    }

    /**
     * Runs its checks on the calling thread and queues the upload and metadata read on a pool
     * thread. A size of 0 or above 104857600 shows a toast and returns without answering the page.
     * Otherwise an uploading toast is shown first. An empty path does nothing.
     */
    public void uploadVideo(final String path){
        if(!TextUtils.isEmpty(path)){
            File sourceFile = new File(path);
            long fileSize = FileUtils.getFileSize(sourceFile);
            if(fileSize==0L){
                ToastUtil.showToast(YouPuApplication.getContext(), R.string.no_file);
                return;
            }
            if(fileSize>104857600L){
                ToastUtil.showToast(YouPuApplication.getContext(), R.string.file_size_exceed);
                return;
            }
            ToastUtil.showToast(YouPuApplication.getContext(), R.string.uploading);

            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A random UUID with its four dashes removed leaves 32 hex characters as
                        // the request id.
                        String requestId = UUID.randomUUID().toString();
                        requestId = requestId.replaceAll("-", "");

                        // EncryptUtil derives the parameters from this URL. listType "3" is added
                        // before they pass through sortTreeMapWithKT into the body map sent with
                        // the file.
                        final String invokeUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS,
                                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, UserInfoManager.getInstance().getQzId(), null);
                        String fileType = com.galnovex.sns.im.util.common.FileUtils.getMIMEType(path);
                        Map params = EncryptUtil.getParams(invokeUrl);
                        params.put("listType", String.valueOf(3));
                        Map<String, String> bodyMap = EncryptUtil.sortTreeMapWithKT(params);
                        String jModelSorted = null;
                        try {
                            // If uploadForBody throws or its result is not a String, the exception
                            // is printed, jModelSorted stays null and the reply keeps code "1".
                            jModelSorted = (String) Uploader.getInstance(YouPuApplication.getContext()).uploadForBody(null, bodyMap, requestId,
                                    path, fileType, invokeUrl, null, null, null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Jmodel backData = new Jmodel();
                        backData.setError_code("1");
                        OutVideoBean outVideoBean = new OutVideoBean();

                        // If the upload failed or error_code is not "0", the reply carries that code
                        // ("1" when nothing came back) and the bean no path, size or name. It then
                        // holds only the local dimensions and duration.
                        if(!TextUtils.isEmpty(jModelSorted)){
                            // The server's code and description are copied onto the reply,
                            // whatever they are. Only code "0" with a non-empty path fills path,
                            // filesize and name.
                            Jmodel jmodel = GsonUtils.getJmodel(jModelSorted,FileInfo.class);
                            backData.setError_code(jmodel.getError_code());
                            backData.setError_description(jmodel.getError_description());
                            if ("0".equals(jmodel.getError_code())) {
                                FileInfo fileInfo = (FileInfo) jmodel.getData();
                                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getPath())) {
                                    outVideoBean.setFilePath(fileInfo.getPath());
                                    outVideoBean.setSize(fileInfo.getFilesize());
                                    // A blank server name becomes an empty string, so fileName is
                                    // not null whenever a path was set.
                                    String fName = "";
                                    if(!TextUtils.isEmpty(fileInfo.getFname())){
                                        fName = fileInfo.getFname();
                                    }
                                    outVideoBean.setFileName(fName);
                                }
                            }
                        }

                        // Metadata comes from the local file, not the uploaded copy. Integer
                        // division turns milliseconds into whole seconds, so 59999 gives 59. This
                        // reply goes out even after a failed upload, carrying that upload's error
                        // code.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                        media.setDataSource(path);
                        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        int heightInt = JUMPHelper.safeParseInt(height);

                        int widthInt = JUMPHelper.safeParseInt(width);

                        long durationLong = JUMPHelper.safeParseLong(duration) / 1000L;

                        outVideoBean.setHeight(heightInt);
                        outVideoBean.setWidth(widthInt);
                        outVideoBean.setDuration(durationLong);
                        backData.setData(outVideoBean);
                        // With a null callback the upload still happens, but nothing is sent.
                        if(callback!=null){
                            callback.callback(GsonUtils.toJson(backData));
                        }

                        } finally {
                            media.release();
                        }
                    } catch (Throwable thrown) {
                        // Failures are logged on the pool thread, not rethrown, and answered "1".
                        thrown.printStackTrace();
                        // If setDataSource throws after a successful upload, the page gets only
                        // "1", and the server path is not reported.
                        respond("1", thrown.toString(), null);
                    }
                }
            });
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
