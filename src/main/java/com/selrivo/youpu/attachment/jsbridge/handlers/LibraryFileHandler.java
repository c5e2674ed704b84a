/*
 * Routes page requests about library documents to native screens: previewing a file, uploading
 * material, browsing a file's content and listing a category's files. The action fixed at
 * construction selects the branch in handle. Each branch reads the request's parameters and starts
 * an activity on the web view's host activity. A PDF preview with from_type 9 may instead download
 * the file into a folder named by the MD5 of the fid, ask IMInjectManager for a third-party URL
 * tied to upload_url, and then open the PDF preview activity. Of the four actions, only
 * fileBrowser replies to the page, and it replies with null.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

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
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.library.view.LibraryFileMainActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.util.common.MD5Util;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class LibraryFileHandler extends BaseJsHandler {
	
	/**
	 * Set when the handler is created. handle ignores any value other than the four action names.
	 */
	private String action;
	public LibraryFileHandler(WVJBWebViewClient.WVJBResponseCallback callback, String action) {
		super(callback);
		this.action = action;
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		JSONObject parameters = data.optJSONObject("parameters");
		if("previewFile".equals(action)) {// 打开库应用内文档
			previewFile(webView, parameters);
		} else if("uploadDocFile".equals(action)) {// 打开上传材料
			uploadDocFile(webView, parameters);
		} else if("fileBrowser".equals(action)) {// 文件内容浏览
			openFileBrowser(webView, data, callback);
		} else if("showDocFiles".equals(action)) {//类别库中的文件列表页
			showDocFiles(webView, parameters);
		}
	}
	
	/**
	 * Builds a FileModel from the parameters and opens it in LibraryContentActivity. It replies
	 * null whenever parameters exist, even when an empty download URL means nothing is opened.
	 */
	public static void openFileBrowser(WebBrowserView webView, JSONObject data, WVJBWebViewClient.WVJBResponseCallback callback) {
		if(webView.getHostActivity() == null)
			return;
		JSONObject parameters = data.optJSONObject("parameters");
		if(parameters == null)
			return;
		FileModel file = new FileModel();
		String filename = parameters.optString("filename");
		file.setCanDownload(1);
		String fileDownUrl = parameters.optString("file_down_url");
		file.setFileDownUrl(fileDownUrl);
		// Dashes are stripped from fid. If no fid was given, the MD5 of the download URL becomes
		// the id, so the same URL always maps to the same id.
		String fid = parameters.optString("fid").replace("-", "");
		if("".equals(fid)){
			fid = MD5Util.encodeByMD5(fileDownUrl);
		}
		file.setFid(fid);
		file.setFilename(filename);
		file.setFileext(parameters.optString("fileext"));
		file.setExtflag(file.changeExt());
		file.setCreated(parameters.optLong("created"));
		// Clamps the long size to an int. For example, 3000000000 becomes 2147483647, while
		// smaller values pass through unchanged.
		file.setFileSize((int) Math.min(parameters.optLong("filesize"), Integer.MAX_VALUE));
		file.setUname(parameters.optString("uname"));
		file.setShowDetail(parameters.optInt("show_detail"));
		file.setFileCode(parameters.optString("file_code"));
		file.setFts(parameters.optString("fts"));
		if (!TextUtils.isEmpty(file.getFileDownUrl())) {
				LibraryContentActivity.startFromWeb(webView.getHostActivity(), file);
		}
		if(callback != null){
			callback.callback(null);
		}
	}
	
	/**
	 * Opens the library list for the category given by type and id, titled with title.
	 */
	public static void showDocFiles(WebBrowserView webView, JSONObject params){
		if(params == null || webView.getHostActivity() == null)
			return;
		int type = params.optInt("type");
		int qzId = params.optInt("id");
		String name = params.optString("title");
		LibraryListActivity.showLibraryInstance(webView.getHostActivity(),
				1, type, qzId, 0, name);
	}
	
	/**
	 * Also requires a host fragment, which the download callbacks later test with isAdded. qz_id
	 * defaults to the current user's qzId. from_type 9 goes to the PDF download path only when
	 * upload_url is non-empty, and otherwise does nothing. Any other type opens the library
	 * content screen directly.
	 */
	public static void previewFile(WebBrowserView webView, JSONObject params){
		if(params == null || webView.getHostActivity() == null || webView.getHostFragment() == null)
			return;
		String fid = params.optString("fid");
		int fromType = params.optInt("from_type");
		int qzId = params.optInt("qz_id",
				UserInfoManager.getInstance().getQzId());
		String filename = "";
		filename = params.optString("filename");
		int needDownload = params.optInt("need_download");
		String uploadUrl = params.optString("upload_url");
		if (fromType == 9) {
			if (!StringUtils.isNullOrEmpty(uploadUrl)) {
				// fid is passed as the url argument of downloadPdf. On this path the fid is
				// therefore validated as a URL, used as the download address and hashed for the
				// folder name.
				downloadPdf(webView, params, fid, fromType, qzId, filename, needDownload);
			}
		} else {
			openLibraryContent(webView, fid, fromType, qzId, filename, needDownload);
		}
	}
	
	/**
	 * With no fid nothing opens. The filename is passed only when non-empty, which decides which
	 * startLibraryContentActivity overload is used.
	 */
	private static void openLibraryContent(WebBrowserView webView, String fid, int fromType, int qzId,
			String filename, int needDownload){
		if(TextUtils.isEmpty(fid)){
			return ;
		}
		if (TextUtils.isEmpty(filename)) {
			LibraryContentActivity.startLibraryContentActivity(webView.getHostActivity(), fid,
					fromType, qzId, needDownload);
		} else {
			LibraryContentActivity.startLibraryContentActivity(webView.getHostActivity(), fid,
					fromType, qzId, filename, needDownload);
		}
	}
	
	private static void downloadPdf(WebBrowserView webView, JSONObject params, String url, int fromType,
			int qzId, String fileName, int needDownload){
		String uploadUrl = params.optString("upload_url");
		boolean isFinished = params.optBoolean("isfinished");
		boolean isSign = params.optBoolean("be_sign");
		String rootDir;
		// On KITKAT and later this is the Documents directory of reserved storage; on older
		// versions it is a Documents folder under the reserved storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootDir = StorageUtil.getReservedStoragePath(
					Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
		} else {
			rootDir = StorageUtil.getReservedStoragePath("").getAbsolutePath()
					+ File.separator + "Documents";
		}
		// The extension is the text after the last dot. "plan.PDF" gives last 5 and fileType
		// "PDF", which passes the case-insensitive pdf check. A name with no dot gives last 0, so
		// the whole name becomes the type. Names that are not PDFs return with no reply or
		// message.
		int last = fileName.lastIndexOf(".") + 1;
		if(fileName.length() < last){
			return;
		}
		String fileType = fileName.substring(last);
		if ("pdf".equalsIgnoreCase(fileType)) {
			int file_type = params.optInt("file_type");
			if (!Util.isAvaliableUrl(url)) {
				ToastUtil.showToast(webView.getHostActivity(), webView.getHostActivity().getString(R.string.url_desable));
				return;
			}
			// Slashes are removed so the name stays a single path segment inside the download
			// folder.
			fileName = fileName.replace("/", "");
			final String name = StringUtil.getSubString(fileName, 85, "."
					+ fileType);
			// Each URL gets its own folder named by its MD5, so a file already there is reused
			// without downloading again.
			String downloadDir = rootDir + File.separator
					+ MD5Util.encodeByMD5(url);
			final File downloadFile = new File(downloadDir, name);
			if (downloadFile.exists()) {
				resolveThirdAppAndOpen(downloadFile, webView, url, fromType, qzId, name, needDownload, fileType,
						uploadUrl, isFinished, isSign);
				return;
			}
			// Both download callbacks close this dialog. Before touching the UI they check that
			// the web view, its fragment and its host activity are still usable, and they return
			// early otherwise.
			final ProgressDialogUtil loadingDialog = new ProgressDialogUtil(webView.getHostActivity());
			loadingDialog.showLoading(webView.getHostActivity().getString(R.string.downloading));
			DownLoadData task = new DownLoadData(name, 0, 0, url,
					DateUtil.getTimeStamp(new Date()), 0, 1, 3,
					MD5Util.encodeByMD5(url));
			task.setIsPause(false);
			com.galderel.http.download.DownloadManager.getInstance(ESNBaseApplication.getContext())
					.startDownload(3, downloadFile,
							MD5Util.encodeByMD5(url), task.getUrl(),
							null, new com.galderel.http.download.listener.DownloadCallback() {
								@Override
								public void onDownloadFailed(com.galderel.http.download.FileDownloadTask task,
										int errCode, String errMsg) {
									if (webView == null
											|| !webView.getHostFragment().isAdded()
											|| webView.getHostActivity() == null
											|| webView.getHostActivity().isFinishing())
										return;
									loadingDialog.stopLoading();
									ToastUtil.showShortToast(webView.getHostActivity(), R.string.load_err_pls_reload);
								}

								@Override
								public void onDownloadSucc(com.galderel.http.download.FileDownloadTask task,
										File file) {
									if (webView == null
											|| !webView.getHostFragment().isAdded()
											|| webView.getHostActivity() == null
											|| webView.getHostActivity().isFinishing())
										return;
									loadingDialog.stopLoading();
									resolveThirdAppAndOpen(file, webView, url, fromType, qzId, name,
											needDownload, fileType, uploadUrl, isFinished, isSign);
								}
							}, null, task);

		}
	}
	
	private static void resolveThirdAppAndOpen(final File file, final WebBrowserView webView, final String url, final int fromType,
			final int qzId, final String filename, final int needDownload, String fileType, final String uploadUrl,
			final boolean isfinished, final boolean isSign) {
		// With an upload URL, the preview waits for IMInjectManager's asynchronous third-party URL
		// lookup. Its result is cast to String and passed on as upload_url. Without one, any
		// from_type other than 9 reopens the library content screen, using url as the fid.
		if (!TextUtils.isEmpty(uploadUrl)) {
			IMInjectManager.getInstance().queryThridAppUrl("" + qzId,
					uploadUrl, new ICallback() {

						@Override
						public void onResult(Object result) {
							handleUrl((String) result);
						}

						private void handleUrl(String thirdUrl) {
							startPdfPreview(thirdUrl, file, webView, url, fromType, qzId,
									filename, needDownload, fileType, isfinished, isSign);
						}
					});
		} else {
			if (fromType != 9) {
				openLibraryContent(webView, url, fromType, qzId, filename, needDownload);
			}
		}
	}
	
	private static void startPdfPreview(String thirdUrl, File file, WebBrowserView webView, String url, int fromType,
			int qzId, String filename, int needDownload, String fileType, boolean isfinished, boolean isSign) {
		if (file == null || webView == null || webView.getHostActivity() == null)
			return;
		// Opens the local file through a file URI, addressing the preview activity by its class
		// name and adding NEW_TASK. fids carries the value passed as url. upload_url carries the
		// looked-up third-party URL, not the request's upload_url.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.setClassName(webView.getHostActivity(),
				"com.selrivo.youpu.library.pdf.PdfPreviewActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("fids", url);
		bundle.putInt("from_type", fromType);
		bundle.putInt("qz_id", qzId);
		bundle.putString("fileName", filename);
		bundle.putInt("need_download", needDownload);
		bundle.putString("file_type", fileType);
		bundle.putString("upload_url", thirdUrl);
		bundle.putString("file_path", file.getPath());
		bundle.putBoolean("isfinished", isfinished);
		bundle.putBoolean("be_sign", isSign);
		intent.putExtras(bundle);
		webView.getHostActivity().startActivity(intent);
	}
	
	/**
	 * The id parameter fills qzId, and qz_id (defaulting to the current user's qzId) fills qid.
	 * They are passed to uploadFile in the order type, qid, qzId, title.
	 */
	public static void uploadDocFile(WebBrowserView webView, JSONObject params){
		if(params == null || webView.getHostActivity() == null)
			return;
		int type = params.optInt("type");
		int qzId = params.optInt("id");
		int qid = params.optInt("qz_id",
				UserInfoManager.getInstance().getQzId());
		String title = params.optString("name");
		LibraryFileMainActivity.uploadFile(webView.getHostActivity(), type, qid, qzId, title);
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
