/*
 * Lets a web page pick local files, uploads each one to the file service and returns the server's
 * file records. handle opens LocalFileActivity with request code 32772 and registers this handler
 * on the JS bridge under that code. onActivityResult copies the chosen paths into filePaths and
 * calls uploadFiles. uploadFiles shows a toast, then on a pool thread uploads the paths one by
 * one, keeps the records of successful uploads and sends them in a single reply through the
 * callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galderel.http.upload.Uploader;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutFileBean;
import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.sns.im.entity.FileItem;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LocalFileBridge extends BaseJsHandler {

    /**
     * Paths from every picker result are appended here and read by the upload thread.
     */
    private List<String> filePaths = new ArrayList<>();

    public LocalFileBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        // Nothing is opened and no reply is sent if the host activity, fragment or bridge is
        // missing; the data argument is not read.
        if (webView.getHostActivity() == null || webView.getHostFragment() == null || webView.getJsBridge() == null)
            return;

        Intent intent = new Intent(webView.getHostActivity(), LocalFileActivity.class);
        webView.getHostFragment().startActivityForResult(intent, 32772);

        webView.getJsBridge().registerHandler(32772, this);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 32772:
                if (data == null)
                    return;

                // The picker returns FileItem objects under LOCAL_FILE_LIST; a null or empty list
                // ends without a reply.
                List<FileItem> files = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");

                if (files == null || files.size() <= 0)
                    return;

                for (FileItem file:files) {
                    filePaths.add(file.getFilePath());
                }

                if (filePaths != null && filePaths.size() > 0) {
                    uploadFiles();
                }

                break;
        }
    }

    public void uploadFiles() {

        final List<FileInfo> fileInfos = new ArrayList<>();

        if (filePaths.size() > 0) {
            ToastUtil.showToast(YouPuApplication.getContext(), R.string.uploading);

            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (String path:
                            filePaths) {

                        // 空文件或超过 100MB 的文件终止上传
                        long fileSize = FileUtils.getFileSize(new File(path));
                        // 104857600 is 100 * 1024 * 1024 bytes. break leaves the whole loop, so
                        // this path and every later one are skipped, and only earlier uploads are
                        // reported.
                        if (fileSize == 0 || fileSize > 104857600L){
                            break;
                        }

                        // Random multipart boundary: a UUID with its dashes removed, which gives
                        // 32 hex characters.
                        String boundary = UUID.randomUUID().toString().replaceAll("-", "");

                        String realUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS,
                                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
                                UserInfoManager.getInstance().getQzId(), null);

                        // EncryptUtil.getParams derives the form fields from the upload URL, which
                        // carries the current qzId. listType=2 is added, and the map is then
                        // ordered by sortTreeMapWithKT.
                        Map<String,String> tmp = EncryptUtil.getParams(realUrl);
                        tmp.put("listType", String.valueOf(2));

                        Map<String,String> params = EncryptUtil.sortTreeMapWithKT(tmp);

                        String uploadRst = null;
                        try {
                            // Upload exceptions are only printed. uploadRst then stays null and
                            // the file is left out of the reply.
                            uploadRst = (String) Uploader.getInstance(YouPuApplication.getContext()).uploadForBody(null, params, boundary, path, com.galnovex.sns.im.util.common.FileUtils.getMIMEType(path), realUrl, null, null, null);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(uploadRst)) {
                            Jmodel jmodel = GsonUtils.getJmodel(uploadRst, FileInfo.class);

                            // Only error code "0" counts as success; any other response is
                            // dropped.
                            if ("0".equals(jmodel.getError_code())) {
                                FileInfo fileInfo = (FileInfo)jmodel.getData();
                                fileInfos.add(fileInfo);
                            }

                        }
                    }

                    Jmodel jmodel = new Jmodel();

                    List<OutFileBean> outFileBeans = new ArrayList<OutFileBean>();
                    for (FileInfo i:fileInfos) {
                        OutFileBean bean = new OutFileBean();
                        bean.setFileId(i.getFid());
                        String fileName;
                        try {
                            // The server name is URL-decoded as UTF-8, so "a%20b.txt" becomes "a
                            // b.txt"; the raw name is kept if decoding throws.
                            fileName = URLDecoder.decode(i.getFname(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            fileName = i.getFname();
                        }
                        bean.setFileName(fileName);
                        bean.setFilePath(i.getPath());
                        bean.setFileSize(i.getFilesize());
                        bean.setThumb(i.getThumb());
                        outFileBeans.add(bean);
                    }
                    Map<String, Object> map = new HashMap();
                    map.put("files", outFileBeans);
                    jmodel.setData(map);

                    // The reply is sent from the pool thread as a map whose "files" key holds the
                    // list, which may be empty.
                    if (callback != null)
                        LocalFileBridge.this.callback.callback(GsonUtils.toJson(jmodel));

                }
            });
        } else {
            return;
        }


    }

}
