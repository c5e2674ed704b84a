/*
 * Lets the web page pick or capture media, and uploads the images it gets. handle reads the
 * request parameters into fields, and pickMedia branches on the type. onActivityResult turns
 * gallery picks (request 37120) or a camera shot (request 37121) into lists of form fields, and
 * uploadFiles hands them to a background UploadFileJob. Video and file picks (types 2 and 3) go to
 * MoreOptionClickListener and do not come back here. Fields set in handle and pickMedia, such as
 * qzId, the bind values, the watermark and picturePath, are read later in onActivityResult, so the
 * same instance must receive both calls. release clears browser, which every later step reads.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.model.SignWatermark;
import com.selrivo.youpu.util.CameraHelper;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.jobs.UploadFileJob;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImagePickHandler extends BaseJsHandler {
	
	private String picturePath = null;
	
	/**
	 * Each entry is the field list for one file. Entries are only appended here, and uploadFiles
	 * serialises the whole list as JSON.
	 */
	private List<List<ExtraNameValuePair>> pendingUploads = new ArrayList<>();
	
	/** 水印类型 **/
	private int watermarkType;//1:加水印
	/**
	 * Read only when watermarkType is 1. Otherwise it keeps whatever an earlier request set.
	 */
	private SignWatermark signWatermark;
	
	private int qzId;
	
	private WebBrowserView browser;
	
	/**
	 * 0 sends the camera request through ToolsPagerView.checkPersimission; any other value goes
	 * through CameraHelper.openCamera.
	 */
	private int cameraFacing;

	private int fromId;
	private int bindType;
	private int isBind;

	public ImagePickHandler(WVJBWebViewClient.WVJBResponseCallback cb) {
		super(cb);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		browser = view;
		JSONObject parmameters = data.optJSONObject("parameters");
		if (parmameters == null) {
			return;
		}

		// optInt gives 0 for a missing type, which matches no case in pickMedia, so nothing opens.
		final int type = parmameters.optInt("type");
		
		// "" when missing, and then no limit extra is passed to the gallery.
		String maxSelectNum = parmameters.optString("maxselectnum");
		// 新增水印
		this.watermarkType = parmameters.optInt("watermark_type");
		// 前后摄像头类型
		this.cameraFacing = parmameters.optInt("frontOrRear");
		if (this.watermarkType == 1) {
			JSONObject obj = parmameters.optJSONObject("watermark");
			this.signWatermark = (SignWatermark) GsonUtils.toObject(obj, SignWatermark.class);
		}
		
		isBind = parmameters.optInt("is_bind");
		fromId = parmameters.optInt("from_id");
		bindType = parmameters.optInt("bind_type");
		// The bind values go to the host fragment only when is_bind is 1 and the fragment is a
		// WebBrowserFragment. The upload fields later read the same values from this handler.
		if(isBind == 1 && view.getHostFragment() instanceof WebBrowserFragment){
			WebBrowserFragment fragment = (WebBrowserFragment)view.getHostFragment();
			fragment.setFromType(fromId);
			fragment.setBindType(bindType);
			fragment.setBindFlag(isBind);
		}
		
		qzId = parmameters.optInt("qzid");
		
		pickMedia(type,maxSelectNum);
	}

	/**
	 * 按类型选择图片、录制视频、选择文件或拍照
	 * @param type 媒体类型
	 * @param maxSelectNum 最多可选数量
	 */
	private void pickMedia(final int type,String maxSelectNum) {
		// Built for every type, but only types 2 and 3 use it.
		MoreOptionClickListener optionClickListener = new MoreOptionClickListener(browser.getHostFragment(), 0);
		
		switch (type) {
		case 1:
			if (browser.getHostActivity() == null 
					|| browser.getHostFragment() == null
					|| browser.getJsBridge() == null) {
				return;
			}
			Intent intent = new Intent(browser.getHostActivity(), CustomGalleryActivity.class);
			intent.setAction("action_multiple_pick");
			if(StringUtil.isNotEmptyOrNull(maxSelectNum)){
				// A numeric string such as "9" becomes the int extra 9.
				intent.putExtra("maxselectnum", Integer.valueOf(maxSelectNum));
			}
			browser.getHostFragment().startActivityForResult(intent,
					37120);
			// Registering here lets the bridge route request 37120 back to this handler's
			// onActivityResult.
			browser.getJsBridge().addActivityResultHandler(37120,
					this);
			break;
		case 2:// 录制视频
			optionClickListener.onAddVideo(maxSelectNum);
			break;
		case 3:// 选择文件
			optionClickListener.onAddFile();
			break;
		case 4:// 拍照
			try {
				// createTempFile adds its own random part to the prefix, so each shot gets a new
				// .jpg under the app's external pictures directory. The 37121 result reads it back
				// through picturePath.
				File image = File
						.createTempFile(Util.createFileName(16), ".jpg", browser.getHostActivity().getExternalFilesDir(
								Environment.DIRECTORY_PICTURES));
				picturePath = image.getAbsolutePath();

				if (TextUtils.isEmpty(picturePath)) {
					return;
				}
				
				if (cameraFacing == 0){
					ToolsPagerView.checkPersimission(browser.getHostFragment(),image,cameraFacing, 37121);
				}else{
					CameraHelper.openCamera(browser.getHostFragment(),image,cameraFacing, 37121);
				}

				
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 37120) {
			
			// A gallery that returns no Intent uploads nothing.
			if (data == null) {
				return;
			}
			
			String[] paths = data.getStringArrayExtra("all_path");
			for (String imgPath : paths) {
					
				// Each picked path becomes one entry with listType "1" and the request's qz_id.
				// For example, two paths with is_bind 1 add two entries of six fields each.
				List<ExtraNameValuePair> originalPairs = new ArrayList<ExtraNameValuePair>();
				originalPairs.add(new ExtraNameValuePair(
						"file_upload", imgPath));
				originalPairs.add(new ExtraNameValuePair(
						"listType", "1"));
				
				// 要上传到哪个群组
				originalPairs.add(new ExtraNameValuePair(
						"qz_id", qzId + ""));
				if(this.isBind == 1){
					//绑定标志
                    originalPairs.add(new ExtraNameValuePair(
                            "is_bind", isBind + ""));
                    //绑定id
                    originalPairs.add(new ExtraNameValuePair(
                            "from_id", fromId + ""));
                    //绑定类型
                    originalPairs.add(new ExtraNameValuePair(
                            "bind_type", bindType + ""));
                }
				pendingUploads.add(originalPairs);
			}
			
			if (pendingUploads != null && pendingUploads.size() > 0) {
                uploadFiles();
            }
		} else if (requestCode == 37121) {
			if (picturePath != null && browser.getHostActivity() != null) {

				// The shot is first downscaled to the screen size and then recompressed in place
				// at the same path.
				Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(browser.getHostActivity(),
						picturePath, DensityUtils.getScreenWidth(browser.getHostActivity()),
						DensityUtils.getScreenHeight(browser.getHostActivity()));
				try {
					BitmapUtils.compressAndGenImage(bitmap, picturePath,
							Integer.MAX_VALUE);
				} catch (IOException e) {
					// On a compression failure the user sees a toast, and the upload still goes
					// ahead with the file as it is.
					ToastUtil.showShortToast(
							browser.getHostActivity(),
							YouPuApplication
									.getContext()
									.getString(R.string.app_picture_zip_failed));
					e.printStackTrace();
				}
				// Camera entries carry no qz_id field, unlike gallery entries.
				List<ExtraNameValuePair> originalPairs = new ArrayList<ExtraNameValuePair>();
				originalPairs.add(new ExtraNameValuePair(
						"file_upload", picturePath));
				

				/**********新增水印 ****************************************************/
				if (this.watermarkType == 1) {
					// The watermark is drawn on a copy scaled to the display and written back over
					// picturePath before the upload job is queued, because the entry holds only
					// the path.
					WindowManager wm = browser.getHostActivity().getWindowManager();
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					// 缩放
					Bitmap bmpNew = BitmapUtils.getImage(picturePath, width, height);
					if (bmpNew != null) {
						Bitmap bitmapNew = BitmapUtils.addWatermarkBitmap(
								browser.getHostActivity(),
								bmpNew,
								signWatermark.getUsername(),
								signWatermark.getAddress(),
								"  " + signWatermark.getContent(),
								R.drawable.sign_warter_note);
						BitmapUtils.saveBitmap2File(bitmapNew, picturePath);
					}
				}
				
				// 文件类别
				originalPairs.add(new ExtraNameValuePair(
						"listType",
						"1"));

				if(this.isBind == 1){
					//绑定标志
                    originalPairs.add(new ExtraNameValuePair(
                            "is_bind", isBind + ""));
                    //绑定id
                    originalPairs.add(new ExtraNameValuePair(
                            "from_id", fromId + ""));
                    //绑定类型
                    originalPairs.add(new ExtraNameValuePair(
                            "bind_type", bindType + ""));
                }
				pendingUploads.add(originalPairs);
				if (pendingUploads != null && pendingUploads.size() > 0) {
                    uploadFiles();
                }

				// 插入到系统相册
				MediaScannerConnection.scanFile(browser.getHostActivity(),
						new String[] { picturePath }, null, null);

			}
		}
	}

	@Override
	public void release() {
		this.browser = null;
	}

	private void uploadFiles() {
		// Nothing is uploaded once the activity or the bridge is gone. The host activity must
		// implement IProgressDialog, because it is cast to show the uploading message.
		if (browser.getHostActivity() != null && browser.getJsBridge() != null) {
			((IProgressDialog) browser.getHostActivity()).showProgressDialog(YouPuApplication
					.getContext().getString(R.string.app_file_uploading));
			// 注册文件上传任务回调
			browser.getJsBridge().addUploadCallback(callback.hashCode(),callback);
			// 执行上传任务
			JobManagerWrapper.getInstance().getJobManager()
					.addJobInBackground(new UploadFileJob(
							GsonUtils.toJson(pendingUploads),callback.hashCode()));
		}
	}

}
