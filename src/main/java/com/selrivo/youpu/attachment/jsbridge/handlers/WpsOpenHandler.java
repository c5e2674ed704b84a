/*
 * Writes a Base64 file sent by the page into the download directory, opens it with WpsManager2,
 * and, unless the page asked for read-only, sends back the file it receives, re-encoded as Base64.
 * handle builds WpsParams from the fileDate, fileName, fileBytes and isReadOnly parameters.
 * writeParamsFile decodes and writes the file only when isInsideDir finds that the name stays
 * inside the download directory, and returns null otherwise.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.util.Base64;

import com.selrivo.wps.WpsManager2;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.vo.WpsParams;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WpsOpenHandler extends BaseJsHandler {

    public WpsOpenHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject jsonObject) {
        JSONObject paramsObj = jsonObject.optJSONObject("parameters");
        // Without parameters, the page gets no reply.
        if (paramsObj == null) {
            return;
        }
        final WpsParams params = WpsParams.newInstance()
                .setFileData(paramsObj.optString("fileDate"))
                .setFileName(paramsObj.optString("fileName"))
                .setFileBytes(paramsObj.optString("fileBytes"))
                .setIsReadOnly(paramsObj.optString("isReadOnly"));
        WpsManager2.getInstance().openFile(writeParamsFile(params), params.isReadOnly(), new WpsManager2.FileCallback() {
            @Override
            public void onFile(File file) {
                // A null file or read-only mode ends with no reply; only an editable file is sent
                // back.
                if (file != null){
                    if (params.isReadOnly()){
                        return;
                    }
                    //返回结果
                    respondWithFile(file);
                }
            }
        });
    }

    public void respondWithFile(File file) {
        Jmodel jsonModel = new Jmodel();
        // The whole file is read into memory and encoded. fileBytes reports the raw length, not
        // the encoded length: a 3-byte file gives "3", while its Base64 text is longer.
        byte[] fileBuffer = FileUtil.toByteArray(file);
        String fileDataString = Base64.encodeToString(fileBuffer, Base64.DEFAULT);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("fileName", file.getName());
        dataMap.put("fileDate", fileDataString);
        dataMap.put("fileBytes", String.valueOf(fileBuffer.length));
        // data is a list holding one map, not the map itself.
        List<Object> list = new ArrayList<>();
        list.add(dataMap);
        jsonModel.setData(list);
        if (callback != null) {
            callback.callback(GsonUtils.toJson(jsonModel));
        }
    }

    private File writeParamsFile(WpsParams param) {
        File file;
        String fileName = param.getFileName();
        String dirPath = DownloadUtil.getDownloadPath().getPath();
        // A name that escapes the directory gives null and nothing is written; that null is still
        // passed to openFile.
        if (!isInsideDir(dirPath, fileName)) {
            return null;
        }
        // fileDate must hold Base64 text, which is decoded with the DEFAULT flags.
        byte[] bytes = Base64.decode(param.getFileData().getBytes(), Base64.DEFAULT);
        file = FileUtil.writeFile(bytes, dirPath, fileName);

        return file;
    }

    private static boolean isInsideDir(String dirPath, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so a name such as "../x.doc" lands
            // in the parent directory and fails the prefix test.
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            // The trailing separator stops a sibling path such as /downloads2/x from matching the
            // base /downloads. A name that resolves to the directory itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // If a canonical path cannot be computed, the name is rejected.
            return false;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
