/*
 * Plays a voice message from a local path or a web URL and shows playback on the given ImageViews.
 * playVoice routes by URL kind. A web URL is mapped to a cache file from VoiceManager: if that
 * file exists it plays at once, otherwise it is downloaded through DownloadManager and played from
 * the downloaded file on success. Every playback goes through playLocalVoice, which hides the
 * unread marker and hands the path, icon resource, play id and status callback to the shared
 * VoicePlayView.VoiceControl instance. Download failures only show a toast.
 */
package com.galnovex.chaoke.base.esn.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.manager.VoiceManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.VoicePlayView;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class VoicePlayHelper {
	private String mUrl;
	private Context mContext;
	private ImageView mVoiceContent;
	private ImageView mIvNoRead;
	private int mPlayIconResId;
	private VoicePlayView.VoiceControl.PlayStatusCallback mPlayCallback;
	private String mPlayId;

	/**
	 * Holds everything a later playVoice call needs; nothing is loaded or played at construction
	 * time.
	 */
	public VoicePlayHelper(String url, Context mContext, ImageView voiceContent, ImageView ivNoRead, VoicePlayView.VoiceControl.PlayStatusCallback playCallback, int playIconResId, String playId) {
		this.mUrl = url;
		this.mContext = mContext;
		this.mVoiceContent = voiceContent;
		this.mIvNoRead = ivNoRead;
		this.mPlayCallback = playCallback;
		this.mPlayIconResId = playIconResId;
		this.mPlayId = playId;
	}

	public void playVoice(){
		// URLs that NetWorkUtils.isWebUrl rejects are treated as local file paths and passed
		// straight to the player.
		if (NetWorkUtils.isWebUrl(mUrl)) {
			playWebVoice(mUrl,mPlayId);
		} else {
			playLocalVoice(mUrl, mPlayId);
		}
	}

	private void playLocalVoice(String url, String playId) {
		// The unread marker is optional; when present it is hidden before playback starts.
		if (null != mIvNoRead) {
			mIvNoRead.setVisibility(View.INVISIBLE);
		}
		VoicePlayView.VoiceControl.getInstance().startVoice(mVoiceContent, url, mPlayIconResId, playId, mPlayCallback);
	}

	private void playWebVoice(String voiceUrl,final String playId) {
		// The cache file for a URL comes from VoiceManager, so a second play of the same URL
		// reuses the existing file and skips the network.
		final File destFile = VoiceManager.getCacheFileByWebUrl(voiceUrl);
		if (destFile.exists()) {
			playLocalVoice(destFile.getAbsolutePath(), playId);
			return;
		}

		// 开始下载
		String accessKey = UUID.randomUUID().toString().replaceAll("-", "");
		// The download record is named after the cache file and uses a random dash-free UUID as
		// its access key, which is also passed to startDownload.
		DownLoadData downLoadData = new DownLoadData(destFile.getName(), 0, 0, voiceUrl,
				DateUtil.getTimeStamp(new Date()), 0, 1, 0,
				accessKey);
		downLoadData.setIsPause(false);

        DownloadCallback callback = new DownloadCallback() {
			@Override
			public void onDownloadFailed(FileDownloadTask task, int errorCode, String errorMessage) {
				ToastUtil.showShortToast(mContext, R.string.load_err_pls_reload);
			}

			@Override
			public void onDownloadSucc(FileDownloadTask task, File file) {
				if (file == null) {
					ToastUtil.showShortToast(mContext, R.string.file_not_exists);
					return;
				}

				String voicePath = file.getAbsolutePath();
				playLocalVoice(voicePath, playId);
			}
		};

		// The download writes to the same destFile that the existence check uses, so later calls
		// find it cached.
		DownloadManager.getInstance(mContext).startDownload(0, destFile, accessKey, downLoadData.getUrl(), null, callback, null, downLoadData);
	}

	public static void main(String[] args) {
	}
}
