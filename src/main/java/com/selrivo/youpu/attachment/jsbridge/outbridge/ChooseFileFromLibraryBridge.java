/*
 * Lets the page pick files through ChooseFileActivity and returns the chosen files. handle stores
 * the request JSON and starts the picker for a result with request code 34. onActivityResult
 * passes the selection and the stored request through handleFiles, which may copy or forward the
 * files first. onFilesReady finally replies with code "0" and a list of SelectedFile records.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.files.FileForwardBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseFileFromLibraryBridge extends FileForwardBridge {

    /**
     * Holds the last request between handle and onActivityResult. Each new handle call overwrites
     * it, so only one pick is tracked at a time.
     */
    private JSONObject requestParams;

    public ChooseFileFromLibraryBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        // With a null view or null data no picker opens and no reply is sent.
        if (webView == null || data == null) {
            return;
        }
        requestParams = data;
        // A missing "type" defaults to 0 and is passed to the picker as sourceType.
        int sourceType = data.optInt("type", 0);
        Intent intent = new Intent(webView.getHostActivity(), ChooseFileActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("sourceType", sourceType);
        // The request code 34 must match the check in onActivityResult, or the result is ignored.
        webView.getHostFragment().startActivityForResult(intent, 34);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 34) {
            try {
                // resultCode is not checked. A null result Intent throws here and is caught,
                // giving an empty reply. A missing extra yields null, which handleFiles turns into
                // an empty list.
                ArrayList<FileModel> selects = (ArrayList<FileModel>) data.getSerializableExtra("select_model");
                handleFiles(requestParams, selects);
            } catch (Exception e) {
                EsnLogger.e("ChooseFileFromLibraryBridge", "activityResult error", e);
                onFilesReady(null);
            }
        }

    }

    @Override
    public void release() {
    }

    @Override
    protected void onFilesReady(List<FileModel> files) {
        // Null or failed input still produces a reply, with code "0" and an empty list.
        List<SelectedFile> data = new ArrayList<>();
        if (files != null) {
            for (FileModel file : files) {
                if (file == null) {
                    continue;
                }
                SelectedFile selectedFile = new SelectedFile();
                selectedFile.setFid(file.getFid());
                selectedFile.setName(file.getFilename());
                selectedFile.setSize(file.getFileSize());
                selectedFile.setExt(file.getExt());
                selectedFile.setPath(file.getFilepath());
                data.add(selectedFile);
            }

        }
        respond("0", "", data);
    }

    /**
     * Holder for one reply entry. It has only setters and is filled from a FileModel, with the
     * file path in path.
     */
    public static class SelectedFile {
        private String name;
        private String fid;
        private int size;
        private String ext;
        private String path;

        public void setName(String name) {
            this.name = name;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setSize(int size) {
            this.size = size;
        }


        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
