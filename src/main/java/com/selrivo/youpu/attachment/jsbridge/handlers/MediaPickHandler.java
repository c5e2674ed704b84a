/*
 * Serves a JS bridge request by letting the user take a photo, pick album images, record a voice
 * clip or pick local files, and returns their contents to the page as Base64 inside a Jmodel JSON.
 * handle stores the host and activity and dispatches on "filetype". The picker or camera then
 * reports back through onActivityResult, matched by request codes 17, 1 and 18. Encoding runs on
 * CommonThreadPoolExecutor, and the reply is posted to the main handler. Voice input is driven by
 * the nested VoiceRecordHandler, whose recording flow ends in the static sendVoiceFile through the
 * static sCallback. handle must run before onActivityResult, because that call sets host,
 * activity, imagePath and keepExif.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.media.audio.recorder.core.AudioRecorder;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ImageUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 打开照相机或者选择本地照片，然后将照片处理后传递给h5
 */

public class MediaPickHandler extends BaseJsHandler  {

    /**
     * This is the file the camera writes into, created in the app's external Pictures directory by
     * openCamera.
     */
    private File tempFile;
    /**
     * This absolute path is read on the camera result. encodeImage may overwrite the file at this
     * path with a compressed JPEG before encoding it.
     */
    private String imagePath;
    /**
     * The callback is static so the static VoiceRecordHandler can reach it through sendVoiceFile.
     * Each constructor call replaces it, so the most recently built handler's callback receives
     * voice results.
     */
    protected static WVJBWebViewClient.WVJBResponseCallback sCallback;
    /**
     * This container is shown by initVoicePanel and hidden by the cancel view, by sendVoiceFile
     * and by isBlocking.
     */
    private LinearLayout voicePanelLayout;
    private WebBrowserView host;
    /**
     * This is cast from the host activity in handle, so the host must be a WebBrowserActivity or
     * the cast throws.
     */
    private WebBrowserActivity activity;
    //选择照片时是否添加图片经纬度信息
    private boolean keepExif;
    //上传图片质量压缩的尺寸
    private int maxImageSize = 1280;

    /**
     * The camera result is matched with this code. The album uses 1, the local file picker uses
     * 18, and the permission request uses 16.
     */
    private final int cameraRequestCode = 17;

    private VoicePanelView voicePanel;

    private VoicePanelListener voiceListener;

    private VoiceRecordHandler voiceHandler;

    private View cancelVoiceView;

    /**
     * Besides the inherited field, the constructor also publishes the callback to the static
     * sCallback for voice results.
     */
    public MediaPickHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        sCallback = callback;
    }

    @Override
    public void handle(WebBrowserView host, JSONObject obj) {
        // These fields are kept for the later onActivityResult and camera calls, which have no
        // access to the request.
        this.host = host;
        activity = (WebBrowserActivity) host.getHostActivity();
        //0-启用相机，1-从相册选取，2-开始语音输入，3-从本地文件夹选取

        int fileType = obj.optInt("filetype");
        keepExif = obj.optBoolean("isaddexif", false);
        switch (fileType) {
            case 0:
                openCamera();
                break;
            case 1:
                // A missing "maxcount" gives 0, which openAlbum treats as "leave the album's own
                // limit".
                int maxCount = obj.optInt("maxcount");
                openAlbum(maxCount);
                break;
            case 2:
                initVoicePanel(host);
                break;
            case 3:
                openLocalFilePicker();
                break;
            // An unknown type does nothing and sends no reply to the page.
            default:
                break;
        }

    }

    private void openLocalFilePicker() {
        Intent intent = new Intent(activity, LocalFileActivity.class);
        // The picker is started from the host fragment, so its result arrives here only if that
        // fragment forwards onActivityResult to this handler.
        host.getHostFragment().startActivityForResult(intent, 18);
    }

    private void openCamera() {
        try {
            tempFile = File.createTempFile(Util.createFileName(16), ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If no file exists to receive the photo, the camera is not started.
        if (tempFile == null) {
            return;
        }
        imagePath = tempFile.getAbsolutePath();
        // The call may only request permissions instead of opening the camera, and in that case
        // the page has to ask again.
        startCameraIntent(activity, host, tempFile, cameraRequestCode);
    }

    private void openAlbum(int maxCount) {
        Intent intent = new Intent(activity, AlbumPhotoActivity.class);
        if (maxCount != 0) {
            intent.putExtra("EXTRA_MAX_IMAGE_SELECT_NUM", maxCount);
        }
        // The album is limited to photos. Video entries are hidden.
        intent.putExtra("IS_SHOWVIDEO", false);
        host.getHostFragment().startActivityForResult(intent, 1);
    }

    private void initVoicePanel(WebBrowserView webView) {
        // The voice views are looked up in the fragment's root view on every call, and each call
        // builds a new VoiceRecordHandler and listener wired to them.
        voicePanel = webView.getHostFragment().getView().findViewById(R.id.voice_panel);
        voicePanelLayout = webView.getHostFragment().getView().findViewById(R.id.ll_voice_panel);
        cancelVoiceView = webView.getHostFragment().getView().findViewById(R.id.cancel_voice);
        voiceHandler = new VoiceRecordHandler(webView);
        voiceListener = new VoicePanelListener(voicePanel, webView.getHostActivity(), voiceHandler);
        voiceHandler.setVoiceListener(voiceListener);
        voiceHandler.setVoicePanel(voicePanel);
        voiceHandler.setVoicePanelLayout(voicePanelLayout);
        cancelVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the panel. It sends nothing to the page.
                voicePanelLayout.setVisibility(View.GONE);
            }
        });
        voicePanel.setClickListener(voiceListener);
        voicePanelLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture returns before any case runs, so the page gets no
        // reply.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case cameraRequestCode:
                if (!TextUtils.isEmpty(imagePath)) {
                    // Compressing and Base64-encoding a full photo is slow, so it runs on the
                    // pool, and the callback is posted back to the main thread.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            encodeImage(imagePath, keepExif, new JsonResultCallback() {
                                @Override
                                public void onResult(final Jmodel jmodel) {
                                    final String json = GsonUtils.toJson(jmodel);
                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This `callback` is the inherited bridge callback,
                                            // not sCallback.
                                            if (callback != null) {
                                                callback.callback(json);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;
            case 1:
                // The paths are gathered on the main thread, and only the encoding runs on the
                // pool.
                final ArrayList<YYMediaItem> albumPhotos = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                // When isOriginal is true, buildImagesJson sends every file's raw bytes without
                // compressing.
                final boolean isOriginal = data.getBooleanExtra("IS_ORIGANL", false);
                final List<String> paths = new ArrayList<>();
                for (YYMediaItem item : albumPhotos) {
                    paths.add(item.getMediaPath());
                }
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String json = GsonUtils.toJson(buildImagesJson(paths, isOriginal));
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(json);
                                }
                            }
                        });
                    }
                });
                break;
            case 18:
                //数据格式：[{"file_bytes": "", "file_name": ""},{}]
                if (data != null) {
                    final List<FileItem> fileItems = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
                    // An empty list sends no reply.
                    if (fileItems.size() > 0) {
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final String json = GsonUtils.toJson(buildFilesJson(fileItems));
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.callback(json);
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * Each file is read whole into memory and Base64-encoded with NO_WRAP, so no line breaks
     * appear. The result's data is a list of {file_bytes, file_name} maps in picker order.
     */
    private Jmodel buildFilesJson(List<FileItem> fileItems) {
        Jmodel jmodel = new Jmodel();
        List<Map<String, String>> files = new ArrayList<>();
        for (FileItem item : fileItems) {
            String fileBytes = Base64.encodeToString(FileUtil.getBytesFromFile(new File(item.getFilePath())), Base64.NO_WRAP);
            Map<String, String> map = new HashMap<>();
            map.put("file_bytes", fileBytes);
            map.put("file_name", item.getFileName());
            files.add(map);
        }
        jmodel.setData(files);
        return jmodel;
    }

    /**
     * Builds a list of {file_bytes} maps with no file names, one per non-empty path, so the list
     * can be shorter than the input. With maxImageSize 1280, GIFs and originals go raw. Images
     * with both sides above 1280, like 3000x2000, are compressed. If only one side reaches 1280,
     * they are compressed unless the aspect ratio exceeds 3. For example, 1280x900 (ratio about
     * 1.42) is compressed, while 1000x4000 (ratio 4) goes raw. Images with both sides under 1280,
     * like 800x600, go raw.
     */
    private Jmodel buildImagesJson(List<String> paths, boolean isOriginal) {
        Jmodel jmodel = new Jmodel();
        List<Map<String, String>> files = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            int pos = path.lastIndexOf(".");
            // With no dot, pos is -1, so the whole path is taken as the suffix.
            String suffix = path.substring(pos + 1);
            boolean isGifImage = JUMPHelper.isGif(suffix);
            String fileBytes;
            Size bitmapSize = LocalBigImageUtil.getImageSize(path);
            if (isGifImage || isOriginal) {
                fileBytes = Base64.encodeToString(FileUtil.getBytesFromFile(new File(path)), Base64.NO_WRAP);
            } else if (bitmapSize.getWidth() >= maxImageSize || bitmapSize.getHeight() >= maxImageSize) {
                if (bitmapSize.getWidth() > maxImageSize && bitmapSize.getHeight() > maxImageSize) {
                    Bitmap bitmap = FileUtils.getCompressBitmap(path,
                            maxImageSize, maxImageSize);
                    // If decoding gives no bitmap, bitmapToBase64 falls back to the file's own
                    // bytes.
                    fileBytes = bitmapToBase64(path, bitmap);
                } else {
                    // The float division keeps the fraction. For 1000x3500 the ratio is 3.5, which
                    // exceeds 3, while integer division would give 3 and miss it.
                    boolean tooLong = bitmapSize.getHeight() / (float) bitmapSize.getWidth() > 3;
                    boolean tooWide = bitmapSize.getWidth() / (float) bitmapSize.getHeight() > 3;
                    boolean isExtremeImage = tooLong || tooWide;
                    if (isExtremeImage) {
                        fileBytes = Base64.encodeToString(FileUtil.getBytesFromFile(new File(path)), Base64.NO_WRAP);
                    } else {
                        Bitmap bitmap = FileUtils.getCompressBitmap(path, maxImageSize, maxImageSize);
                        fileBytes = bitmapToBase64(path, bitmap);
                    }
                }
            } else {
                fileBytes = Base64.encodeToString(FileUtil.getBytesFromFile(new File(path)), Base64.NO_WRAP);
            }
            Map<String, String> map = new HashMap<>();
            map.put("file_bytes", fileBytes);
            files.add(map);
        }
        jmodel.setData(files);
        return jmodel;
    }

    /**
     * 宽高均超过上限或宽高比不极端时，先压缩并覆盖原文件，再编码后回调
     *
     * @param path
     * @param hasExif 是否添加图片经纬度等EXIF信息
     */
    private void encodeImage(final String path, final boolean hasExif, @NonNull final JsonResultCallback callback) {
        // Unlike buildImagesJson, this also compresses small photos. 800x600 is not over 1280 on
        // both sides and its ratio is about 1.33, so it is compressed and the file is overwritten.
        // Only images with a ratio above 3 and at least one side not above 1280, such as
        // 1000x4000, keep their original bytes.
        Size bitmapSize = LocalBigImageUtil.getImageSize(path);
        if (!(bitmapSize.getWidth() > maxImageSize && bitmapSize.getHeight() > maxImageSize)) {
            boolean tooLong = bitmapSize.getHeight() / (float) bitmapSize.getWidth() > 3;
            boolean tooWide = bitmapSize.getWidth() / (float) bitmapSize.getHeight() > 3;
            boolean isExtremeImage = tooLong || tooWide;
            if (!isExtremeImage) {
                Bitmap bitmap = FileUtils.getCompressBitmap(path, maxImageSize, maxImageSize);
                saveCompressedBitmap(path, bitmap);
            }
        } else {
            Bitmap bitmap = FileUtils.getCompressBitmap(path, maxImageSize, maxImageSize);
            saveCompressedBitmap(path, bitmap);
        }
        if (hasExif) {
            // The result is sent only when the listener reports that it has finished, and the path
            // the listener hands back is the one that gets encoded.
            ImageUtils.addPicture_GPS_TIME(host.getContext(), path,
                    new ImageUtils.AddPictureExifListener() {
                        @Override
                        public void addExifFinish(String path) {
                            encodeFile(path, callback);
                        }
                    });
        } else {
            encodeFile(path, callback);
        }
    }

    /**
     * The data here is a single {file_bytes} map, not the list that the album and file results
     * use. The Jmodel goes to the given callback synchronously.
     */
    private void encodeFile(String path, @NonNull JsonResultCallback callback) {
        Jmodel jmodel = new Jmodel();
        String fileBase64 = Base64.encodeToString(FileUtil.getBytesFromFile(new File(path)), Base64.NO_WRAP);
        Map<String, String> map = new HashMap<>();
        map.put("file_bytes", fileBase64);
        jmodel.setData(map);
        callback.onResult(jmodel);
    }

    /**
     * The bitmap is re-encoded as JPEG at quality 75 and written over the file at path. A null
     * bitmap leaves the file untouched.
     */
    private void saveCompressedBitmap(String path, Bitmap bitmap) {
        if (null != bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            FileUtils.convertToFile(baos, new File(path));
        }
    }

    /**
     * The bitmap is encoded as JPEG at quality 75 from memory, without touching the file. Null
     * means decoding failed, so the original file's bytes are sent instead.
     */
    private String bitmapToBase64(String fallbackPath, @Nullable Bitmap bitmap) {
        String fileBase64;
        if (null != bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            fileBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } else {
            fileBase64 = Base64.encodeToString(FileUtil.getBytesFromFile(new File(fallbackPath)), Base64.NO_WRAP);
        }
        return fileBase64;
    }

    /**
     * This is static so VoiceRecordHandler can call it. It hides the panel, then replies on
     * sCallback. If reading or encoding throws, the reply carries error code "-1", an empty
     * description and no data.
     */
    private static void sendVoiceFile(LinearLayout voicePanelLayout, String path) {
        voicePanelLayout.setVisibility(View.GONE);
        Jmodel jmodel = new Jmodel();
        try {
            String encode = Base64Utils.encode(FileUtil.getBytesFromFile(new File(path)));
            Map<String, String> map = new HashMap<>();
            map.put("file_bytes", encode);
            jmodel.setData(map);
        } catch (Exception e) {
            jmodel.setError_code("-1");
            jmodel.setError_description("");
        }
        if (sCallback != null) {
            sCallback.callback(GsonUtils.toJson(jmodel));
        }
    }


    @Override
    public boolean isBlocking() {
        // Hiding the panel is a side effect of this query. The blocking decision itself is left to
        // the base class.
        if (voicePanelLayout != null) {
            voicePanelLayout.setVisibility(View.GONE);
        }
        return super.isBlocking();
    }

    @Override
    public void release() {

    }

    /**
     * Carries the one result of encodeImage to its caller, which serializes it and posts it to the
     * main thread.
     */
    public interface JsonResultCallback {
        void onResult(Jmodel jmodel);
    }

    /**
     * On Android M and later, if either CAMERA or WRITE_EXTERNAL_STORAGE is missing, this requests
     * both with code 16 and returns without launching, so the caller must try again after the
     * grant. Otherwise, and on earlier versions where permissions are granted at install, it opens
     * a chooser for ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT pointing at captureFile. The result
     * comes back through the host fragment with requestCode.
     */
    public static void startCameraIntent(final WebBrowserActivity activity, final WebBrowserView host,
                                         final File captureFile,final int requestCode) {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[] {Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, mPermissionList, 16);
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                host.getHostFragment().startActivityForResult(Intent.createChooser(cameraIntent,
                        "Select Picture"), requestCode);
            }
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            host.getHostFragment().startActivityForResult(Intent.createChooser(cameraIntent,
                    "Select Picture"), requestCode);
        }
    }

    /**
     * Drives voice recording as a state machine over numeric message codes. The AudioRecorder is
     * given this handler, so its messages arrive here alongside the panel's. The waitingSend and
     * cancelled flags decide what code 9 (recording finished) does with the file: tag it for
     * review, delete it or send it. The host is held weakly so messages stop having effect once
     * the view is gone.
     */
    public static class VoiceRecordHandler extends Handler {

        private VoicePanelView voicePanel;

        private VoicePanelListener voiceListener;

        /**
         * This maps file name to the recorded length in seconds, as reported by
         * voiceListener.getTime(). Code 9 stores an entry, and code 32 reads it.
         */
        private HashMap<String, Integer> durations = new HashMap<>();

        AudioRecorder recorder;

        /**
         * waitingSend is set by code 33 (stop for review), so the following code 9 tags the play
         * and send buttons instead of sending.
         */
        private boolean waitingSend = false;
        /**
         * cancelled is set by code 23, so the following code 9 deletes the recording.
         */
        private boolean cancelled = false;

        /**
         * This holds the wall-clock milliseconds of the last start attempt and is used to space
         * recordings apart.
         */
        long lastRecordTime;


        /**
         * This is the path of the recording in progress, handed to the listener's timer on code 0.
         */
        private String currentPath = null;
        private LinearLayout voicePanelLayout;


        /**
         * 发送录音消息的线程
         */
        SendMsgThread sendThread;

        WeakReference<WebBrowserView> hostRef;

        public VoiceRecordHandler(WebBrowserView webView) {
            hostRef = new WeakReference<WebBrowserView>(webView);
        }

        public void setVoicePanel(VoicePanelView voicePanel) {
            this.voicePanel = voicePanel;
        }

        public void setVoiceListener(VoicePanelListener voiceListener) {
            this.voiceListener = voiceListener;
        }


        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view or its activity is gone are dropped.
            WebBrowserView webBrowserView = hostRef.get();
            if (webBrowserView == null) {
                return;
            }
            WebBrowserActivity activity = (WebBrowserActivity) webBrowserView.getHostActivity();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    voiceListener.startTimer(activity,currentPath);
                    break;
                case 1:
                    // Code 1 ends the repeating code 18 loop.
                    this.removeMessages(18);
                    break;
                case 16:
                    // 开始录音，两次录音间隔需超过1秒
                    this.removeMessages(16);
                    long currentTime = System.currentTimeMillis();
                    // The integer division truncates to whole seconds, so a gap of 1999 ms gives 1
                    // and is refused, while 2000 ms gives 2 and starts. The time is updated even
                    // on refusal, so repeated quick taps keep being refused.
                    long interval = (currentTime - lastRecordTime) / 1000;
                    if (interval > 1) {
                        // Any earlier recorder is stopped before a new file is started.
                        if (recorder != null) {
                            recorder.stopRecord();
                            recorder = null;
                        }
                        // A new file name is generated for each recording in the reserved Alarms
                        // storage directory, with no extension.
                        currentPath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS)
                                + File.separator + Util.createFileName(16) + "";
                        recorder = new AudioRecorder(currentPath, 8000);
                        recorder.setHandler(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        resetState();
                    }
                    lastRecordTime = System.currentTimeMillis();
                    break;
                case 17:
                    // Code 17 stops recording with both flags cleared, so the following code 9
                    // takes the length checks and sends the file.
                    waitingSend = false;
                    cancelled = false;
                    removeCallbacks(voiceListener.runnable);
                    voiceListener.runnable = null;
                    this.removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecord();
                    }
                    break;
                case 20:
                    // Codes 20 and 21 pause and resume the active recorder.
                    recorder.setPaused(true);
                    break;
                case 21:
                    recorder.setPaused(false);
                    break;
                case 23:
                    // 取消录音，录音结束后删除文件
                    removeCallbacks(voiceListener.runnable);
                    this.removeMessages(16);
                    // Setting cancelled before stopping makes the code 9 that follows delete the
                    // file.
                    cancelled = true;
                    if (recorder != null) {
                        recorder.stopRecord();
                    }
                    resetState();
                    break;
                case 24:
                    // arg1 is the elapsed time in milliseconds, shown formatted, and arg2 is the
                    // progress value.
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(msg.arg1));
                    voicePanel.updateProgress(msg.arg2);
                    break;
                case 18:
                    // 每300毫秒重复发送自身
                    this.sendEmptyMessageDelayed(18, 300L);
                    break;
                case 25:
                    // The elapsed time is shown and the panel is switched to its paused state.
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(msg.arg1));
                    voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                case 9:
                    // 录音结束，msg.obj 为录音文件路径
                    activity.dismissProgressDialog();
                    resetState();
                    String result = (String) msg.obj;
                    // The length is recorded before branching, so a later code 32 can check a
                    // reviewed file by name.
                    durations.put(new File(result).getName(), voiceListener.getTime());
                    Integer time;
                    if (waitingSend) {
                        final View playBtn = voicePanel.getPlayBtn();
                        final View sendBtn = voicePanel.getSendBtn();
                        if (playBtn != null) {
                            playBtn.setTag(R.id.voice_path, result);
                            playBtn.setTag(R.id.voice_time, voiceListener.getTime());
                        }
                        if (sendBtn != null) {
                            sendBtn.setTag(R.id.voice_path, result);
                            sendBtn.setTag(R.id.voice_time, voiceListener.getTime());
                        }
                    } else {
                        if (cancelled) {
                            File file = new File(result);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            int duration = Util.getMusicLength(activity, result);
                            // Both the listener's seconds and the file's measured length must
                            // pass. For example, 3 s with 2500 ms is sent, while 1 s with 900 ms
                            // shows the too-short tip.
                            if (voiceListener.getTime() >= 1 && duration > 1000) {
                                sendVoiceFile(voicePanelLayout, result);
                            } else {
                                ToastUtil.showToast(activity, R.string.record_short_tip);
                                voicePanel.setState(VoicePanelView.STATE.IDLE);
                            }
                        }
                    }
                    break;
                case 19:
                    if (sendThread != null) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    // A non-zero arg2 selects the file message action. Any running send thread is
                    // stopped and replaced first.
                    boolean isFile = (msg.arg2 == 0 ? false : true);
                    sendThread = new SendMsgThread(msg.arg1,
                            isFile ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG
                                    : ESNConstants.RequestInterface.ACTION_SEND_MSG, isFile,
                            (List) msg.obj, this);
                    sendThread.start();
                    break;
                case 32:
                    waitingSend = false;
                    cancelled = false;
                    String path = (String) msg.obj;
                    // An empty path returns from handleMessage at once, after resetting the panel
                    // to idle.
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    // The length stored by code 9 under this file name is compared with the
                    // measured length. Less than 1 s or at most 1000 ms is rejected as too short.
                    time = durations.get(new File(path).getName());
                    int vTime = Util.getMusicLength(activity, path);
                    if (time < 1 || vTime <= 1000) {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                    } else {
                        sendVoiceFile(voicePanelLayout, path);
                    }
                    break;
                case 33:
                    // If at least 1 second has been recorded, code 33 stops for review. The panel
                    // shows the recorded time in milliseconds (for example, 5 s becomes 5000 ms),
                    // and waitingSend makes the following code 9 tag the buttons rather than send.
                    if (voiceListener.getTime() >= 1) {
                        voicePanel.setState(VoicePanelView.STATE.PAUSE);
                        int timeMillis = voiceListener.getTime() * 1000;
                        voicePanel.setTime(Util.convertMilliSecondToMinute2(timeMillis));
                        waitingSend = true;
                        cancelled = false;
                        removeCallbacks(voiceListener.runnable);
                        this.removeMessages(16);
                        if (recorder != null) {
                            recorder.stopRecord();
                        }

                    } else {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        // 录音不足1秒
                        resetState();
                        // Under 1 second, the recording is abandoned and the listener is told the
                        // send was cancelled.
                        voiceListener.onCancleSend();
                    }
                    break;
                case 4:
                    // Code 4 (no microphone permission) resets and idles the panel with a notice.
                    resetState();
                    ToastUtil.showToast(activity, R.string.record_no_permission);
                    voicePanel.setState(VoicePanelView.STATE.IDLE);
                    break;
                default:
                    break;
            }

        }

        /**
         * resetState stops the listener's timer runnable. The panel returns to idle unless a
         * recording is waiting to be sent, which keeps the review state visible.
         */
        public void resetState() {
            removeCallbacks(voiceListener.runnable);
            voiceListener.runnable = null;
            if (!waitingSend) {
                voicePanel.setState(VoicePanelView.STATE.IDLE);
            }
        }

        public void setVoicePanelLayout(LinearLayout voicePanelLayout) {
            this.voicePanelLayout = voicePanelLayout;
        }
    }


}
