/*
 * Deletes a locally stored attachment named by fileid and filetype, removes its saved upload
 * progress, and replies to the page with whether the delete succeeded. Requests with either field
 * empty, or whose joined name is not a bare file name, return without sending any reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.AttachmentUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除本地附件文件并清除其上传进度
 */
public class DeleteFileHandler extends BaseJsHandler {

    public DeleteFileHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView attachment, JSONObject data) {
        String fileid = data.optString("fileid");
        String filetype = data.optString("filetype");
        if (TextUtils.isEmpty(fileid) || TextUtils.isEmpty(filetype)) {
            return;
        }
        // A rejected name ends the call here, before any file or preference is touched.
        if (!isPlainFileName(fileid, filetype)) {
            return;
        }
        File file = new File(AttachmentUtil.buildFilePath(fileid, filetype));
        boolean state = FileUtils.deleteFile(file);
        // The progress entry is removed even when the delete fails.
        AttachmentUtil.removePreference(attachment.getContext(), fileid);
        if (null != callback) {
            Jmodel jmodel = new Jmodel();
            Map<String, Object> map = new HashMap<String, Object>();
            // The state value is 1 when deleteFile reports success and 0 otherwise.
            map.put("state", (state ? 1 : 0));
            jmodel.setData(map);
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    /**
     * Joining the two parts and comparing the result with File.getName() rejects any name that
     * contains a path separator. For example, fileid "dir/a" with type "pdf" gives getName
     * "a.pdf", which differs from "dir/a.pdf". A fileid or type of exactly ".." is refused
     * separately.
     */
    private static boolean isPlainFileName(String fileid, String filetype) {
        String name = fileid + "." + filetype;
        return new File(name).getName().equals(name) && !"..".equals(fileid) && !"..".equals(filetype);
    }

    @Override
    public void release() {
        // only callback in handle
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
