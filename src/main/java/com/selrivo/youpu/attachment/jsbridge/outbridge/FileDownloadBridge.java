/*
 * Downloads a file for a web page, optionally with custom headers and a form or JSON body, either
 * into the current user's download folder or through the transfer list. handle validates the
 * request and parses the options; startDownload builds a DownLoadData record, a DownloadCallback
 * and a progress listener, then picks the path. joinTransferList 0 goes straight to the
 * DownloadManager, and any other value goes through downloadFile to FileDownLoadUtil. The callback
 * answers "0" with the file path on success, first opening the file when autoPreview is 1, and
 * "-1" on failure. host is set in handle and used later by the callback for toasts and activities.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.DownloadProgressListener;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.library.utilties.FileDownLoadUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.NotificationUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 */
public class FileDownloadBridge extends BaseJsHandler {

    private final NotificationUtil notificationUtil;
    /**
     * Web view of the latest request; the callbacks use its context later, so a newer request
     * changes where earlier downloads show toasts and previews.
     */
    private WebBrowserView host;

    public FileDownloadBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        notificationUtil = new NotificationUtil(YouPuApplication.getContext());
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject args) {
        // With no web view or context there is nothing to start downloads or activities from, so
        // the call ends without a response.
        if(webView==null || webView.getContext() == null){
            return;
        }
        this.host = webView;
        // Checked after host is stored, so host changes even for a rejected request.
        if(args == null){
            respond("-1","json is error" , null);
            return;
        }
        String url = args.optString("url");
        final String fileName = args.optString("fileName");
        final String fileType = args.optString("fileType");
        if (TextUtils.isEmpty(url)) {
            respond("400","url " + url , null);
            return;
        }
        // autoPreview acts only when exactly 1; any other value just returns the path.
        final int autoPreview = args.optInt("autoPreview", 0);
        Map<String, String> header = null;
        Map<String, String> formBody = null;
        // getJSONObject throws when a key is missing. A missing header or formBody leaves only
        // that map null.
        try {
            header = GsonUtils.getMapForJson(args.getJSONObject("header"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            formBody = GsonUtils.getMapForJson(args.getJSONObject("formBody"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonBody = args.optString("jsonBody");
        // 0 downloads into the user's folder; any other value uses the transfer-list path, though
        // its toasts show only for 1.
        final int joinTransferList = args.optInt("joinTransferList", 0);

        // All parsed options pass through unchanged; a missing header or formBody is handed on as
        // null.
        startDownload(fileName,fileType, url, autoPreview, header, formBody, jsonBody, joinTransferList);

    }

    private void startDownload(final String fileName, final String fileType, String url, final int autoPreview, Map<String, String> header, Map<String, String> formBody, String jsonBody, final int joinTransferList) {
        final DownLoadData downLoadData = new DownLoadData(fileName, 0, 0, url, 0, 0, 1, 0, "");
        // A random UUID without hyphens, 32 hex characters, is set on the record and passed to the
        // manager.
        String randomId = UUID.randomUUID().toString().replaceAll("-", "");
        downLoadData.setRandomId(randomId);
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                // Runs the interface's default start behaviour before the optional toast.
                DownloadCallback.super.onDownloadStart(task);
                if(joinTransferList == 1){
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.has_add_to_download_list);
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task, int errNo, String strMsg) {
                // errNo and strMsg are joined into one string, e.g. 404 and "Not Found" give
                // "404Not Found"; the toast uses host's context.
                respond("-1", "download fail", errNo + strMsg);
                ToastUtil.showShortToast(host.getContext(), com.selrivo.youpu.R.string.load_err_pls_reload);

            }

            @Override
            public void onDownloadSucc(DownloadTask task, File outfile) {
                // A null file is reported as failure with "-1" and a toast.
                if(outfile==null){
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.file_not_exists);
                    respond("-1", "outfile is null ", "");
                    return;
                }
                Map resultMap = new HashMap();
                resultMap.put("filePath", String.valueOf(outfile.getAbsoluteFile()));
                if(autoPreview == 1){
                    try {
                        // Lower-casing makes the extension test case-insensitive, so "A.JPG" opens
                        // in the image browser; other files open through the intent from
                        // FileUtil.openFile.
                        if(outfile.getAbsolutePath().toLowerCase().endsWith(".jpg") ||
                                outfile.getAbsolutePath().toLowerCase().endsWith(".png") ||
                                outfile.getAbsolutePath().toLowerCase().endsWith(".jpeg") ||
                                outfile.getAbsolutePath().toLowerCase().endsWith(".webp")){
                            ArrayList<String> images = new ArrayList<>();
                            images.add(outfile.getAbsolutePath());
                            // The image browser receives a one-item list at index 0, so it shows
                            // only the downloaded file.
                            Intent intent = new Intent(host.getContext(), ImageBrowserActivity.class);
                            intent.putExtra("key_all_model_files_info", images);
                            intent.putExtra("key_current_display_index", 0);
                            intent.putExtra("image_browser_model", 273);
                            intent.putExtra("extra_type", 4371);
                            host.getContext().startActivity(intent);
                        }else{
                            Intent intent = FileUtil.openFile(outfile.getAbsolutePath());
                            host.getContext().startActivity(intent);
                        }
                        // The "0" reply is sent only after the viewer starts; if starting throws,
                        // the page gets "-1" with the exception message instead.
                        respond("0", null, resultMap);
                        if(joinTransferList == 1){
                            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.doc_download_success);
                        }
                    } catch (Exception e) {
                        respond("-1", "open file fail", e.getMessage());
                    }
                }else{
                    respond("0", null, resultMap);
                    if(joinTransferList == 1){
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.doc_download_success);
                    }
                }
            }
        };

        DownloadProgressListener progressListener = new DownloadProgressListener() {
            @Override
            public void onProgressUpdate(DownLoadData downloadBean, DownloadTask taskData, long currentSize, long totalSize) {
                long progress = totalSize/100;
            }
        };

        if(joinTransferList == 0) {
            String muserId = String.valueOf(UserInfoManager.getInstance().getMuserId());
            String downPath = DownloadUtil.getDownLoadUserPath(muserId);
            // With a fileName the file goes to that exact path after a containment check; without
            // one the manager writes into downPath.
            if(!TextUtils.isEmpty(fileName)){
                File file = new File(downPath, fileName);
                // Rejects names such as "../x" that would place the file outside the user's
                // download folder.
                if (!isWithin(new File(downPath), file)) {
                    respond("400", "fileName " + fileName, null);
                    return;
                }
                DownloadManager.getInstance(host.getContext()).downloadToFile(3, file, randomId, url, null, callback, progressListener, downLoadData, header, formBody, jsonBody);
            }else {
                DownloadManager.getInstance(host.getContext()).downloadToDirectory(downPath, randomId, url, null, callback, progressListener, downLoadData, header, formBody, jsonBody);
            }
        }else{
            downloadFile(fileName,fileType, url,  header, formBody, jsonBody, callback);
        }
    }

    public void downloadFile(String fileName,String fileType, String url, Map<String, String> header, Map<String, String> formBody, String jsonBody, DownloadCallback callback){
        // The transfer-list path needs both fileName and fileType and answers "400" when either is
        // empty.
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileType)){
            respond("400","join transfer list need fileName and fileType", null);
            return;
        }
        FileModel fileModel = new FileModel();
        fileModel.setFilename(fileName);
        fileModel.setFileext(fileType);
        fileModel.setFileDownUrl(url);
        // The extension flag is derived from fileType through FileUtil.getFileExt.
        fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));

        FileDownLoadUtil.getInstance().downloadCommonFile(fileModel, header, formBody, jsonBody, callback);
    }

    /**
     * Same canonical-prefix test as in file deletion: only paths strictly below base pass, e.g.
     * "/d/ab" fails for base "/d/a", and an I/O error counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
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
