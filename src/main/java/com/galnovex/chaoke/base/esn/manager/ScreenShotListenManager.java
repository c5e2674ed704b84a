package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：监视媒体库新增的图片，路径或文件名含 screenshot（截屏）且是刚生成的，即视为截屏
 */
public class ScreenShotListenManager {

	public interface ScreenShotListener {

		/** @param fileName 截屏图片路径 */
		void onScreenShot(String fileName);
	}

	private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};
	private static final long MAX_AGE_SECONDS = 10;

	private final Context context;
	private ScreenShotListener listener;
	private ContentObserver internalObserver;
	private ContentObserver externalObserver;
	private String lastPath;

	private ScreenShotListenManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ScreenShotListenManager newInstance(Context context) {
		return new ScreenShotListenManager(context);
	}

	public void setScreenShotListener(ScreenShotListener listener) {
		this.listener = listener;
	}

	public void startListen() {
		Handler handler = new Handler(Looper.getMainLooper());
		internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
		externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
	}

	public void stopListen() {
		if (internalObserver != null) {
			context.getContentResolver().unregisterContentObserver(internalObserver);
			internalObserver = null;
		}
		if (externalObserver != null) {
			context.getContentResolver().unregisterContentObserver(externalObserver);
			externalObserver = null;
		}
	}

	private void handleMediaChange(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
					null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(0);
			long added = cursor.getLong(1);
			if (path == null || path.equals(lastPath)
					|| System.currentTimeMillis() / 1000 - added > MAX_AGE_SECONDS) {
				return;
			}
			String lower = path.toLowerCase();
			for (String keyword : KEYWORDS) {
				if (lower.contains(keyword)) {
					lastPath = path;
					if (listener != null) {
						listener.onScreenShot(path);
					}
					return;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private class MediaObserver extends ContentObserver {

		private final Uri uri;

		MediaObserver(Uri uri, Handler handler) {
			super(handler);
			this.uri = uri;
		}

		@Override
		public void onChange(boolean selfChange) {
			handleMediaChange(uri);
		}
	}
}
