/*
 * Displays one document from a file library and lets the user act on it. The launchers put extras
 * into a Bundle, and init reads them through initView. initView picks one of four paths: an
 * embedded browser, an image viewer, a preview built from a passed FileModel or IM lookup, or a
 * server preview request. Each preview path fills fileModel and downLoadData. previewUrl then
 * loads the page or shows the download panel, and setBottomBtnVisibility decides which action
 * buttons appear. Clicks go through one shared listener, server replies to invokeApi calls come
 * back in onPostExecute, and download progress arrives through two callbacks that update the
 * progress views and the transfer record.
 */
package com.selrivo.youpu.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.DownloadProgressCallback;
import com.selrivo.youpu.library.db.GuideInfo;
import com.selrivo.youpu.library.dialog.CustomDialogBottom;
import com.selrivo.youpu.library.events.DeleteDownloadEvent;
import com.selrivo.youpu.library.events.PublishDownProgressEvent;
import com.selrivo.youpu.library.model.MenuModel;
import com.selrivo.youpu.library.utilties.FileIntent;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.selrivo.youpu.library.view.BottomMenuPopwindow;
import com.selrivo.youpu.library.view.MyWebView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.inject.ProjectionInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.MD5Util2;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.WebViewUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LibraryContentActivity extends MFragmentActivity2 implements MyWebView.OnDownClickListener, MAsyncTask.OnTaskListener {
    /**
     * Intent key for the file id list. For fromType 5 and 8, startDownloadUrlPreview uses its
     * value as the file's download URL as well as its fid.
     */
    public static final String FIDS = "fids";
    public static final String FROMTYPE = "from_type";

    // 列表中的位置
    public static final String POSITION = "position";

    // 群组id
    public static final String QZ_ID = "qz_id";

    // 文件名
    public static final String FILE_NAME = "file_name";

    public static final String FILE_TYPE = "file_type";
    public static final String MODEL = "model";
    public static final String FILE_POWER = "file_power"; // 文件操作权限，多个值用","分隔
    // 文档来源
    /**
     * 项目文档库
     */
    public static final int TYPE_PROJECT = 3;
    /**
     * 优信文档库
     */
    public static final int TYPEYOUXIN = 1;
    /**
     * Web
     */
    public static final int TYPEWEB = 2;
    /**
     * 圈子文档库
     */
    public static final int TYPE_LIBRARY = 0;
    /**
     * Read only in setBottomBtnVisibility. When fromType is 5 and this extra equals 1, the bar
     * shows just the download button.
     */
    public static final String NEED_DOWNLOAD = "need_download";
    // 文档操作标识 values 0:删除 1:下载 2:投影 3:关注 4:转发 5:分享 6:打印
    public static final int BTN_DELETE = 0;
    public static final int BTN_DOWNLOAD = 1;
    /**
     * BTN_SCREEN is added to visibleBtnList, but its switch cases change no view. It still counts
     * toward the more-than-five fold threshold.
     */
    public static final int BTN_SCREEN = 2;
    public static final int BTN_ATTENT = 3;
    public static final int BTN_TRANSMIT = 4;
    public static final int BTN_SHARE = 5;
    public static final int BTN_PRINT = 6;
    /**
     * KEY_FID and KEY_SECRET each begin with "&" and are concatenated directly onto invoke URLs in
     * the download and share branches.
     */
    public static final String KEY_FID = "&fid=";

    public static final String KEY_SECRET = "&secret_key=";
    // 动画时长
    private static final int TIME_SHOW_ANIMATION = 300;
    private static final int TIME_HIDE_ANIMATION = 500;

    private TextView name, desc, startDown, openDesc;
    private ProgressBar pb;
    private LinearLayout llPb, llBottom, share, delete, llThreeDot, attentionLL,
	    startDownView;
    private TextView download, attention, printTv, mTransmitTv;
    private FileModel fileModel;
    private MyWebView mWebView;
    private FrameLayout mWebViewFl;
    private EmptyView emptyView;
    private PopupWindow popupWindow;

    private CustomDialog showGuideDialog;
    private NavBar mNavBar;
    /**
     * fromType selects the preview path and which buttons may appear. pos is the list position
     * passed back in every UpdateLibraryEvent.
     */
    private int fromType, pos;
    private ImageView icon;
    private Context mContext;
    private BottomMenuPopwindow mBottomMenuPopwindow;
    /**
     * A single-thread executor, so download start jobs queued from repeated taps run one after
     * another, never at the same time.
     */
    private ExecutorService exec = Executors.newSingleThreadExecutor();
    private List<Integer> visibleBtnList = new ArrayList<Integer>(); // 显示的菜单栏集合
    private List<MenuModel> foldBtnList = new ArrayList<MenuModel>(); // 折叠的菜单栏集合

    private GestureDetector gestureDetector;
    /**
     * isDown blocks a second download start while one is running. It is set when a download is
     * queued and cleared on success, failure or cancel. onlyPreview is set only by getPowers.
     */
    private boolean isDown = false, onlyPreview = false;
    /**
     * Set once the INVOKE_DOC_PREVIEW reply yields a usable file; isPreviewUrl needs both this and
     * code before it loads.
     */
    private boolean hasPreviewUrl; // 是否有预览URL
    private boolean isToolHide; // 工具栏是否隐藏
    /**
     * Remembers whether the bottom bar belongs on screen, so showTool and hideTool toggle it only
     * when it was shown by the preview logic.
     */
    private boolean isShowBottom = false; // 底部栏是否显示
    /**
     * Library code from requestCode, appended to the preview URL as "&code=". printCode is the
     * separate code added to the print URL.
     */
    private String code;
    private String printCode;
    /**
     * The -1 survives only when the intent has no extras; otherwise initView reads "extflag" with
     * the Bundle default of 0.
     */
    private int mExtflag = -1; // 文件类型标识

    private String mFilePath;
    private String mFileext;
    /**
     * mFileSecret is the fallback secret key when fileModel carries none, used when building
     * signed download URLs.
     */
    private String mFileSecret;

    private RelativeLayout mImgContainer;// 图片浏览窗口
    private SubsamplingScaleImageView imgView;// 图片控件
    private ImageView gifView;// gif图片控件
    private ImageView ivProgress; // 加载进度
    private View ivFail; // 加载失败

    /**
     * Built by getDownLoadData, startDownloadUrlPreview or the preview reply; the delete, download
     * and progress handlers all dereference it, so a preview path must have run first.
     */
    private DownLoadData downLoadData = null;

    /**
     * Starts from the user's current circle id and is overwritten in initView by the QZ_ID extra,
     * which falls back to the same value.
     */
    private int qzId = UserInfoManager.getInstance().getQzId();

    private int need_download = 0;

    // 启动文件查看
    public static void startLibraryContentActivity(Activity activity,
	    String fids) {
	// Defaults the source to TYPE_LIBRARY.
	startLibraryContentActivity(activity, fids, TYPE_LIBRARY);
    }

    public static void startLibraryContentActivity(Activity activity,
	    String fids, int fromType) {
	// Defaults the list position to 0.
	startLibraryContentActivity(
		activity, 0, fids, fromType);
    }

    // 启动 查看文件方法
    public static void startLibraryContentActivity(Activity activity, String fids, int fromType,
				   int qzId, int needDownload) {
	// This variant sets NEED_DOWNLOAD but no POSITION, so pos reads back as 0.
	Intent intent = new Intent(activity, LibraryContentActivity.class);
	Bundle bundle = new Bundle();
	bundle.putString(FIDS, fids);
	bundle.putInt(QZ_ID, qzId);
	bundle.putInt(FROMTYPE, fromType);
	bundle.putInt(NEED_DOWNLOAD, needDownload);
	intent.putExtras(bundle);
	activity.startActivity(intent);
    }

    public static void startLibraryContentActivity(Activity activity, int position, String fids, int fromType) {
        // An empty filePower leaves onlyPreview false in getPowers.
        startLibraryContentActivity(activity, position, fids, fromType, "", UserInfoManager.getInstance().getQzId());
    }

    public static void startLibraryContentActivity(Activity activity,
	    int position, String fids, int fromType, String filePower, int qzId) {
	Intent intent = new Intent(activity, LibraryContentActivity.class);
	Bundle bundle = new Bundle();
	bundle.putString(FIDS, fids);
	bundle.putInt(POSITION, position);
	bundle.putInt(FROMTYPE, fromType);
	bundle.putString(FILE_POWER, filePower);
	bundle.putInt(QZ_ID, qzId);
	intent.putExtras(bundle);
	activity.startActivity(intent);
    }

    /**
     * Adds "file_path", "extflag", "fileext" and "filename". initView opens the embedded browser
     * when fileext is "url", and the image viewer when extflag is 7 and the path is non-empty.
     */
    public static void startLibraryContentActivityByFilePath(Activity activity, int position, String fids, int fromType,
			String filePower, int qzId, String filePath, int extflag, String fileext, String filename) {
	Intent intent = new Intent(activity, LibraryContentActivity.class);
	Bundle bundle = new Bundle();
	bundle.putString(FIDS, fids);
	bundle.putInt(POSITION, position);
	bundle.putInt(FROMTYPE, fromType);
	bundle.putString(FILE_POWER, filePower);
	bundle.putInt(QZ_ID, qzId);
	bundle.putString("file_path", filePath);
	bundle.putInt("extflag", extflag);
	bundle.putString("fileext", fileext);
	bundle.putString("filename", filename);
	intent.putExtras(bundle);
	activity.startActivity(intent);
    }

    public static void startLibraryContentActivity(Activity activity, String fids, int fromType,
				   int qzId, String fileName, int needDownload) {
	Intent intent = new Intent(activity, LibraryContentActivity.class);
	Bundle bundle = new Bundle();
	bundle.putString(FIDS, fids);
	bundle.putInt(FROMTYPE, fromType);
	bundle.putInt(QZ_ID, qzId);
	// FILE_NAME gives startDownloadUrlPreview its title and the extension it derives.
	bundle.putString(FILE_NAME, fileName);
	bundle.putInt(NEED_DOWNLOAD, needDownload);
	intent.putExtras(bundle);
	activity.startActivity(intent);
    }

    /**
     * Passes a whole FileModel under MODEL with fromType TYPEWEB, so initView sends it to
     * startH5AndOldImPreview without a server preview request.
     */
    public static void startFromWeb(Context context, FileModel fileModel) {
	Intent intent = new Intent(context, LibraryContentActivity.class);
	Bundle bundle = new Bundle();
	bundle.putInt(FROMTYPE, TYPEWEB);
	bundle.putSerializable(MODEL, fileModel);
	intent.putExtras(bundle);
	context.startActivity(intent);
    }

    /**
     * One listener serves the nav bar, the bottom bar, the progress row and the download button,
     * branching on the clicked view id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
	@Override
	public void onValidClick(View v) {
	    int id = v.getId();
	    if (id == R.id.nav_left_bt) {// 返回
		onBackPressed();
	    } else if (id == R.id.nav_left_tv) {// 返回
		onBackPressed();
	    } else if (id == R.id.print) {
		// 打印文件
		if (UtlsTools.isUrl(fileModel.getPrintUrl())) {
		    requestPrintCode();
		}
	    } else if (id == R.id.ll_threedot) {
		// 点击三个圆点自定义菜单
		if (mBottomMenuPopwindow == null) {
		    // Created once with foldBtnList; setBottomBtnVisibility fills that same list object.
		    mBottomMenuPopwindow = new BottomMenuPopwindow(LibraryContentActivity.this, foldBtnList);
		}
		mBottomMenuPopwindow.show(llThreeDot);
		// The item listener is set again on every show, replacing the previous one.
		mBottomMenuPopwindow.setOnItemClicklistener(new BottomMenuPopwindow.OnMenuClicklistener() {

		    @Override
		    public void onItemTransmitClick() {
			shareToIm();
		    }

		    @Override
		    public void onItemShareClick() {
			if (fileModel != null) {
			    HashMap<String, String> attrsMap = new HashMap<String, String>();
			    attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
			    // 分享文档即是Feed的附件，直接以该文档的下载链接放入一个fileModel进行实体传递
			    String fileDownUrl = MAsyncTask.createInvokeUrlNoVersionWithQz(ESNConstants.InvokeRequestCategory.DOC,
				    ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD, qzId, attrsMap) + KEY_FID + fileModel.getFid();
			    fileModel.setFileDownUrl(fileDownUrl);
			    RedirectHelper.startFeedOperate(LibraryContentActivity.this, qzId, fileModel.getFileType(), fileModel);
			}
		    }

		    @Override
		    public void onItemPrintClick() {
			// 打印文件
			if (UtlsTools.isUrl(fileModel.getPrintUrl())) {
			    requestPrintCode();
			}
		    }
		});
	    } else if (id == R.id.deleteLL) {
		// 删除文件
		if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {

		// The delete dialog only opens when the fid is non-empty; its delete button and its cancel
		// button both dismiss it first.
		CustomDialogBottom dialogBottom = new CustomDialogBottom(
			LibraryContentActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
			R.layout.custom_dialog_bottom, R.style.ThemeDialog);
		dialogBottom.addButton(getString(R.string.delete),
			new AntiFastClickListener() {
			    @Override
			    public void onValidClick(View v) {
				dialogBottom.dismiss();
				// Two backends are used. isLibraryUseJava sends the request through
				// LibraryRequestTool and treats a code of 200 as success. Otherwise the invoke API
				// is called, and its reply is handled in onPostExecute under INVOKE_DOC_DELETEDOC.
				if (UserInfoManager.getInstance().isLibraryUseJava()) {
				    LibraryRequestTool.deleteDoc(String.valueOf(fileModel.getFid()), "",
					    String.valueOf(qzId),
					new RequestCallback<JavaRespBean>() {
					    @Override
					    public void onStart() {

					    }

					    @Override
					    public void onResult(int errcode, JavaRespBean jmodel) {
						if (jmodel != null && jmodel.getCode() == 200) {
						    UtlsTools.showShortToast(LibraryContentActivity.this, getString(R.string.delete_success));
						    // After a successful delete the local copy is removed. The transfer is
						    // cancelled only when that file exists and progress is under 100. For
						    // example, progress 40 with the file present deletes and cancels; a
						    // missing file does neither.
						    File file = new File(
							    getDownLoadDir(),
							    downLoadData.getFilename());
						    if (file.exists()) {
							file.delete();
							if (downLoadData.getProgress() < 100) {
							    DownloadManager.getInstance(ESNBaseApplication.getContext())
								    .cancelDownload(downLoadData.getRandomId(),
								    downLoadData.getUrl());
							}
						    }
						    // Posts the same flag pair (false, true) as the invoke-API delete
						    // path, so listeners get one event shape from both backends.
						    EventBus.getDefault()
							    .post(new UpdateLibraryEvent(
								    false,
								    true,
								    fileModel, pos));
						    finish();
						} else if (jmodel != null && !TextUtils.isEmpty(jmodel.getMessage())) {
						    UtlsTools.showShortToast(LibraryContentActivity.this, jmodel.getMessage());
						}
					    }
					});
				} else {
				    HashMap<String, String> params = new HashMap<String, String>();
				    params.put("fid", String.valueOf(fileModel.getFid()));
				    params.put("qz_id", String.valueOf(qzId));
				    params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
				    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC,
					    ESNConstants.RequestInterface.INVOKE_DOC_DELETEDOC, params,
					    LibraryContentActivity.this);
				}
			    }
			}, false);
		dialogBottom.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			dialogBottom.dismiss();
		    }
		});
		    dialogBottom.show();
		}
	    } else if (id == R.id.download || id == R.id.start_down) {
		// 下载文件
		if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {
		    // 来自Web的文件下载地址不可用时提示
		    if (!Util.isAvaliableUrl(fileModel.getFileDownUrl())
			    && fromType == TYPEWEB) {
			ToastUtil.showToast(LibraryContentActivity.this,
			    LibraryContentActivity.this
				.getString(R.string.url_desable));
			return;
		    }
		    String downUrl = "";
		    // For fromType 4, TYPEWEB, 5 and 8, a signed URL is built only when a secret key
		    // exists and the fid is numeric; otherwise the stored download URL is used unchanged.
		    // For any other source a URL is always built, and the secret is added only if present.
		    // For example, fid "123" with secret "k" gives the invoke URL +
		    // "&fid=123&secret_key=k", which is then passed through EncryptUtil.sortUrlWithKT.
		    if (4 == fromType || TYPEWEB == fromType || 5 == fromType || 8 == fromType) {
			// The secret comes from fileModel first and falls back to the intent's mFileSecret.
			String secretKey = TextUtils.isEmpty(fileModel.getSecretKey()) ? mFileSecret : fileModel.getSecretKey();
			if (!TextUtils.isEmpty(secretKey) && StringUtil.isNumber(fileModel.getFid())) {
			    StringBuffer tmpPrama = new StringBuffer(KEY_FID + fileModel.getFid());
			    if (!TextUtils
				    .isEmpty(secretKey)) {
				tmpPrama.append(KEY_SECRET + secretKey);
			    }
			    HashMap<String, String> attrsMap = new HashMap<String, String>();
			    attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
			    downUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.DOC,
				    ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD, qzId, attrsMap) + tmpPrama;
			    downUrl = EncryptUtil.sortUrlWithKT(downUrl, true);

			} else {
			    // 这里放以前的下载链接。
			    downUrl = fileModel.getFileDownUrl();
			}
		    } else {
			StringBuffer tmpPrama = new StringBuffer(KEY_FID + fileModel.getFid());
			// Uses the same fileModel-then-mFileSecret fallback, inline.
			if (!TextUtils.isEmpty(TextUtils.isEmpty(fileModel.getSecretKey()) ? mFileSecret : fileModel.getSecretKey())) {
			    tmpPrama.append(KEY_SECRET + (TextUtils.isEmpty(fileModel.getSecretKey()) ? mFileSecret : fileModel.getSecretKey()));
			}
			HashMap<String, String> attrsMap = new HashMap<String, String>();
			attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
			downUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD, qzId, attrsMap)
				+ tmpPrama;
			downUrl = EncryptUtil.sortUrlWithKT(downUrl, true);
		    }

		    // downLoadData must already exist here; it is set by whichever preview path ran.
		    downLoadData.setUrl(downUrl);

		    downLoadData.setFileCode(fileModel.getFileCode());
		    downLoadData.setExtflag(fileModel.getExtflag());
		    // An empty fid is stored as "0".
		    downLoadData.setFid(TextUtils.isEmpty(fileModel.getFid()) ? "0" : fileModel.getFid());
		    downLoadData.setTime(DateUtil.getTimeStamp(new Date()));
		    downLoadData.setFileext(fileModel.getFileext());
		    downLoadData.setReadDownUrl(fileModel.getFileDownUrl());

		    // Only fileModel's own key is stored in the record, not the mFileSecret fallback.
		    downLoadData.setSecretKey(fileModel.getSecretKey());

		    String dir = getDownLoadDir();
		    final File file = new File(dir, downLoadData.getFilename());
		    // When needReload finds the local file current, the file is opened instead of
		    // downloaded. A null intent shows "file not exist", and a missing handler app shows a
		    // toast.
		    if (!needReload(file)) {
			download.setText(getResources().getString(R.string.open));
			Intent intent = FileIntent.openFile(file.getPath(), downLoadData.getExtflag());
			if (intent != null) {
			    try {
				startActivity(intent);
			    } catch (Exception e) {
				UtlsTools.showShortToast(mContext, getString(R.string.doc_no_app_open));
				e.printStackTrace();
			    }
			} else {
			    UtlsTools.showShortToast(mContext, getString(R.string.file_not_exist));
			}

			return;
		    }
		    // The progress views replace the start button before the job is queued, so the user
		    // sees the change at once.
		    if (!isDown) {
			startDown.setVisibility(View.GONE);
			desc.setVisibility(View.VISIBLE);
			llPb.setVisibility(View.VISIBLE);
			isDown = true;

			exec.execute(new Runnable() {
			    @Override
			    public void run() {
				// A dashless UUID names this transfer; cancel calls and
				// TransportInfo.delByRandomId later use it to find the transfer.
				String randomId = UUID.randomUUID().toString().replaceAll("-", "");
				downLoadData.setRandomId(randomId);
				downLoadData.setIsPause(false);
				// Maps extflag to the download manager's type: 7 gives 2, 6 gives 1, 8 gives 0,
				// and anything else gives 3.
				int fileType = 0;
				if (fileModel.getExtflag() == 7) {
				    fileType = 2;
				} else if (fileModel.getExtflag() == 6) {
				    fileType = 1;
				} else if (fileModel.getExtflag() == 8) {
				    fileType = 0;
				} else {
				    fileType = 3;
				}
				downLoadData.setFileType(fileType);

				// The existing file is discarded when the recorded size differs from the expected
				// size, or when the record says 100 but the file length differs. For example, a
				// recorded size of 2000 matching an expected 2000, with a file of 1500 at progress
				// 100, is deleted; at progress 60 it is kept.
				if (TransportInfo.queryFileSize(downLoadData.getFid(), downLoadData.getFilename()) != downLoadData.getSize() || (file.length() != downLoadData.getSize() && TransportInfo.queryProgress(downLoadData.getFid(), downLoadData.getFilename()) == 100)) {
				    file.delete();
				}
				// The transfer record is created or updated before startDownload is called.
				TransportInfo.createOrUpdate(downLoadData);

				// Passes the no-op progressAware, the lifecycle callback and the progress
				// callback; the progress callback drives the bar.
				DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(fileType, file, randomId, downLoadData.getUrl(), progressAware, onDownloadingListener, onDownloadProgressListener, downLoadData);
			    }
			});

		    } else {
			UtlsTools.showShortToast(mContext, getString(R.string.is_download_please_later));
		    }
		}
	    } else if (id == R.id.attention) {
		// 关注文件
		if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {
		    // The follow status is flipped before the request is sent. onPostExecute flips it back
		    // when the reply fails.
		    if (fileModel.getFollowStatus() == 0) {
			fileModel.setFollowStatus(1);
		    } else {
			fileModel.setFollowStatus(0);
		    }
		    HashMap<String, String> attrsMap = new HashMap<String, String>();
		    attrsMap.put("is_follow", String.valueOf(fileModel.getFollowStatus()));
		    attrsMap.put("fid", String.valueOf(fileModel.getFid()));
		    attrsMap.put("qz_id", String.valueOf(qzId));
		    attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
		    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_FOLLOW, attrsMap, LibraryContentActivity.this);
		}
	    } else if (id == R.id.nav_right_tv) {
		// 点击标题显示popmenu
		if (popupWindow == null) {
		    // The info popup is built once, and only when a fid exists; later taps toggle between
		    // dismiss and show.
		    if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {
			final LayoutInflater inflaterDl = LayoutInflater.from(mContext);
			View layout = inflaterDl.inflate(R.layout.library_popmenu, null);
			popupWindow = new PopupWindow(layout, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			TextView name = (TextView) layout.findViewById(R.id.name);
			TextView time = (TextView) layout.findViewById(R.id.time);
			TextView size = (TextView) layout.findViewById(R.id.size);
			TextView uname = (TextView) layout.findViewById(R.id.uname);
			uname.setText(String.format(getString(R.string.doc_contributor), fileModel.getUname()));
			name.setText(fileModel.getFilename());
			time.setText(RelativeDateFormat.format(fileModel.getCreated()));
			size.setText(FileUtil.formatFileSize(fileModel.getFileSize()));
		    }
		}
		if (popupWindow != null) {
		    if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		    } else {
			// Drops below the nav bar's right text with an x offset of 10 and the popmenu_yoff
			// dimension as the y offset.
			popupWindow.showAsDropDown(mNavBar.getRightTv(), 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		    }
		}
	    } else if (id == R.id.icon_delete) {
		// The cancel icon on the progress row does two things. Under 100 percent, it cancels the
		// transfer and deletes its record on a pool thread, removes the local file, and resets the
		// button to start. At 100 the file stays and the button offers to open it with another
		// app. In both cases the progress views hide and isDown is cleared.
		if (downLoadData.getProgress() < 100) {
		    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
			    DownloadManager.getInstance(ESNBaseApplication.getContext()).cancelDownload(downLoadData.getRandomId(), downLoadData.getUrl());
			    TransportInfo.delByRandomId(downLoadData.getRandomId());
			}
		    });
		    String dir = getDownLoadDir();
		    String name = downLoadData.getFilename();
		    File file = new File(dir, name);
		    if (file.exists()) {
			file.delete();
		    }
		    // Posts a DeleteDownloadEvent carrying this transfer's downLoadData.
		    EventBus.getDefault().post(new DeleteDownloadEvent(downLoadData));
		    startDown.setText(getResources().getString(R.string.start_down));
		} else {
		    startDown.setText(getString(R.string.open_with_other_app));
		}
		isDown = false;
		startDown.setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		llPb.setVisibility(View.GONE);
	    } else if (id == R.id.share) {
		// 分享文件
		if (fileModel != null && Util.isNumber(fileModel.getFid())) {
		    HashMap<String, String> attrsMap = new HashMap<String, String>();
		    attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
		    // 分享文档即是Feed的附件，直接以该文档的下载链接放入一个fileModel进行实体传递
		    attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
		    String fileDownUrl = MAsyncTask.createInvokeUrlNoVersionWithQz(ESNConstants.InvokeRequestCategory.DOC,
			    ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD, qzId, attrsMap) + KEY_FID + fileModel.getFid();
		    fileModel.setFileDownUrl(fileDownUrl);
		    RedirectHelper.startFeedOperate(LibraryContentActivity.this, qzId, fileModel.getFileType(), fileModel);
		}
	    } else if (id == R.id.transmit) {
		// 转发文档
		shareToIm();
	    }

	}

    };

    /**
     * The order matters: views are bound and listeners attached, then initView reads the extras
     * and starts the matching preview path. WebView settings are applied after that, and
     * handleWaterMark runs last.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_library_content);
	mContext = this;
	startDownView = (LinearLayout) findViewById(R.id.start_down_view);
	name = (TextView) findViewById(R.id.name);
	pb = (ProgressBar) findViewById(R.id.pb);
	llPb = (LinearLayout) findViewById(R.id.ll_pb);
	startDown = (TextView) findViewById(R.id.start_down);
	icon = (ImageView) findViewById(R.id.icon);
	desc = (TextView) findViewById(R.id.desc);
	emptyView = (EmptyView) findViewById(R.id.empty);
	mWebView = (MyWebView) findViewById(R.id.webview);
	mWebViewFl = (FrameLayout) findViewById(R.id.webview_fl);
	mNavBar = (NavBar) findViewById(R.id.nav_bar);
	delete = (LinearLayout) findViewById(R.id.deleteLL);
	share = (LinearLayout) findViewById(R.id.share);
	mTransmitTv = (TextView) findViewById(R.id.transmit);
	download = (TextView) findViewById(R.id.download);
	attention = (TextView) findViewById(R.id.attention);
	printTv = (TextView) findViewById(R.id.print);
	llThreeDot = (LinearLayout) findViewById(R.id.ll_threedot);
	attentionLL = (LinearLayout) findViewById(R.id.attentionLL);
	openDesc = (TextView) findViewById(R.id.open_desc);
	llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

	mNavBar.setOnClickListener(mAntiFastClickListener);
	delete.setOnClickListener(mAntiFastClickListener);
	share.setOnClickListener(mAntiFastClickListener);
	printTv.setOnClickListener(mAntiFastClickListener);
	llThreeDot.setOnClickListener(mAntiFastClickListener);
	findViewById(R.id.icon_delete).setOnClickListener(
	    mAntiFastClickListener);
	download.setOnClickListener(mAntiFastClickListener);
	attention.setOnClickListener(mAntiFastClickListener);
	startDown.setOnClickListener(mAntiFastClickListener);
	mTransmitTv.setOnClickListener(mAntiFastClickListener);

	// MyWebView reports taps back through click(), which toggles the toolbars.
	mWebView.setOnDownClickListener(this);
	mImgContainer = (RelativeLayout) findViewById(R.id.img_container);
	// These ids come from the base module's R class, not this module's.
	ivProgress = (ImageView) findViewById(com.galnovex.chaoke.base.esn.R.id.iv_progress);
	ivFail = findViewById(com.galnovex.chaoke.base.esn.R.id.ll_fail);
	imgView = (SubsamplingScaleImageView) findViewById(com.galnovex.chaoke.base.esn.R.id.iv_image);
	gifView = (ImageView) findViewById(com.galnovex.chaoke.base.esn.R.id.iv_gif);

	initView(); // 获取Intent数据

	mWebView.getSettings().setJavaScriptEnabled(true);
	mWebView.getSettings().setBuiltInZoomControls(true); // 启动缩放
	mWebView.getSettings().setDisplayZoomControls(false); // 不显示缩放控件
	mWebView.getSettings().setSupportZoom(true);
	mWebView.setSaveEnabled(true);
	/* 添加可以让webview中显示的网页的宽度自适应屏幕 */
	mWebView.getSettings().setBlockNetworkImage(false);
	mWebView.getSettings().setLoadWithOverviewMode(true);
	mWebView.getSettings().setUseWideViewPort(true);
	mWebView.getSettings().setSavePassword(false);
	mWebView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(mWebView.getSettings().getUserAgentString()));
	
	handleWaterMark();

    }
    
	/**
	 * 处理水印，判断是否显示
	 */
	private void handleWaterMark() {
		// Runs after initView, so qzId already holds the intent's value.
		if (QzCacheManager.getInstance().isShowWaterMark(qzId, 2)) {
			// 显示水印
			RotateTextView waterMarkTv = (RotateTextView) findViewById(R.id.v_water_mark);
			UserData data = UserInfoManager.getInstance().getUserInfo();
			// The watermark text is the user's name followed by UtlsTools.getPreText of their
			// phone and email.
			waterMarkTv.setText(data.getName() + UtlsTools.getPreText(data.getMobilePhone(), data.getEmail()));
			waterMarkTv.setVisibility(View.VISIBLE);
		}
	}

    private void initView() {
	Bundle b = getIntent().getExtras();
	// Without extras nothing is shown and no request is made.
	if (b != null) {
		mExtflag = b.getInt("extflag");
		mFilePath = b.getString("file_path");
		mFileext = b.getString("fileext");
		mFileSecret = b.getString("file_secret");
		pos = b.getInt(POSITION);
		qzId = b.getInt(QZ_ID, UserInfoManager.getInstance().getQzId());
		fromType = b.getInt(FROMTYPE);
		Serializable model = b.getSerializable(MODEL);
		String fileName = b.getString("filename");
		// A "url" extension hides the preview, download panel and bottom bar. It fetches an app
		// code, and requestAppCode then opens the resulting page in webview_fl.
		if ("url".equals(mFileext)) {
			mWebView.setVisibility(View.GONE);
			mWebViewFl.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			startDownView.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
			mNavBar.getRightTv().setVisibility(View.GONE);
			if (!TextUtils.isEmpty(fileName)) {
				mNavBar.setTitle(fileName);
			}
			requestAppCode();
		} else{
			mWebViewFl.setVisibility(View.GONE);
			// The image viewer needs extflag 7 and a non-empty path. Routing by fromType below
			// still runs afterwards.
			if (mExtflag == 7 && !TextUtils.isEmpty(mFilePath)) {
				isShowBottom = true;
				mWebView.setVisibility(View.GONE);
				mImgContainer.setVisibility(View.VISIBLE);
				// A GIF is detected by a ".gif" substring anywhere in the path.
				boolean isGif = mFilePath != null && mFilePath.contains(".gif");
				View imgView = isGif ? gifView : this.imgView;
				if (!isGif) {
					this.imgView.setMaxScale(60f);
					this.imgView.setZoomEnabled(true);
					this.imgView.setMinimumScaleType(1);
				}
				// The touch listener reads gestureDetector only when a touch arrives, so assigning
				// it on the next statement is enough.
				imgView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}
				});
				// Single taps return false and long presses do nothing, so the detector consumes
				// neither.
				gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent event) {
					}
				});
				if (isGif) {
					gifView.setVisibility(View.VISIBLE);
					this.imgView.setVisibility(View.GONE);
					loadImage(true, mFilePath, ivProgress, ivFail, gifView);
				} else {
					gifView.setVisibility(View.GONE);
					this.imgView.setVisibility(View.VISIBLE);
					loadImage(false, mFilePath, ivProgress, ivFail, this.imgView);
				}
			}

			// Routing: fromType 4 or TYPEWEB with a passed model uses that model; 5 and 8 preview
			// from a download URL; everything else asks the library server.
			if ((4 == fromType || TYPEWEB == fromType) && model != null) {// 带有文件实体时，直接使用该实体预览
				startH5AndOldImPreview(model);
			} else if (5 == fromType || 8 == fromType) { // 通过下载地址预览
				startDownloadUrlPreview(b);
			} else {
				// 其他则为正常各类型于文档库浏览
				startCommonPreview(b);
			}
		}
	}

    }
    
	/**
	 * GIFs load through Glide into an ImageView. Other images go to a SubsamplingScaleImageView,
	 * downloaded first when the path is http, passed directly for content URIs, or read from a
	 * local file. ivProgress and ivFail show the load state.
	 */
	private void loadImage(boolean isGif, final String hdUri, final ImageView ivProgress, final View ivFail,
			final View target) {
		if (isGif) {
			if (target instanceof ImageView) {
				String newUri = hdUri;
				if (!newUri.startsWith("http")) {
					newUri = "file://" + newUri;
				}
				ivFail.setVisibility(View.GONE);
				ivProgress.setVisibility(View.VISIBLE);
				final String finalNewUri = newUri;
				Glide.with(this).load(newUri).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GifDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GifDrawable> glideTarget, boolean isFirstResource) {
						ivProgress.setVisibility(View.GONE);
						ivFail.setVisibility(View.VISIBLE);
						// Returning false leaves Glide's default handling in place, so its normal
						// error and resource handling still runs.
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> glideTarget, boolean isFromMemoryCache, boolean isFirstResource) {
						ivFail.setVisibility(View.GONE);
						ivProgress.setVisibility(View.GONE);
						// The blocking get() on the download target runs on a pool thread; only
						// the tag update goes back to the UI thread.
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								try {
									FutureTarget<File> fileTarget = Glide.with(context).load(finalNewUri).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
									final File cache = fileTarget.get();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The view tag stores the cached file's absolute path.
											target.setTag(com.galnovex.chaoke.base.esn.R.id.tag, cache.getAbsolutePath());
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						});
						return false;
					}
				}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) target);
			}
		} else {
			if (target instanceof SubsamplingScaleImageView) {
				final SubsamplingScaleImageView view = (SubsamplingScaleImageView) target;
				if (hdUri.startsWith("http")) {
					Glide.with(this)
							.load(hdUri)
							.downloadOnly(new SimpleTarget<File>() {
								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									super.onLoadFailed(e, errorDrawable);
									ivProgress.setVisibility(View.GONE);
									ivFail.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadStarted(Drawable placeholder) {
									super.onLoadStarted(placeholder);
									ivFail.setVisibility(View.GONE);
									ivProgress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
									ivFail.setVisibility(View.GONE);
									ivProgress.setVisibility(View.GONE);
									showImage(resource.getAbsolutePath(), view, ImageSource.uri(Uri.fromFile(resource)));
									// The http branch also tags the view with the downloaded file
									// path; the content and local branches set no tag.
									view.setTag(com.galnovex.chaoke.base.esn.R.id.tag, resource.getAbsolutePath());
								}
							});
				} else if (hdUri.startsWith("content")) {
					showImage(hdUri, view, ImageSource.uri(hdUri));
				} else {
					showImage(hdUri, view, ImageSource.uri(Uri.fromFile(new File(hdUri))));
				}
			}
		}
	}
	
	/**
	 * 显示大图
	 * 
	 * @param imgUri
	 *            大图地址／图片资源文件
	 */
	private void showImage(String imgUri, SubsamplingScaleImageView view, ImageSource source) {
		// Stops when the path, view or source is missing.
		if (TextUtils.isEmpty(imgUri) || view == null || source == null) {
			return;
		}
		// Measures the image and passes its width and height to the source before setImage.
		Size size = LocalBigImageUtil.getImageSize(imgUri);
		int width = size.getWidth();
		int height = size.getHeight();

		source.dimensions(width, height);
		int screenWidth = DensityUtils.getScreenWidth(this);
		int screenHeight = DensityUtils.getScreenHeight(this);
		int navHeight = getResources().getDimensionPixelSize(R.dimen.nav_height);
		int picturePreviewBottomHeight = getResources().getDimensionPixelSize(R.dimen.margin_50);
		int maxWidth = Math.max(screenWidth, width);
		int maxHeight = Math.min(screenWidth, width);
		
		view.setImage(source, ImageSource.resource(0));
		view.setMinimumScaleType(1);
	    }


    /**
     * requestCode and startPreviewUrl run at the same time. Each reply calls isPreviewUrl, and the
     * one arriving second loads the preview. getPowers runs before the bar decision because that
     * decision reads onlyPreview.
     */
    private void startCommonPreview(Bundle b) {
	requestCode();
	getPowers(b.getString(FILE_POWER));
	// fromType 7, or an only-preview grant opened from TYPE_LIBRARY, hides the whole bottom bar.
	if (7 == fromType || (onlyPreview && fromType == TYPE_LIBRARY)) {
	    llBottom.setVisibility(View.GONE);
	} else {
	    llBottom.setVisibility(View.VISIBLE);
	    if (fromType == TYPE_PROJECT) {
		share.setVisibility(View.VISIBLE);
		mTransmitTv.setVisibility(View.VISIBLE);
	    }
	}
	// The server preview is requested only when fids is non-empty.
	if (!TextUtils.isEmpty(b.getString(FIDS))) {
	    startPreviewUrl();
	}

    }

    /**
     * 通过下载地址启动预览
     */
    private void startDownloadUrlPreview(Bundle b) {
	// 禁用标题栏右侧按钮
	mNavBar.setRightMode(NavBar.RightMode.DISABLED);
	// Here FIDS holds a download URL, stored as both the fid and the down URL.
	String fids = b.getString(FIDS);
	if (!TextUtils.isEmpty(fids)) {
	    fileModel = new FileModel();
	    String title = b.getString(FILE_NAME);
	    if (!TextUtils.isEmpty(title)) {
		// The extension is taken after the last dot. For example, "report.pdf" gives index 7 and
		// the extension "pdf". A name with no dot gives index 0, so the whole title becomes the
		// extension.
		int startPointIndex = title.lastIndexOf(".") + 1;
		if (title.length() >= startPointIndex) {
		    String fileext = title.substring(startPointIndex);
		    fileModel.setFileext(fileext);
		}
	    } else {
		title = getString(R.string.doc_file_preview);
	    }
	    mNavBar.setTitle(title);
	    fileModel.setFileDownUrl(fids);
	    fileModel.setFid(fids);
	    fileModel.setFilename(title);
	    fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));

	    llBottom.setVisibility(View.GONE);
	    // The record starts with size 0. The IM preview lookup then supplies the preview URL,
	    // download URL and status.
	    downLoadData = new DownLoadData(title, 0, 0, fileModel.getFileDownUrl(), 0, 0, 1, 0, "", fileModel.getFts());
	    requestIMPreviewUrl();
	}
    }

    /**
     * 使用传入的文件实体启动预览
     */
    private void startH5AndOldImPreview(Serializable model) {
	// getDownLoadData checks for null itself, so it is safe to call before the null check below.
	fileModel = (FileModel) model;
	getDownLoadData();
	if (fileModel != null) {
	    // Models with isShowDetail false get the right nav button disabled.
	    if (!fileModel.isShowDetail()) {
		mNavBar.setRightMode(NavBar.RightMode.DISABLED);
	    }

	    mNavBar.setTitle(fileModel.getFilename());
	    // 获取preview接口
	    if (TYPEWEB == fromType) {
		llBottom.setVisibility(View.GONE);
		if (mExtflag != 7) {
		    previewUrl();
		} else {
		    setBottomBtnVisibility();
		}
	    } else {
		llBottom.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);
		attentionLL.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		mTransmitTv.setVisibility(View.GONE);
		requestIMPreviewUrl();
	    }
	}
    }

    /**
     * 请求IM预览地址
     */
    private void requestIMPreviewUrl() {
	// On success the preview URL, download URL and status are copied into fileModel on the main
	// handler before any view work. Errors are shown as a toast on the UI thread.
	MessageHandler.getInstance().getDocView(fileModel.getFileDownUrl(), fileModel.getName(), fileModel.getFileext(), new YYIMCallBack<YYDocViewEntity>() {
	    @Override
	    public void onSuccess(final YYDocViewEntity object) {
		ESNBaseApplication.getMainHandler().post(new Runnable() {
		    @Override
		    public void run() {
			fileModel.setFilePreviewUrl(object.getPreviewUrl());
			fileModel.setFileDownUrl(object.getDownloadUrl());
			fileModel.setStatus(object.getStatus());
			if (mExtflag != 7) {
			    previewUrl();
			} else {
			    setBottomBtnVisibility();
			}
		    }
		});
		
	    }
	    @Override
	    public void onProgress(int p, String statusMsg) {

	    }

	    @Override
	    public void onError(int c, final String e) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			ToastUtil.showToast(LibraryContentActivity.this, e);
		    }
		});
	    }

	});
    }

    // 请求预览
    private void startPreviewUrl() {
	HashMap<String, String> attrsMap = new HashMap<String, String>();
	// Reads FIDS from the intent again instead of taking the Bundle already parsed.
	attrsMap.put("fids", getIntent().getExtras().getString(FIDS));
	attrsMap.put("qz_id", String.valueOf(qzId));
	attrsMap.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
	MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_PREVIEW, attrsMap, this);
    }

    /**
     * 根据文件信息生成下载数据
     */
    private void getDownLoadData() {
	if (fileModel != null) {
	    String filename = "";
	    // Keeps the filename when it has a dot past position 0 and ends with the extension;
	    // otherwise it appends "." plus the extension. For example, "plan.docx" with "docx" stays
	    // "plan.docx", "plan" becomes "plan.docx", and ".docx" becomes ".docx.docx".
	    if (!TextUtils.isEmpty(fileModel.getFilename()) && fileModel.getFilename().lastIndexOf(".") > 0 && fileModel.getFilename().endsWith(fileModel.getFileext())) {
		filename = fileModel.getFilename();
	    } else {
		filename = fileModel.getFilename() + "." + fileModel.getFileext();
	    }
	    downLoadData = new DownLoadData(filename, fileModel.getFileSize(),
		0, fileModel.getFileDownUrl(), fileModel.getCreated(), 0, 1, 0, "", fileModel.getFts());
	}
    }

    // 点击添加投影
    private void startProjection() {
	if (IMInjectManager.getInstance().isSyncProjecting()) {
	    com.galnovex.sns.im.util.common.ToastUtil.showShort(mContext, R.string.im_sync_project_device_busy_alert);
	    return;
	}
	if (fileModel != null) {
	    String url = fileModel.getFilePreviewUrl();
	    if (!TextUtils.isEmpty(url)) {
		ProjectionInjectManager.getInstance().startProjection(mContext, false, fileModel.getFilePreviewUrl(), "url");
	    }
	}
    }

    /**
     * Every local path in this activity is resolved against this directory, so the file-exists
     * checks depend on downLoadData.
     */
    private String getDownLoadDir() {
	return DownloadUtil.getDownLoadPath(downLoadData);
    }

    /**
     * Checks run in order, and the first one that applies decides. A missing file reloads. A file
     * code compares against the file's MD5. A file timestamp compares against the transfer record.
     * TYPEWEB and fromType 5 never reload. Otherwise the length must equal the size, so 2048 bytes
     * against size 2048 returns false and the file is opened.
     */
    private boolean needReload(File file) {
	if (!file.exists()) {
	    return true;
	}

	if (!TextUtils.isEmpty(downLoadData.getFileCode())) {
	    return !downLoadData.getFileCode().equals(MD5Util2.getFileMD5(file));
	}

	if (!TextUtils.isEmpty(downLoadData.getFilets())) {
	    return ! downLoadData.getFilets().equals(TransportInfo.queryFileTs(fileModel.getFid(), fileModel.getFilename()));
	}

	if (TYPEWEB == fromType || 5 == fromType) {
	    return false;
	}

	return file.length() != downLoadData.getSize();
    }

    // 下载完成后更新界面和传输记录
    private void downLoadSuccess(final long fileSize, final String fileName) {
	openDesc.setVisibility(View.VISIBLE);
	desc.setVisibility(View.GONE);
	startDown.setVisibility(View.VISIBLE);
	llPb.setVisibility(View.GONE);
	startDown.setText(getResources().getString(R.string.open_for_other));
	CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
	    @Override
	    public void run() {
		TransportInfo.updataInfos(fileSize, 100, fileName);
	    }
	});
    }

    @Override
    protected void onDestroy() {
	// Only the popup menu reference is dropped; the executor field is left as is.
	super.onDestroy();
	if (mBottomMenuPopwindow != null) {
	    mBottomMenuPopwindow = null;
	}
    }

    /******************* 以下为下载进度回调监听器 *******************/
    private DownloadCallback onDownloadingListener = new DownloadCallback() {
	@Override
	public void onDownloadStart(AnnounceService task) {
	    // Calls the interface's default start handling, then adds a toast.
	    DownloadCallback.super.onDownloadStart(task);
	    UtlsTools.showShortToast(mContext, getString(R.string.has_add_to_download_list));
	}

	@Override
	public void onDownloadSucc(AnnounceService task, final File file) {
	    final long fileLongSize = FileUtil.getFileLongSize(file);
	    // Success means the activity is not finishing and either the file is at least the expected
	    // size, or progress reached 100 for fromType 2 or 5. For example, with an expected 5000
	    // bytes, 5000 succeeds and 3000 takes the failure branch below.
	    if (! isFinishing() && (fileLongSize >= fileModel.getFileSize() || (downLoadData.getProgress() >= 100 && (2 == fromType || 5 == fromType)))) {// 下载成功
		UtlsTools.showLongToast(mContext, getString(R.string.doc_download_success));
		isDown = false;
		download.setText(getResources().getString(R.string.open));

		if (downLoadData.getExtflag() == 7) {
		    // For extflag 7 a copy goes into image storage under the file's name, and a media scan
		    // broadcast is sent from the finally block.
		    final String newFilePath = StorageUtil.getImageStoragePath("") + File.separator + fileModel.getFilename();
		    try{
		        FileUtil.copyFile(file, new File(newFilePath));
		    } catch (Exception e) {
		        // 复制失败时仍通知媒体库扫描
		    } finally {
		        runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFilePath)));
		            }
		        });
		    }
		}
	    } else if (fileLongSize < fileModel.getFileSize()){// 下载失败
		isDown = false;
		UtlsTools.showLongToast(mContext, getString(R.string.load_err_pls_reload));
		openDesc.setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		startDown.setVisibility(View.VISIBLE);
		llPb.setVisibility(View.GONE);
		startDown.setText(getString(R.string.start_down));
	    }
	}

	@Override
	public void onDownloadFailed(AnnounceService task, int errorCode, String errorMsg) {
	    // The toast and the isDown reset happen only while the activity is not finishing.
	    if (! isFinishing()) {
		isDown = false;
		UtlsTools.showLongToast(mContext,
		    ESNBaseApplication.getContext().getString(R.string.load_err_pls_reload));
	    }
	}
    };
    // 下载进度监听
    private DownloadProgressCallback onDownloadProgressListener = new DownloadProgressCallback() {
	@Override
	public void onProgressUpdate(DownLoadData entity, AnnounceService task, long loaded, long total) {
	    // Updates for a paused entity are ignored entirely, including the progress event.
	    if (! entity.isPause()) {
		entity.setCompeleteSize(loaded);
		// The percentage is computed in long arithmetic and rounded down. For example, total
		// 1024000 and loaded 512000 give a progress of 50. An unknown total gives 0.
		int progress = total > 0L ? (int) (loaded * 100 / total) : 0;
		entity.setProgress(progress);
		if (total > 0L) {// 可以获取下载进度的
		    pb.setProgress(progress);
		    // An unknown size is filled from the first known total.
		    if (downLoadData.getSize() <= 0L) {
			downLoadData.setSize(total);
		    }
		    // The text is built from downLoadData's sizes, not the entity passed in.
		    desc.setText(String.format(getString(R.string.doc_download_progress), FileUtil.formatFileSize(downLoadData.getCompeleteSize()) + "/" + FileUtil.formatFileSize(downLoadData.getSize())));
		    // Reaching 100 here triggers downLoadSuccess, separately from onDownloadSucc.
		    if (progress >= 100) {
			downLoadSuccess(entity.getSize(), entity.getFilename());
		    }
		} else {
		    // Without a total the bar is hidden, yet an event with progress 0 is still posted
		    // below.
		    llPb.setVisibility(View.GONE);
		}

		EventBus.getDefault().post(new PublishDownProgressEvent(progress, entity));
	    }
	}
    };
	/**
	 * A placeholder Collectable with id 0 that accepts every progress value and is never
	 * collected; the visible progress is driven by onDownloadProgressListener.
	 */
	private Collectable progressAware = new Collectable() {
		@Override
		public int getId() {
			return 0;
		}

		@Override
		public boolean setProgress(int percent) {
			return true;
		}

		public void setVisibility(int visibility) {

		}

		@Override
		public boolean isCollected() {
			return false;
		}

		public View getWrappedView() {
			return null;
		}
	};

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
	super.onPreExecute(taskMessage, requestInterface);
	// Every case is a no-op beyond the superclass call.
	switch (requestInterface) {
	    case INVOKE_DOC_PREVIEW:

		break;
	    case INVOKE_DOC_FOLLOW:

		break;

	    default:
		break;
	}
    }

    private void previewUrl() {
	if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {
	    // Each preview records a view event for the fid.
	    dataCollection();
	    // 初始化预览
	    initPreviewView();
	    // 文件处于转换成功的时候才可用预览接口的请求
	    if (fileModel.getStatus() == 2) {
		mWebView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		startDownView.setVisibility(View.GONE);
		loadUrl();
	    } else if (fileModel.getStatus() == -1) {
		// 未转换成功，判断是否有预览地址
		if (TextUtils.isEmpty(fileModel.getFilePreviewUrl())) { // 无
		    mWebView.setVisibility(View.GONE);
		    startDownView.setVisibility(View.VISIBLE);
		    if (5 == fromType) {
			startDown.setVisibility(View.GONE);
			openDesc.setVisibility(View.VISIBLE);
		    }
		} else { // 有预览地址
		    mWebView.setVisibility(View.VISIBLE);
		    emptyView.setVisibility(View.GONE);
		    startDownView.setVisibility(View.GONE);
		    loadUrl();
		}
	    } else {
		startDownView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		if (5 == fromType) {
		    startDown.setVisibility(View.GONE);
		    openDesc.setVisibility(View.VISIBLE);
		}
	    }
	    setBottomBtnVisibility();
	    // isShowBottom records the bar's visibility after setBottomBtnVisibility, for later
	    // toolbar toggling.
	    if (isShowBottom()) {
		llBottom.setVisibility(View.VISIBLE);
		isShowBottom = true;
	    } else {
		isShowBottom = false;
	    }
	}
    }

    // 对预览Title进行信息填充
    private void initPreviewView() {
	// Extflag values 0 to 12 index ESNConstants.ICON directly, and -1 uses index 13; any other
	// value leaves the icon unchanged.
	if (fileModel.getExtflag() >= 0 && fileModel.getExtflag() < 13) {
	    icon.setImageResource(ESNConstants.ICON[fileModel.getExtflag()]);
	} else if (fileModel.getExtflag() == -1) {
	    icon.setImageResource(ESNConstants.ICON[13]);
	}
	name.setText(fileModel.getFilename());

	// 本地已有可用文件时显示打开
	if (downLoadData != null) {
	    // The fid and file code are refreshed before needReload, which compares the file code
	    // against the local file's MD5.
	    downLoadData.setFid(fileModel.getFid());
	    downLoadData.setFileCode(fileModel.getFileCode());
	    String dir = getDownLoadDir();
	    File file = new File(dir, downLoadData.getFilename());
	    if (! needReload(file)) {
		openDesc.setVisibility(View.VISIBLE);
		startDown.setText(getResources().getString(R.string.open_for_other));
		download.setText(getResources().getString(R.string.open));
	    }
	}
    }

    // 设置底线按钮的显示与隐藏
    private void setBottomBtnVisibility() {
	// Both lists are rebuilt from scratch on every call.
	visibleBtnList.clear();
	foldBtnList.clear();
	if (isOnlyPreview()) { //为true时 不显示任何功能按钮，只能进行预览
	    llBottom.setVisibility(View.GONE);
	    startDown.setAlpha(0.5f);
	    startDown.setClickable(false);
	} else {
	    llBottom.setVisibility(View.VISIBLE);
	    // fromType 6, 8, or 5 with NEED_DOWNLOAD 1 shows only download.
	    if (6 == fromType || 8 == fromType || (5 == fromType && getIntent().getExtras() != null
			    && getIntent().getExtras().getInt(NEED_DOWNLOAD) == 1)) {
		download.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);
		attentionLL.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		mTransmitTv.setVisibility(View.GONE);
	    } else {
		if (fileModel.getCanDelete() != 0) {
		    visibleBtnList.add(BTN_DELETE);
		}
		if (5 != fromType && fileModel.getCanDownload() != 0) {
		    visibleBtnList.add(BTN_DOWNLOAD);
		}
		// 如果是媒体文件或者是webp格式的文件，不予显示投影
		if (!FileUtil.isMediaFile(fileModel.getFileext()) && !TextUtils.equals(fileModel.getExt(), "webp")) {
		    visibleBtnList.add(BTN_SCREEN);
		}

		// The condition holds for every fromType except 4, so follow is offered everywhere else.
		if (fromType != 4 || fromType == TYPEYOUXIN || fromType == TYPE_PROJECT) {
		    visibleBtnList.add(BTN_ATTENT);
		}
		// Group or project documents, TYPE_PROJECT and fromType 4 always get forward; other
		// documents get it only when downloadable.
		if (fileModel.getFileType() != LibraryListActivity.DOC_TYPE_GROUP && fileModel.getFileType() != LibraryListActivity.DOC_TYPE_PROJECT && fromType != TYPE_PROJECT && fromType != 4) {
		    if (fileModel.getCanDownload() != 0) {
			visibleBtnList.add(BTN_TRANSMIT);
		    }
		} else {
		    visibleBtnList.add(BTN_TRANSMIT);
		}
		if (fileModel.getFileType() == LibraryListActivity.DOC_TYPE_GROUP || fileModel.getFileType() == LibraryListActivity.DOC_TYPE_PROJECT || fromType == TYPE_PROJECT) {
		    visibleBtnList.add(BTN_SHARE);
		}
		// printUrl为空就不显示打印按钮
		if (!TextUtils.isEmpty(fileModel.getPrintUrl())) {
		    visibleBtnList.add(BTN_PRINT);
		}
		// 可下载才可点击下载
		if (fileModel.getCanDownload() == 0) {
		    startDown.setClickable(false);
		    startDown.setBackgroundResource(R.drawable.button_grey_dissable);
		} else {
		    startDown.setClickable(true);
		    startDown.setBackgroundResource(R.drawable.button_bg);
		}
		// 超过5个放入更多 前四个为可见按钮
		if (visibleBtnList.size() > 5) {
		    for (int i = 0; i < 4; i++) {
			switch (visibleBtnList.get(i)) {
			    case BTN_DELETE:
				delete.setVisibility(View.VISIBLE);
				break;
			    case BTN_DOWNLOAD:
				download.setVisibility(View.VISIBLE);
				break;
			    case BTN_SCREEN:
				break;
			    case BTN_ATTENT:
				attentionLL.setVisibility(View.VISIBLE);
				break;
			    case BTN_TRANSMIT:
				mTransmitTv.setVisibility(View.VISIBLE);
				break;
			    case BTN_SHARE:
				share.setVisibility(View.VISIBLE);
				break;
			    case BTN_PRINT:
				printTv.setVisibility(View.VISIBLE);
				break;
			}
		    }
		    llThreeDot.setVisibility(View.VISIBLE);
		    // 除前几个按钮之后，放入自定义菜单
		    for (int i = 4; i < visibleBtnList.size(); i++) {
			switch (visibleBtnList.get(i)) {
			    case BTN_TRANSMIT:
				mTransmitTv.setVisibility(View.GONE);
				foldBtnList.add(new MenuModel(
						BTN_TRANSMIT,
						getResources().getString(
							R.string.transmit)));
				break;
			    case BTN_SHARE:
				share.setVisibility(View.GONE);
				foldBtnList.add(new MenuModel(
						BTN_SHARE,
						getResources().getString(
							R.string.share)));
				break;
			    case BTN_PRINT:
				printTv.setVisibility(View.GONE);
				foldBtnList.add(new MenuModel(
						BTN_PRINT,
						getResources()
							.getString(R.string.doc_print)));
				break;
			}
		    }
		} else {
		    for (int i = 0; i < visibleBtnList.size(); i++) {
			switch (visibleBtnList.get(i)) {
			    case BTN_DELETE:
				delete.setVisibility(View.VISIBLE);
				break;
			    case BTN_DOWNLOAD:
				download.setVisibility(View.VISIBLE);
				break;
			    case BTN_SCREEN:
				break;
			    case BTN_ATTENT:
				attentionLL.setVisibility(View.VISIBLE);
				break;
			    case BTN_TRANSMIT:
				mTransmitTv.setVisibility(View.VISIBLE);
				break;
			    case BTN_SHARE:
				share.setVisibility(View.VISIBLE);
				break;
			    case BTN_PRINT:
				printTv.setVisibility(View.VISIBLE);
				break;
			}
		    }
		}
	    }
	}
    }

    
    /**
     * On success the code is stored and isPreviewUrl retried; on failure a preview error toast is
     * shown.
     */
    private void requestCode() {
	LibraryRequestTool.requestLibraryCode(qzId, new IHttpCallback() {
	    @Override
	    public void onSuccess(String data, Object object) {
		code = data;
		isPreviewUrl();
	    }

	    @Override
	    public void onError(HttpException e, Object returnedObj) {
		ToastUtil.showToast(LibraryContentActivity.this,
		    getString(R.string.review_file_error));
	    }
	});
    }
    
	/**
	 * A reply code of 0 replaces "${esncode}" in mFilePath with the returned code and opens the
	 * page in webview_fl on the UI thread. Errors are ignored.
	 */
	private void requestAppCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("crossSpaceId", String.valueOf(qzId));
		HttpParam param = new HttpParam(UrlConsts.GET_APP_CODE, params, null);
		param.setCacheable(false);
		HttpManager.doGetAsync(param, new IHttpCallback() {
			@Override
			public void onSuccess(String data, Object object) {
				YYEsnTokenResult result = JSON.parseObject(data, YYEsnTokenResult.class);
				if (result.getCode() == 0) {
					String code = result.getData().getCode();
					if (!TextUtils.isEmpty(mFilePath)) {
						final String url = mFilePath.replace("${esncode}", code);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DocInjectManager.getInstance().openBrowserViewDoc(LibraryContentActivity.this, R.id.webview_fl, url);
							}
						});
					}
				}
			}

			@Override
			public void onError(HttpException e, Object object) {
			}
		});
	}
    
    /**
     * The code joins with "&" when the print URL already has a "?", otherwise with "?". For
     * example, "print?id=1" becomes "print?id=1&code=X" and "print" becomes "print?code=X".
     */
    private void requestPrintCode(){
	LibraryRequestTool.requestLibraryPrintCode(qzId, new IHttpCallback() {
	    @Override
	    public void onSuccess(String data, Object object) {
		printCode = data;
		if(!TextUtils.isEmpty(printCode)){
		    String printUrl = fileModel.getPrintUrl();
		    if(fileModel.getPrintUrl().contains("?")){
			printUrl = printUrl + "&code=" + printCode;
		    }else{
			printUrl = printUrl + "?code=" + printCode;
		    }
		    Bundle bundle = new Bundle();
		    bundle.putString("url", printUrl);
		    DispatchManager.getInstance().dispatchEvent(DispatchAction.WEB_BROWSER, getApplicationContext(), bundle, new IJumpCallBack() {
			@Override
			public void onJump(Intent intent) {
			    startActivity(intent);
			}
		    });
		}
	    }

	    @Override
	    public void onError(HttpException e, Object returnedObj) {

	    }
	});
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
	ESNConstants.RequestInterface requestInterface, String s) {
	super.onPostExecute(taskMessage, requestInterface, s);
	Jmodel model;
	switch (requestInterface) {
	    case INVOKE_DOC_PREVIEW:
		// The preview reply lists files; only the first is used, and downLoadData is rebuilt from
		// it.
		model = GsonUtils.getJmodel(s,
		    new TypeToken<List<FileModel>>() {
		    }.getType());
		if (model != null) {
		    if ("0".equals(model.getError_code())) {
			@SuppressWarnings("unchecked")
			List<FileModel> fileModels = (List<FileModel>) model.getData();
			if (fileModels != null && fileModels.size() > 0) {
			    fileModel = fileModels.get(0);
			    if (fileModel != null && StringUtil.isNotEmptyOrNull(fileModel.getFid())) {
				getDownLoadData();
				downLoadData.setFid(fileModel.getFid());
				downLoadData.setExtflag(fileModel.getExtflag());
				downLoadData.setFileext(fileModel.getFileext());
				mNavBar.setTitle(fileModel.getFilename());
				File file = new File(getDownLoadDir(), downLoadData.getFilename());
				// A local file at least as long as the expected size relabels download as open.
				if (file.exists() && file.length() >= downLoadData.getSize()) {
				    download.setText(getResources().getString(R.string.open));
				}
				hasPreviewUrl = true;
				if (mExtflag != 7) {
				    isPreviewUrl();
				}else{
				    // Image files append code and version here directly instead of going through
				    // isPreviewUrl.
				    fileModel.setFilePreviewUrl(fileModel.getFilePreviewUrl()+ "&code=" + code + "&version=" + ESNConstants.VERCODE);
				    setBottomBtnVisibility();
				}
			    }
			}
		    } else if (!TextUtils.isEmpty(model.getError_description())) {
			// A failed preview with a description shows it and closes the screen.
			UtlsTools.showShortToast(mContext, model.getError_description());
			finish();
		    }
		}
		break;
	    // On success the label and toast follow the status already toggled on click; on error the
	    // toggle is undone.
	    case INVOKE_DOC_FOLLOW:
		model = GsonUtils.getJmodel(s,
		    new TypeToken<Object>() {
		    }.getType());
		if (model == null || !"0".equals(model.getError_code())) {
		    fileModel.setFollowStatus(fileModel.getFollowStatus() == 0 ? 1 : 0);
		    if (model != null && !TextUtils.isEmpty(model.getError_description())) {
			UtlsTools.showShortToast(mContext, model.getError_description());
		    }
		    break;
		}
		// 通知列表进行图标改变
		EventBus.getDefault().post(
		    new UpdateLibraryEvent(true, false, fileModel, pos));
		// Status 0 relabels the button to follow, status 1 to cancel-follow; each shows its toast.
		switch (fileModel.getFollowStatus()) {
		    case 0: // 没有被关注
			attention.setText(getString(R.string.follow));
			UtlsTools.showShortToast(mContext, getString(R.string.doc_cancel_follow_success));
			break;

		    case 1: // 被关注过
			attention.setText(getString(R.string.doc_cancel_follow));
			UtlsTools.showShortToast(mContext, getString(R.string.doc_follow_success));
			break;
		    default:
			break;
		}
		break;
	    case INVOKE_DOC_DELETEDOC:
		// 删除成功刷新列表显示
		model = GsonUtils.getJmodel(s,
		    new TypeToken<FileModel>() {
		    }.getType());
		// Deletes the local copy and cancels an unfinished transfer the same way as the other
		// backend. A failure shows the server description.
		if (model != null) {
		    if ("0".equals(model.getError_code())) {
			UtlsTools.showShortToast(this, getString(R.string.delete_success));
			File file = new File(getDownLoadDir(), downLoadData.getFilename());
			if (file.exists()) {
			    file.delete();
			    if (downLoadData.getProgress() < 100) {
				DownloadManager.getInstance(ESNBaseApplication.getContext()).cancelDownload(downLoadData.getRandomId(), downLoadData.getUrl());
			    }
			}
			EventBus.getDefault().post(new UpdateLibraryEvent(false, true, fileModel, pos));
			finish();
		    } else {
			UtlsTools.showShortToast(this, model.getError_description());
		    }
		}
		break;
	    default:
		break;
	}
    }

    // 第一次点击启动显示
    private void showGuideWindow() {
	if (GuideInfo.showGuide()) {
	    CustomDialog.Builder builder = new CustomDialog.Builder(this);
	    View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_preview_guide, null);
	    builder.setContentView(view);
	    view.findViewById(R.id.doc_preview_guide_know).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    showGuideDialog.dismiss();
		}
	    });
	    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    showGuideDialog.dismiss();
		}
	    });
	    showGuideDialog = builder.create();
	    showGuideDialog.setCanceledOnTouchOutside(false);
	    if (showGuideDialog != null && showGuideDialog.getWindow() != null) {
		showGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    }
	    showGuideDialog.show();
	}

    }

    // 预览url中的各种拼接
    private void isPreviewUrl() {
	// Both replies call this; whichever arrives first returns, since the other value is missing.
	// For example, code "abc" arriving before the preview does nothing, and the preview reply then
	// appends "&code=abc&version=" plus VERCODE.
	if (!TextUtils.isEmpty(code) && hasPreviewUrl) {
	    fileModel.setFilePreviewUrl(fileModel.getFilePreviewUrl() + "&code=" + code + "&version=" + ESNConstants.VERCODE);
	    previewUrl();
	}
    }

    /**
     * The page starts loading before the client is attached. Links load inside the same WebView,
     * and SSL errors cancel the load.
     */
    private void loadUrl() {
	if (mWebView != null) {
	    mWebView.loadUrl(fileModel.getFilePreviewUrl());
	    mWebView.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    // 证书校验失败时不继续加载
		    if (handler != null) {
			handler.cancel();
		    }
		}
	    });

	}
    }

    /**
     * Only-preview is set for exactly "1", "10,1" or "1,10". "1,10,5" has three parts and "1, 10"
     * fails on the space.
     */
    private void getPowers(String power) {
	if (!TextUtils.isEmpty(power)) {
	    String[] powers = power.split(",");
	    if (powers.length == 1 && powers[0].equals("1")) {
		onlyPreview = true;
	    } else if (powers.length == 2 && powers[0].equals("10")
			    && powers[1].equals("1")) {
		onlyPreview = true;
	    } else if (powers.length == 2 && powers[0].equals("1")
			    && powers[1].equals("10")) {
		onlyPreview = true;
	    }
	}
    }

    /**
     * 判断是否只能预览（仅对组织文档生效）
     * 
     * @return true 只能预览 false 不是
     */
    private boolean isOnlyPreview() {
	// The only-preview grant takes effect only for company documents.
	if (onlyPreview) {
	    if (fileModel != null && fileModel.getFileType() == LibraryListActivity.DOC_TYPE_COMPANY) {
		return true;
	    }
	}
	return false;
    }

    private void dataCollection() {
	DataCollectionManager.getInstance().batchCollectionData("-11", "view", fileModel.getFid());
    }

    /**
     * All decor views are removed before finishing; both delete paths and the preview-error path
     * go through here.
     */
    @Override
    public void finish() {
	((ViewGroup) getWindow().getDecorView()).removeAllViews();
	super.finish();
    }

    //隐藏头部和底部由点击图片触发
    @Override
    public boolean click() {
	// Extflag 0 to 4 toggles the toolbars, and the return value tells MyWebView whether the tap
	// was handled.
	boolean isPicture = (fileModel != null && (fileModel.getExtflag() == 0 || 1 == fileModel.getExtflag() || 2 == fileModel.getExtflag()
					|| 3 == fileModel.getExtflag() || 4 == fileModel.getExtflag()));
	if (isPicture) {
	    if (isToolHide) {
		showTool();
	    } else {
		hideTool();
	    }
	}
	return isPicture;
    }

    private void showTool() {
	mNavBar.setVisibility(View.VISIBLE);
	// The bottom bar comes back only if the preview logic had shown it.
	if (isShowBottom) {
	    llBottom.setVisibility(View.VISIBLE);
	}
	isToolHide = false;
    }

    /**
     * Reads the bar's live visibility; the isShowBottom field with the same name is separate.
     */
    private boolean isShowBottom() {
	return llBottom.getVisibility() == View.VISIBLE;
    }

    private void hideTool() {
	mNavBar.setVisibility(View.GONE);
	if (isShowBottom) {
	    llBottom.setVisibility(View.GONE);
	}
	isToolHide = true;
    }

    /**
     * Sends share mark 8 and the whole FileModel to the SHARE_ESN dispatch and starts the intent
     * it returns.
     */
    public void shareToIm() {
	Bundle bundle = new Bundle();
	bundle.putInt("SHARE_MARK", 8);
	bundle.putSerializable("LIBRARY_FILE_ENTITY_MARK", fileModel);
	DispatchManager.getInstance().dispatchEvent(DispatchAction.SHARE_ESN, this, bundle, new IJumpCallBack() {
	    @Override
	    public void onJump(Intent intent) {
		startActivity(intent);
	    }
	});
    }
}
