/*
 * Opens a document named by the page, from fileId or, when that is empty, from downloadUrl.
 * Requests with fromType 9 need upload_url. They must name a .pdf file, which is downloaded into a
 * documents folder unless a cached copy already exists. upload_url is then resolved through
 * IMInjectManager, and PdfPreviewActivity is started with the local file and the page's values.
 * Every other fromType goes straight to LibraryContentActivity. Replies are "0" once a screen is
 * started, "400" for bad input, and "1" for a failed download or a missing host.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.library.LibraryContentActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.util.common.MD5Util;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 打开文档
 */
public class OpenDocumentHandler extends BaseJsHandler {
    public OpenDocumentHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {
        if (params == null) return;
        String fids = params.optString("fileId");
        int fromType = params.optInt("fromType");
        // When the page sends no qz_id, the current user's qz id is used.
        int qzId = params.optInt("qz_id", UserInfoManager.getInstance().getQzId());
        String fileName = params.optString("fileName");
        int needDownload = params.optInt("needDownload");

        String downloadUrl = "";
        // fileId takes priority, and downloadUrl is read only when fileId is empty. For example,
        // {"fileId":"","downloadUrl":"u"} gives "u", while {"fileId":"f","downloadUrl":"u"} gives
        // "f".
        if (!TextUtils.isEmpty(fids)) {
            downloadUrl = fids;
        }
        if ("".equals(downloadUrl)) {
            downloadUrl = params.optString("downloadUrl");
        }
        String upload_url = params.optString("upload_url");

        // Type 9 is validated on upload_url, and every other type on the chosen source string.
        // Both failures reply "400" without opening anything.
        if (fromType == 9) {

            if (!StringUtils.isNullOrEmpty(upload_url)) {
                openPdfDocument(browserView, params, downloadUrl, fromType, qzId, fileName, needDownload);
            } else {
                respond("400", "upload_url is invalid", null);
            }
        } else {


            if (!StringUtils.isNullOrEmpty(downloadUrl)) {
                openLibraryContent(browserView, downloadUrl, fromType, qzId, fileName, needDownload);
            } else {
                respond("400", "fid is invalid", null);
            }
        }
    }

    /**
     * 打开知识库系统文档
     */
    private void openLibraryContent(WebBrowserView browserView, final String downloadUrl, int fromType, int qzId, String fileName, int needDownload) {
        // The reply "0" is sent as soon as the activity is started; it does not wait for the
        // document to load.
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Which overload runs depends on whether the page gave a file name. An empty name lets
            // the library screen work without one.
            if (TextUtils.isEmpty(fileName)) {
                LibraryContentActivity.startLibraryContentActivity(browserView.getHostActivity(), downloadUrl, fromType, qzId, needDownload);     // 无文件名称参数的方法
            } else {
                LibraryContentActivity.startLibraryContentActivity(browserView.getHostActivity(), downloadUrl, fromType, qzId, fileName, needDownload);   // 带有文件名称参数的方法
            }
            respond("0", "success", "");
        }

    }

    /**
     * 打开PDF文档
     */
    private void openPdfDocument(final WebBrowserView browserView, final JSONObject params, final String downloadUrl, final int fromType, final int qzId, final String fileName, final int needDownload) {

        final String upload_url = params.optString("upload_url");
        final boolean isfinished = params.optBoolean("isfinished");
        final boolean be_sign = params.optBoolean("be_sign");

        // On KitKat and newer the standard Documents directory of the reserved storage is used.
        // Older versions append a "Documents" folder to the reserved storage root.
        String dirPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StorageUtil.getReservedStoragePath(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                : StorageUtil.getReservedStoragePath("").getAbsolutePath() + File.separator + "Documents";
        // dotIndex is the position just after the last dot. "a.pdf" gives 2, and 5 > 2 yields type
        // "pdf". "report." gives 7, which equals the length and is rejected. A name with no dot
        // gives 0, so the whole name is treated as the type.
        int dotIndex = fileName.lastIndexOf(".") + 1;

        if (fileName.length() > dotIndex) {
            final String fileType = fileName.substring(dotIndex);

            // Only names ending in pdf, in any letter case, go on. Other file types get the
            // invalid-filename reply.
            if ("pdf".equalsIgnoreCase(fileType)) {

                final int file_type = params.optInt("file_type");
                // The URL is checked only after the type check passes. An unusable URL gets both a
                // toast and a "400" reply.
                if (!Util.isAvaliableUrl(downloadUrl)) {
                    ToastUtil.showToast(browserView.getHostActivity(), browserView.getHostActivity().getString(R.string.url_desable));
                    respond("400", "invalid", null);
                    return;
                }
                // The cache name is the MD5 of the URL followed by the file name, with slashes
                // removed so it stays a single path segment. The same URL and name map to the same
                // file, and equal names from different URLs do not collide.
                String random_name = (MD5Util.encodeByMD5(downloadUrl) + fileName).replace("/", "");
                String serverPath = dirPath + File.separator + random_name;

                final File file = new File(serverPath);
                // A file already on disk skips the download and the loading dialog entirely.
                if (file.exists()) {
                    resolveAndOpenFile(file, browserView, downloadUrl, fromType, qzId, fileName, needDownload, fileType, upload_url, isfinished, be_sign);
                } else {
                    final ProgressDialogUtil progressDialog = new ProgressDialogUtil(browserView.getHostActivity());
                    progressDialog.showLoading(browserView.getHostActivity().getString(R.string.downloading));

                    // The download record and the task are keyed by the MD5 of the URL, the same
                    // value used in the cache name.
                    DownLoadData downLoadData = new DownLoadData(random_name, 0L, 0L, downloadUrl, DateUtil.getTimeStamp(new Date()), 0, 1, 3, MD5Util.encodeByMD5(downloadUrl));
                    downLoadData.setIsPause(false);
                    com.galderel.http.download.DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(3, file,
                            MD5Util.encodeByMD5(downloadUrl), downLoadData.getUrl(), null, new com.galderel.http.download.listener.DownloadCallback() {
                                @Override
                                public void onDownloadFailed(com.galderel.http.download.FileDownloadTask task, int errorCode, String reason) {
                                    // If the host fragment is detached or the activity is
                                    // finishing, the callback does nothing more: the dialog is not
                                    // stopped and the page gets no reply.
                                    if (browserView == null || !browserView.getHostFragment().isAdded() ||
                                            browserView.getHostActivity() == null || browserView.getHostActivity().isFinishing()) {
                                        return;
                                    }
                                    progressDialog.stopLoading();
                                    ToastUtil.showShortToast(browserView.getHostActivity(), R.string.load_err_pls_reload);
                                    respond("1", "file download error", null);
                                }

                                @Override
                                public void onDownloadSucc(com.galderel.http.download.FileDownloadTask task, File file) {
                                    if (browserView == null || !browserView.getHostFragment().isAdded() ||
                                            browserView.getHostActivity() == null || browserView.getHostActivity().isFinishing()) {
                                        return;
                                    }
                                    // The dialog is stopped before the asynchronous URL lookup
                                    // begins, so no loading indicator is shown while upload_url
                                    // resolves.
                                    progressDialog.stopLoading();

                                    resolveAndOpenFile(file, browserView, downloadUrl, fromType, qzId, fileName, needDownload, fileType, upload_url, isfinished, be_sign);
                                }
                            }, null, downLoadData);
                }

            } else {
                respond("400", "filename is invalid", null);
            }
        } else {
            respond("400", "filename is invalid", null);
        }
    }

    private void resolveAndOpenFile(final File file, final WebBrowserView browserView,
                                    String downloadUrl, int fromType, int qzId, String fileName,
                                    int needDownload, String fileType, String upload_url,
                                    boolean isfinished, boolean be_sign) {
        // With an empty upload_url, only non-9 types fall back to the library screen; type 9 ends
        // here with no reply.
        if (TextUtils.isEmpty(upload_url)) {
            if (fromType != 9) {
                openLibraryContent(browserView, downloadUrl, fromType, qzId, fileName, needDownload);
            }
        } else {
            // The qz id is passed as text, and the lookup answers through the callback, so the
            // preview starts whenever the query completes.
            IMInjectManager.getInstance().queryThridAppUrl(qzId + "", upload_url, new ICallback() {
                @Override
                public void onResult(Object upload_url) {
                    // The result is cast to String, so the lookup must deliver a String or null.
                    onThirdAppUrlResolved(((String)upload_url));
                }

                public void onThirdAppUrlResolved(String upload_url) {
                    launchPdfPreview(upload_url, file, browserView, downloadUrl, fromType, qzId, fileName, needDownload, fileType, isfinished, be_sign);
                }
            });
        }

    }

    private void launchPdfPreview(String upload_url, File file, WebBrowserView browserView,
                                  String downloadUrl, int fromType, int qzId, String fileName,
                                  int needDownload, String fileType, boolean isfinished, boolean be_sign) {
        // A missing file or host activity gives the page "1" with an empty message instead of a
        // launch.
        if (file == null || browserView == null || browserView.getHostActivity() == null) {
            respond("1", "", null);
            return;
        }
        Uri tempUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, tempUri);
        // The preview screen is addressed by a class-name string, so this must match that
        // activity's full name exactly.
        intent.setClassName(browserView.getHostActivity(), "com.selrivo.youpu.library.pdf.PdfPreviewActivity");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // "fids" carries the chosen source string, which may have come from downloadUrl rather
        // than fileId. "upload_url" is the resolved value, not the one the page sent.
        Bundle b1 = new Bundle();
        b1.putString("fids", downloadUrl);
        b1.putInt("fromType", fromType);
        b1.putInt("qz_id", qzId);
        b1.putString("fileName", fileName);
        b1.putInt("needDownload", needDownload);
        b1.putString("file_type", fileType);
        b1.putString("upload_url", upload_url);
        // The local path lets the preview open the downloaded copy instead of fetching it again.
        b1.putString("file_path", file.getPath());
        b1.putBoolean("isfinished", isfinished);
        b1.putBoolean("be_sign", be_sign);
        intent.putExtras(b1);
        browserView.getHostActivity().startActivity(intent);
        respond("0", "success", "");
    }

    @Override
    public void release() {

    }
}
