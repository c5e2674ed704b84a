/*
 * Lets a web page pick photos from the gallery or take one with the camera, then answers with each
 * file's name, path, size and, on request, a thumbnail. handle reads the request options into
 * fields (count, thumbnail flag, quality, watermark) and passes the source list to chooseSource,
 * which either opens one screen directly or shows a choice dialog. Each screen is started from the
 * host fragment, and this handler is registered on the JS bridge under the matching request code
 * so onActivityResult receives the result. Picked paths are appended to selectedPaths.
 * collectFiles then runs on a pool thread, builds the beans and calls sendResult, which replies
 * through the callback.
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
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PhotoBitmapUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.OutLocalFileBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择图片
 * @ClassName: ChooseImageBridge
 */
public class ChooseImageBridge extends BaseJsHandler {

    /**
     * Set by handle and cleared by release; collectFiles and sendResult return early once it is
     * null.
     */
    private WebBrowserView webContext;

    /**
     * Paths from both gallery and camera results are appended here; collectFiles and sendResult
     * both read it.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * When true, collectFiles makes 250x250 thumbnails and shows a progress dialog on the host
     * activity while doing so.
     */
    private boolean returnThumbnail =  false; //是否需要缩略图

    /**
     * Stays null unless the request carries watermark text; it is passed to the camera screen as
     * the "watermask" extra.
     */
    private WaterMask.WaterMaskParam waterMarkParam;

    /**
     * Compression quality kept in 1..100; values below 100 make sendResult recompress each picked
     * file.
     */
    private int quality = 100;

    private ChooseImageDialogAdapter imageDialogAdapter;

    public  ChooseImageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject data) {
        if (webView == null || data == null)
            return;

        webContext = webView;

        // A missing, zero or negative count gives 9; the value becomes the gallery's selection
        // limit.
        int count = data.optInt("count", 9);
        if (count <= 0)
            count = 9;

        returnThumbnail = data.optBoolean("returnThumbnail");
        final String sourceType = data.optString("sourceType");

        List<String> sourceList = Arrays.asList("album", "camera");

        String waterMaskStr = data.optString("watermark");
        quality = data.optInt("quality", 100);

        // Out-of-range quality, e.g. 0 or 150, falls back to 100, which skips recompression in
        // sendResult.
        if (quality <= 0 || quality > 100)
            quality = 100;

        MarkModel markModel = null;

        if (!TextUtils.isEmpty(waterMaskStr)) {
            try {
                // The watermark arrives as a JSON string parsed into MarkModel; a parse error
                // leaves markModel null, so no watermark is set.
                markModel = JSON.parseObject(waterMaskStr, MarkModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (markModel != null && !TextUtils.isEmpty(markModel.getText())) {
            waterMarkParam = new WaterMask.WaterMaskParam();
            // Positions 1 to 7 are kept; anything else, negatives included, becomes 0. Locations 0
            // and 1 later get the full line width when wrapping text.
            waterMarkParam.location = markModel.getPosition() > 0 && markModel.getPosition() < 8 ? markModel.getPosition() :
                    0;
            // The color string must be one Color.parseColor accepts, such as "#RRGGBB". An
            // unparseable value gives white.
            try {
                waterMarkParam.txtColor = !TextUtils.isEmpty(markModel.getColor()) ? Color.parseColor(markModel.getColor()) : Color.WHITE;
            } catch (IllegalArgumentException e) {
                waterMarkParam.txtColor = Color.WHITE;
            }
            // Font code 1 maps to 24, 2 maps to 16, and any other value maps to the default 20.
            // The size is treated as sp when wrapping below.
            if (markModel.getFont() == 1) {
                waterMarkParam.txtSize = 24;
            } else if (markModel.getFont() == 2) {
                waterMarkParam.txtSize = 16;
            } else {
                waterMarkParam.txtSize = 20;
            }
            // Alpha must lie in 0..1 inclusive; e.g. 1.5 or -0.2 becomes 0.5.
            waterMarkParam.textAlpha = markModel.getAlpha() >= 0d && markModel.getAlpha() <= 1 ? (float)markModel.getAlpha() : 0.5f;

            int charCount = 0;
            // Available width in pixels is the screen width minus a 20dp margin on each side. For
            // example, a 1080px screen at density 3 gives 1080 - 2*60 = 960.
            int lineCharMaxCount = DensityUtils.getScreenWidth(webView.getContext()) - DensityUtils.dipTopx(webView.getContext(), 20f) * 2;
            // Characters per line = available width / pixel size of txtSize. At 960px with 20sp at
            // scale 3 (60px), that is 16 for locations 0 and 1, and 960*0.8/60 = 12.8, cut to 12,
            // for the others.
            if (waterMarkParam.location == 0 ||
                    waterMarkParam.location == 1) {
                charCount = lineCharMaxCount / DensityUtils.sp2px(webView.getContext(), waterMarkParam.txtSize);
            } else {
                charCount = (int) (lineCharMaxCount * 0.8 / DensityUtils.sp2px(webView.getContext(), waterMarkParam.txtSize));
            }

            waterMarkParam.txt = new ArrayList<>();
            // Text is split on runs of line breaks, so blank lines vanish. Each piece is then
            // wrapped into chunks of charCount characters.
            String[] texts = markModel.getText().split("\\n+");
            if (texts != null && texts.length > 0) {
                String txt;
                int key;
                for (int i = 0; i < texts.length; i++) {
                    if (!TextUtils.isEmpty(texts[i])) {
                        // Number of chunks, rounded up: a 40-character line with charCount 16
                        // gives ceil(2.5) = 3, cut as [0,16), [16,32) and [32,40).
                        key = (int) Math.ceil((float) texts[i].length() / charCount);
                        if (key == 0 || key == 1) {
                            waterMarkParam.txt.add(texts[i]);
                        } else {
                            for (int j = 0; j < key; j++) {
                                // The last chunk runs to the end of the string, so it may be
                                // shorter than charCount.
                                if (j == key - 1) {
                                    txt = texts[i].substring(j * charCount, texts[i].length());
                                } else {
                                    txt = texts[i].substring(j * charCount, (j + 1) * charCount);
                                }
                                waterMarkParam.txt.add(txt);
                            }
                        }
                    }
                }
            }
        }

        List<String> typeList;
        if (!TextUtils.isEmpty(sourceType)) {
            typeList = null;
            try {
                // sourceType must be a JSON array of strings such as ["camera"]. A parse error, a
                // null result or an empty array falls back to both album and camera.
                typeList = JSON.parseArray(sourceType, String.class);
            } catch (Exception e) {
                // 解析失败时使用默认来源
            }
            if (typeList == null || typeList.size() <= 0)
                typeList = sourceList;
        } else {
            typeList = sourceList;
        }

        chooseSource(webView, typeList, count);
    }

    /**
     * @Title: chooseSource
     * @Description: 选择打开图片库或摄像头，或者都显示选择对话框
     * @param: @param sourceType
     * @return: void
     */
    private void chooseSource(final WebBrowserView webView, List<String> sourceType, final int count) {
        // A single source opens that screen straight away, and an unknown single value replies
        // with error code 400. Two or more entries, whatever their values, show the choice dialog.
        if (sourceType != null && sourceType.size() == 1) {
            if ("album".equals(sourceType.get(0))) {
                openGallery(count);
            } else if ("camera".equals(sourceType.get(0))) {
                openCamera();
            } else {
                final Jmodel jmodel = new Jmodel();
                jmodel.setError_code("400");
                jmodel.setError_description("参数不合法");
                this.callback.callback(GsonUtils.toJson(jmodel));
            }
        } else {
            // Each button dismisses the dialog before opening its screen. Cancel only dismisses
            // it, and no reply is sent to the page.
            imageDialogAdapter = new ChooseImageDialogAdapter(webView.getHostActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    int id = view.getId();
                    if (id == R.id.tv_take_photo) {
                        if (imageDialogAdapter != null) {
                            imageDialogAdapter.dismissDialog();
                        }
                        openCamera();
                    } else if (id == R.id.tv_select_picture) {
                        if (imageDialogAdapter != null) {
                            imageDialogAdapter.dismissDialog();
                        }
                        openGallery(count);
                    } else if (id == R.id.tv_avatar_cancel) {
                        if (imageDialogAdapter != null) {
                            imageDialogAdapter.dismissDialog();
                        }
                    }
                }
            });
            imageDialogAdapter.showDialog();
        }
    }

    private void openCamera() {

        // Returns with no screen opened and no reply when the host activity, fragment or JS bridge
        // is missing.
        if (webContext.getHostActivity() == null
                || webContext.getHostFragment() == null
                || webContext.getJsBridge() == null)
            return;

        Intent intent = new Intent(webContext.getHostActivity(), CameraRecordActivity.class);
        // op_type 1 and the watermark settings go to CameraRecordActivity; a null waterMarkParam
        // is passed as is.
        intent.putExtra("watermask", waterMarkParam);
        intent.putExtra("op_type", 1);

        webContext.getHostFragment().startActivityForResult(intent, 32769);

        // Registers this handler on the JS bridge under the same code 32769 that onActivityResult
        // switches on.
        webContext.getJsBridge().registerHandler(32769, this);
    }

    private void openGallery(int selectCount) {
        if (webContext.getHostActivity() == null
                || webContext.getHostFragment() == null
                || webContext.getJsBridge() == null)
            return;

        Intent intent = new Intent(webContext.getHostActivity(), CustomGalleryActivity.class);
        intent.setAction("action_multiple_pick");
        // maxselectnum carries the count from handle, and the gallery runs in action_multiple_pick
        // mode.
        intent.putExtra("maxselectnum", selectCount);
        webContext.getHostFragment().startActivityForResult(intent, 37120);
        webContext.getJsBridge().registerHandler(37120, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 37120:
                if (data != null) {
                    // The gallery returns its picks as a String array under "all_path". Only the
                    // presence of data is checked here, not the result code.
                    String[] selected = data.getStringArrayExtra("all_path");
                    for (String s:selected) {
                        selectedPaths.add(s);
                    }
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        // collectFiles runs on a CommonThreadPoolExecutor thread, and it posts to
                        // the UI thread itself for the progress dialog.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                collectFiles();
                            }
                        });
                    }
                }

                break;
            case 32769:
                if (data == null)
                    return;
                // Only RESULT_OK with media_type 2 adds a path; other media types and cancels end
                // without a reply.
                if (Activity.RESULT_OK == resultCode) {
                    int type = data.getIntExtra("media_type", -1);
                    String path = data.getStringExtra("media_path");
                    // 2 表示拍摄的是图片
                    if (type == 2) {
                        selectedPaths.add(path);
                        if (selectedPaths != null && selectedPaths.size() > 0) {
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    collectFiles();
                                }
                            });
                        }
                        // Asks the Android media scanner to index the new photo so it appears in
                        // the device's media store.
                        MediaScannerConnection.scanFile(webContext.getHostActivity(), new String[]{ path }, null, null);
                    }
                }
                break;
        }
    }

    @Override
    public void release() {
        // After this, collectFiles and sendResult return at once, so work still pending sends no
        // reply.
        webContext = null;
    }

    public void collectFiles() {

        if (webContext == null)
            return;

        final List<OutLocalFileBean> files = new ArrayList<>();

        if (returnThumbnail && selectedPaths.size() > 0) {

            // The host activity must implement IProgressDialog, or this cast throws. The dialog is
            // shown through runOnUiThread because collectFiles runs on a pool thread.
            webContext.getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IProgressDialog) webContext.getHostActivity()).showProgressDialog(YouPuApplication.getContext().getString(R.string.processing));
                }
            });

            for (int i = 0; i < selectedPaths.size(); i++) {
                final String filePath = selectedPaths.get(i);
                final OutLocalFileBean fileBean = new OutLocalFileBean();
                fileBean.setFileName(FileUtils.getFileName(filePath));
                fileBean.setFilePath(filePath);
                fileBean.setFileSize(FileUtils.getFileSizeByPath(filePath));

                // GIFs get no thumbnail, so their bean is added directly. If a GIF is at the last
                // index, the result is sent here.
                if (!returnThumbnail || FileUtils.isGif(filePath)) {
                    files.add(fileBean);
                    if (i == selectedPaths.size() - 1) {
                        sendResult(files);
                    }
                    continue;
                }

                String fileName = FileUtils.getFileName(filePath);

                // The thumbnail goes in the image storage directory and is named after the source
                // without its extension; e.g. IMG_1.png becomes IMG_1_thumb.jpg.
                final String thumbPath = StorageUtil.getImageStoragePath("") + File.separator + fileName.substring(0, fileName.lastIndexOf(".")) + "_thumb.jpg";
                final int position = i;
                // Both outcomes add the bean, with or without a thumbnail. Only the callback for
                // the last index calls sendResult, passing the files collected by then.
                PhotoBitmapUtils.getThumbnail(filePath, thumbPath,
                        250, 250, new ImgCompressCallback() {
                            @Override
                            public void onSuccess(String path) {
                                fileBean.setThumbPath(path);
                                files.add(fileBean);
                                if (position == selectedPaths.size() - 1) {
                                    sendResult(files);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                files.add(fileBean);
                                if (position == selectedPaths.size() - 1) {
                                    sendResult(files);
                                }
                            }
                        });
            }

        } else {
            // Without thumbnails, every bean is built in order and the result is sent once after
            // the loop.
            for (int i = 0; i < selectedPaths.size(); i++) {
                String filePath = selectedPaths.get(i);
                OutLocalFileBean fileBean = new OutLocalFileBean();
                fileBean.setFileName(FileUtils.getFileName(filePath));
                fileBean.setFilePath(filePath);
                fileBean.setFileSize(FileUtils.getFileSizeByPath(filePath));
                files.add(fileBean);
            }

            sendResult(files);
        }

    }

    public void sendResult(final List<OutLocalFileBean> files) {

        if (webContext == null)
            return;

        // Uses the same condition as collectFiles, so the dialog is closed exactly when it was
        // shown.
        if (returnThumbnail && selectedPaths.size() > 0) {
            webContext.getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IProgressDialog) webContext.getHostActivity()).dismissProgressDialog();
                }
            });
        }

        if (quality < 100) {
            for (final OutLocalFileBean fileBean:files) {
                // Each file is recompressed at the requested quality. On success, the bean's path,
                // name and size point to the saved copy; on failure, the bean keeps the original.
                // The JSON below is built right after these calls, so it only carries new values
                // from callbacks that have already run.
                PhotoBitmapUtils.qualityCompressByPath(fileBean.getFilePath(), quality, new ImgCompressCallback() {
                    @Override
                    public void onSuccess(String path) {
                        File file = PhotoBitmapUtils.saveCompressImage(webContext.getContext(), path);
                        if (file == null) {
                            return;
                        } else {
                            fileBean.setFilePath(file.getAbsolutePath());
                            fileBean.setFileName(FileUtils.getFileName(file));
                            fileBean.setFileSize(file.length());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
        }

        // The reply's data is a map whose "pictures" key holds the bean list.
        final Jmodel jmodel = new Jmodel();
        Map<String, Object> map = new HashMap();
        map.put("pictures", files);
        jmodel.setData(map);

        if (this.callback != null) {
            this.callback.callback(GsonUtils.toJson(jmodel));
        }
    }
}
