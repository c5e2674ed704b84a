/*
 * Checks on a pool thread whether a local attachment exists and whether its upload finished, and
 * opens the attachment when it is complete. The saved integer preference for the fileid counts the
 * pieces still to be written, and any value above zero marks the file as incomplete. The reply is
 * posted to the main thread. If the file exists and no pieces remain, it is shown in the image
 * viewer or opened by its extension.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.AttachmentUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询本地附件文件状态，完整时打开
 */
public class FileStatusHandler extends BaseJsHandler {

    public FileStatusHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView attachment, JSONObject jsonData) {
        final String fileid = jsonData.optString("fileid");
        final String filetype = jsonData.optString("filetype");//文件扩展名
        boolean ispiece = jsonData.optBoolean("ispiece");//是否分片上传
        final String filenamearray = jsonData.optString("filenamearray");//照片名称数组
        final boolean isshowexif = jsonData.optBoolean("isshowexif", false);
        // Preference and file lookups run off the main thread. The reply and the opening of the
        // file happen in the runnable posted to the main handler.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int progres = AttachmentUtil.getIntPreference(attachment.getContext(), fileid);
                final Jmodel jmodel = new Jmodel();
                Map<String, Object> map = new HashMap<>();
                final File file = new File(AttachmentUtil.buildFilePath(fileid, filetype));
                // isWhole is 0 while pieces remain and 1 otherwise. For example, a saved count of
                // 3 gives 0. state is 1 when the file exists on disk.
                map.put("isWhole", progres > 0 ? 0 : 1);
                map.put("state", file.exists() ? 1 : 0);
                map.put("file_bytes", "");
                jmodel.setData(map);
                // Without a callback, nothing is posted, so the file is not opened either.
                if (null != callback) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FileStatusHandler.this.callback.callback(GsonUtils.toJson(jmodel));
                            // Opening requires both an existing file and no remaining pieces.
                            // exists() is checked again here on the main thread.
                            if (file.exists() && progres <= 0) {
                                if (AttachmentUtil.isImageExtension(filetype)) {
                                    AttachmentUtil.showImageScan(attachment.getHostFragment(), fileid, filetype, filenamearray, isshowexif);
                                } else {
                                    AttachmentUtil.openAttachment(attachment.getHostFragment(), fileid, filetype);
                                }
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isBlocking() {
        // Hides the audio player as a side effect of this check, then returns the base class's
        // answer.
        AttachmentUtil.hideAudioPlayer();
        return super.isBlocking();
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
