/*
 * Base for avatar loaders that attach themselves to an ImageView. Subclasses implement executeTask
 * and cancel. While a load is running, the view shows an AsyncDrawable that holds a weak link to
 * its task, and getAvatarTask reads that link back so a task can check that it still owns the
 * view. A main-looper Handler is provided for posting results to the UI thread.
 */
package com.galnovex.chaoke.base.esn.task.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util2;

import java.lang.ref.WeakReference;

public abstract class AbsAvatarTask {

	/**
	 * Prefix on the memory-cache keys built by generateKey, which keeps these entries apart from
	 * the keys ImageLoader builds for the same URL and size.
	 */
	public static final String PRE_KEY = "4.0_";
	protected Handler handler = new Handler(Looper.getMainLooper());

	public abstract void executeTask(ImageView imageView);

	public abstract void cancel();

	protected String generateKey(String url, ImageSize targetSize) {
		return PRE_KEY + MemoryCacheUtils.generateKey(url, targetSize);
	}

	public static AbsAvatarTask getAvatarTask(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof AsyncDrawable) {
			AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
			return asyncDrawable.getUserAvatarTask();
		}
		return null;
	}

	public static class AsyncDrawable extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable {
		private final WeakReference<AbsAvatarTask> avatarTaskReference;

		public AsyncDrawable(Bitmap bitmap, int width, int height, AbsAvatarTask task) {
			super(bitmap, width, height);
			avatarTaskReference = new WeakReference<AbsAvatarTask>(task);
		}

		public AbsAvatarTask getUserAvatarTask() {
			return avatarTaskReference.get();
		}
	}

	public static String genMemeryKey(String uri, String imageSizeKey, String anchor, boolean edgeVertical) {
		// All four parts are concatenated before hashing, so "u", "k", "a", false hashes the
		// string "ukafalse"; different splits of the same text give the same key.
		return MD5Util2.getMd5Str(uri + imageSizeKey + anchor + edgeVertical);
	}
}
