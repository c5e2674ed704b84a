/*
 * Lets a page pick or record one video and returns its local path, size, dimensions and duration.
 * handle reads sourceType and maxDuration. showSourceChoice then either opens a chooser dialog or
 * goes straight to the album (request code 32773) or the camera recorder (32774), and each launch
 * registers this handler with the bridge for its code. onActivityResult sends either result to
 * extractVideoInfo, which reads the file's metadata and sends it as a Jmodel. The host saved in
 * handle is needed by both launch methods and is cleared by release.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.adapter.ChooseVideoDialogAdapter;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutVideoBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class VideoPicker extends BaseJsHandler{
    /**
     * Set on each handle call and read by startAlbumPick and startCameraRecord, which may run
     * later from a dialog click, so it has to be set when they run; release sets it to null.
     */
    private WebBrowserView host;
    /**
     * Kept so the click listener can dismiss its own dialog; each call that shows a dialog
     * replaces it.
     */
    private ChooseVideoDialogAdapter dialogAdapter;

    public VideoPicker(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        host = browser;
        String sourceType = o.optString("sourceType");
        // sourceType is a JSON array string such as ["camera"]. An empty value or an empty array
        // keeps both sources. An unparsable value is answered with code 400 and nothing opens.
        List<String> sourceTypes= Arrays.asList("album","camera");
        if(!TextUtils.isEmpty(sourceType)){
            List<String> sourceTypesTemp = null;
            try {
                sourceTypesTemp= JSON.parseArray(sourceType, String.class);
            }catch (Exception e){
                respond("400", e.toString(), null);
                return;
            }
            if(sourceTypesTemp!=null&&sourceTypesTemp.size()>0){
                sourceTypes = sourceTypesTemp;
            }
        }
        // maxDuration defaults to 0 and reaches the recorder unchanged. Only a negative value is
        // refused here, with code 400 sent straight through the callback.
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

    private void showSourceChoice(final WebBrowserView browser,List<String> sourceTypes,final int maxDuration) {
        // Any list that does not have exactly one entry, including the default pair, shows the
        // chooser, and its values are not examined, so ["x","y"] still offers both sources. A
        // single entry must be "album" or "camera"; ["video"] is answered with 400.
        if(sourceTypes==null||sourceTypes.size()!=1){
            dialogAdapter = new ChooseVideoDialogAdapter(browser.getHostActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Each button dismisses the dialog first. Cancel only dismisses and sends the
                    // page no answer.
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
        // Without a host activity, fragment or bridge, the gallery is not opened and the page gets
        // no answer.
        if (host.getHostActivity() == null || host.getHostFragment() == null || host.getJsBridge() == null) {
            return;
        }

        Intent videoIntent = new Intent(host.getHostActivity(), CustomGalleryActivity.class);
        videoIntent.setAction("action_pick");
        videoIntent.putExtra("req_media_type", 1);

        // Code 32773 must match the check in onActivityResult.
        host.getHostFragment().startActivityForResult(videoIntent, 32773);
        host.getJsBridge().registerForResult(32773, this);
    }

    private void startCameraRecord(int maxDuration){
        if (host.getHostActivity() == null || host.getHostFragment() == null || host.getJsBridge() == null) {
            return;
        }

        Intent intent = new Intent(host.getHostActivity(), CameraRecordActivity.class);
        // maxDuration is passed as is, so 0 is sent when the page gave none.
        intent.putExtra("MaxDuration", maxDuration);
        intent.putExtra("op_type", 2);
        host.getHostFragment().startActivityForResult(intent, 32774);
        // Code 32774 must match the recorder branch of onActivityResult.
        host.getJsBridge().registerForResult(32774, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 32773) {
            if (data != null) {
                // Only the first path is used, so when several videos come back only the first is
                // reported. A missing or empty array sends no answer.
                String allPaths[] = data.getStringArrayExtra("all_path");
                if (allPaths != null && allPaths.length > 0) {
                    extractVideoInfo(allPaths[0]);
                }
            }
        }else if(requestCode==32774){
            if (data == null) {
                return;
            }
            // A recording is reported only for RESULT_OK with media_type 1. Any other result gets
            // no answer.
            if (Activity.RESULT_OK == resultCode) {
                int mediaType = data.getIntExtra("media_type", -1);
                String mediaPaths = data.getStringExtra("media_path");
                if (mediaType == 1) {
                    extractVideoInfo(mediaPaths);
                }
            }
        }
    }

    @Override
    public void release() {
        host = null;
    }

    /**
     * Reads height, width and duration with MediaMetadataRetriever and sends them with the path
     * and file size as a Jmodel. The duration key is in milliseconds, and integer division gives
     * whole seconds, so "125400" becomes 125. An empty path sends nothing. The retriever is
     * released in the finally block whether or not reading succeeds.
     */
    public void extractVideoInfo(String path){
        try {
            if(!TextUtils.isEmpty(path)){
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                media.setDataSource(path);
                String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int heightInt = JUMPHelper.safeParseInt(height);

                int widthInt = JUMPHelper.safeParseInt(width);

                long durationLong = JUMPHelper.safeParseLong(duration) / 1000L;

                Jmodel backData = new Jmodel();
                OutVideoBean outVideoBean = new OutVideoBean();
                outVideoBean.setFilePath(path);
                outVideoBean.setHeight(heightInt);
                outVideoBean.setWidth(widthInt);
                outVideoBean.setDuration(durationLong);
                long fileSize = FileUtils.getFileSizeByPath(path);
                outVideoBean.setSize(fileSize);
                backData.setData(outVideoBean);
                // A null callback means the metadata is read but never sent.
                if(callback!=null){
                    callback.callback(GsonUtils.toJson(backData));
                }

                } finally {
                    media.release();
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including one from setDataSource, is logged, not rethrown, and answered "1".
            thrown.printStackTrace();
            respond("1", thrown.toString(), null);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
