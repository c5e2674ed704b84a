/*
 * Opens, shows and locates locally stored attachments, and wraps a few int preference calls.
 * Attachment paths are built by joining one storage directory with a name and extension, and the
 * extension checks decide how openAttachment shows a file. Audio plays in an inline bar in the
 * fragment's layout, through one shared player held in static fields that hideAudioPlayer also
 * releases. HTML opens in the in-app browser screen, and other files go to the intent built by
 * FileUtil. Images go to the image viewer: a new screen is started, or an event is posted to the
 * one already in front.
 */
package com.selrivo.youpu.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.StoragePathConstants;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.view.AudioPlayView;
import com.galnovex.chaoke.base.esn.ImageScanActivity;
import com.galnovex.chaoke.base.esn.events.U8AttachmentEvent;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AttachmentUtil {

	/**
	 * 生成附件全路径：附件目录+文件名称+.文件后缀名
	 * 
	 * @param fileName
	 *            附件文件名称
	 * @param fileExt
	 *            附件文件后缀名
	 * @return String 附件全路径
	 */
	public static String buildFilePath(String fileName, String fileExt) {
		// The directory string is used as is, with no separator inserted, so "report" and "pdf"
		// give the directory followed directly by "report.pdf".
		return StoragePathConstants.u8StoragePath + fileName + "." + fileExt;
	}

	/**
	 * 创建附件全路径：附件目录+文件名称+.文件后缀名.其中此方法会优先创建附件目录
	 * 
	 * @param fileName
	 *            附件文件名称
	 * @param fileExt
	 *            附件文件后缀名
	 * @return String 附件全路径
	 */
	public static String createFilePath(String fileName, String fileExt) {
		// Creates the storage directory, with any missing parents, before returning the same
		// string buildFilePath would; the mkdirs result is not checked.
		File file = new File(StoragePathConstants.u8StoragePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return StoragePathConstants.u8StoragePath + fileName + "." + fileExt;
	}

	/**
	 * 获取当前文件类型是否是图片
	 * 
	 * @param fileExt
	 *            文件扩展名
	 * @return true:该文件是图片，false:该文件不是图片类型
	 */
	public static boolean isImageExtension(String fileExt) {
		// The check ignores case, so "JPG" and "Png" match but "gif" does not; fileExt must be
		// non-null or toLowerCase throws NullPointerException.
		String extensionLowerCase = fileExt.toLowerCase();
		if ("jpg".equals(extensionLowerCase)) {
			return true;
		} else if ("jpeg".equals(extensionLowerCase)) {
			return true;
		} else if ("bmp".equals(extensionLowerCase)) {
			return true;
		} else if ("png".equals(extensionLowerCase)) {
			return true;
		}
		return false;
	}

	public static boolean isHtmlExtension(String fileExt) {
		// Only the exact extension "html", in any case, matches; "htm" does not.
		if("html".equals(fileExt.toLowerCase())){
			return true;
		}
		return false;
	}
	
	/**
	 * Only one player exists for the whole app. Each audio open releases the previous player and
	 * replaces these references; the cancel button and hideAudioPlayer also release it.
	 */
	private static AudioPlayer audioPlayer;//音频播放组件
	private static LinearLayout audioLayout;
	/**
	 * 是否是音频类型
	 */
	public static boolean isAudioExtension(String fileExt) {
		// Case-insensitive: only m4a and mp3 count as audio.
		String extensionLowerCase = fileExt.toLowerCase();
		if ("m4a".equals(extensionLowerCase)) {
			return true;
		}else if ("mp3".equals(extensionLowerCase)) {
			return true;
		}
		return false;
	}
	/**
	 * 打开附件
	 */
	public static void openAttachment(Fragment fragment, String fileName, String fileExt) {
		String filePath = AttachmentUtil.buildFilePath(fileName, fileExt);
		File file = new File(filePath);
		// If the file is not on local storage, nothing is opened and no message is shown.
		if (file.exists()) {
			// 判断是不是音频格式
			if (isAudioExtension(fileExt)) {
				// The fragment must have its view created, since the audio bar, cancel button and
				// play view are all looked up in it.
				audioLayout = (LinearLayout) fragment.getView().findViewById(R.id.ll_audio_play);
				fragment.getView().findViewById(R.id.cancel_audio).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel hides the bar and releases whichever player the static field
						// holds when it is pressed.
						audioLayout.setVisibility(View.GONE);
						if(audioPlayer!=null){
							audioPlayer.releasePlayer();
						}
					}
				});
				audioLayout.setVisibility(View.VISIBLE);
				AudioPlayView audioPlayView = (AudioPlayView) fragment.getView().findViewById(R.id.audio_play_view);
				// The previous player is released before a new one takes its place, so two files
				// never play at once.
				if(audioPlayer!=null){
					audioPlayer.releasePlayer();
				}
				audioPlayer = new AudioPlayer(filePath, audioPlayView, audioLayout);
				audioPlayView.setAudioPlayListener(audioPlayer);
				return;
			}
			// Only the HTML and generic branches are inside this try; failures in the audio branch
			// above are not caught here.
			try {
				// 判断是否是HTML页面
				if(isHtmlExtension(fileExt)){		//如果是html则使用webview方式打开
					Intent intent = new Intent(fragment.getActivity(), WebBrowserActivity.class);
					intent.putExtra("nav_title",  fragment.getResources().getString(R.string.attachment));
					String uri=buildFilePath(fileName, fileExt);
					if(!uri.startsWith("file://")){
						uri="file://"+uri;
					}
					intent.putExtra("url", uri);

					fragment.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					fragment.startActivity(FileUtil.openFile(buildFilePath(fileName, fileExt)));
				}
			} catch (Exception e){
					// Any failure to build or start the intent, such as no app to handle the file
					// type, ends in a toast instead of a crash.
					ToastUtil.showToast(fragment.getActivity(), "文件打开失败");
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开图片
	 * 
	 * @param fragment
	 *            当前页面
	 * @param ghostFeedId
	 *            事件ID
	 * @param fileType
	 *            文件类型
	 * @param fileArray
	 *            图片资源数组
	 * @param isExif
	 *            是否显示Exif信息
	 */
	public static void showImageScan(Fragment fragment, String ghostFeedId, String fileType, String fileArray,
			boolean isExif) {
		// An empty or null image list opens nothing.
		if (TextUtils.isEmpty(fileArray)) {
			return;
		}
		// When the image viewer is already in front, the data is sent to it over the default
		// EventBus as a GET_CONTENT event rather than stacking a second viewer.
		if (Util.isTopActivity(fragment.getActivity(), "com.galnovex.chaoke.base.esn.ImageScanActivity")) {
			U8AttachmentEvent event = new U8AttachmentEvent(ghostFeedId);
			event.setFileType(fileType);
			event.setFileArray(fileArray);
			event.setCalssType(U8AttachmentEvent.CLASSTYPE.GET_CONTENT);
			event.setShowExif(isExif);
			EventBus.getDefault().post(event);
		} else {
			ImageScanActivity.startImageScanActivity(fragment.getActivity(), ghostFeedId, fileType, fileArray, isExif);
		}
	}
	
	/**隐藏音频播放条*/
	public static void hideAudioPlayer() {
		// Each field is checked on its own, so this does nothing when no audio was ever opened.
		if(audioLayout!=null){
			audioLayout.setVisibility(View.GONE);
		}
		if(audioPlayer!=null){
			audioPlayer.releasePlayer();
		}
	}
	/**
	 * 保存Int类型Preference
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveIntPreference(Context context, String key, int value) {
		// A null context or empty key makes this a silent no-op.
		if (context == null || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferencesUtil.saveInt(context, key,value);
	}

	/**
	 * 移除指定preference
	 * @param context
	 * @param key
	 */
	public static void removePreference(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferencesUtil.removeKey(context, key);
	}

	/**
	 * 获取Int类型Preference，不存在时返回-1
	 * @param context
	 * @param key
	 */
	public static int getIntPreference(Context context, String key) {
		if (context != null && !TextUtils.isEmpty(key)) {
			// -1 is the default, so a missing key, a null context, an empty key and a stored -1
			// all return the same value.
			return SharedPreferencesUtil.getInt(context, key, -1);

		}
		return -1;
	}
}
