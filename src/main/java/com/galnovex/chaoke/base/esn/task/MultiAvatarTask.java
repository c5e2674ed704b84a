/*
 * Builds one combined avatar bitmap from up to four image URLs off the main thread and shows it in
 * an ImageView. The constructor fixes the target size and display options and cancels any
 * ImageLoader display pending on the view. doInBackground loads each URL synchronously,
 * substitutes the default avatar when a load fails, and merges the results with
 * BitmapUtils.createAvatar. doInBackground and onPostExecute both act only while the view is still
 * alive and its drawable is an AsyncDrawable pointing back at this task, so a view reused for
 * another avatar is not overwritten by a stale task.
 */
package com.galnovex.chaoke.base.esn.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.YangjiaoluoDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiAvatarTask extends AsyncTask<String, Void, Bitmap> {

	protected final WeakReference<ImageView> imageViewReference;
	/**
	 * Cap on merged images: with six URLs, only indexes 0 to 3 are loaded.
	 */
	final protected int COUNT = 4;
	protected ImageSize targetSize;
	protected DisplayImageOptions options;
	protected String[] imageUrls;

	public MultiAvatarTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		targetSize = ImageSizeUtils
				.defineTargetSizeForView(new ImageViewAware(imageView), new ImageSize(100, 100));
		options = ImageLoaderUtil
				.getSimpleDisplayImageOptions(R.drawable.avatar_default);
		// Stops any ImageLoader display already queued for this view so that it cannot replace the
		// combined avatar later.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	public static AsyncTask getAvatarTask(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof AsyncDrawable) {
			AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
			return asyncDrawable.getUserAvatarTask();
		}
		return null;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		this.imageUrls = params;
		Map<String, Bitmap> bitmapMaps = new LinkedHashMap<String, Bitmap>();
		Bitmap bitmap;
		for (int j = 0; j < imageUrls.length; j++) {
			if (j >= COUNT) {
				break;
			}
			if (imageViewReference == null || imageViewReference.get() == null) {
				continue;
			}
			// Placeholder under the bare URL; null values are dropped in the collection loop, so
			// only the url+index entries become images.
			bitmapMaps.put(imageUrls[j], null);
			bitmap = ImageLoader
					.getInstance()
					.loadImageSync(imageUrls[j], targetSize,
							options);
			if (null == bitmap)
				bitmap = ImageLoader
						.getInstance()
						.loadImageSync("drawable://" + R.drawable.avatar_default,
								targetSize, options);
			// Appending the index keeps duplicate URLs apart: two copies of "a" become keys "a0"
			// and "a1", and both bitmaps are kept in load order because the map is a
			// LinkedHashMap.
			bitmapMaps.put(imageUrls[j] + j, bitmap);
		}
		Bitmap result = null;
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Iterator iter = bitmapMaps.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();
			if (null != val) {
				bitmaps.add((Bitmap) val);
			}

		}
		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				AsyncTask avatarTask = getAvatarTask(imageView);
				// Merges only while this task is still the one attached to the view; otherwise
				// result stays null and onPostExecute draws nothing.
				if (this == avatarTask) {
					result = BitmapUtils.createAvatar(targetSize.getWidth(),
							targetSize.getHeight(), bitmaps.toArray(new Bitmap[0]));
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				AsyncTask avatarTask = getAvatarTask(imageView);
				if (this == avatarTask) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}

	}

	@SuppressLint("NewApi")
	public void executeTask(String... params) {
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so
		// MAsyncTask.THREAD_POOL_EXECUTOR is used instead and avatars need not wait in that single
		// queue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(MAsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}

	/**
	 * Drawable placed on the view while a task runs; its weak link back to the task is what the
	 * identity checks in doInBackground and onPostExecute compare against.
	 */
	public static class AsyncDrawable extends YangjiaoluoDrawable {
		private final WeakReference<AsyncTask> avatarTaskReference;

		public AsyncDrawable(Bitmap bitmap, int width, int height,
				AsyncTask EmailTaskPro) {
			super(bitmap, width, height);
			avatarTaskReference = new WeakReference<AsyncTask>(EmailTaskPro);
		}

		public AsyncTask getUserAvatarTask() {
			return avatarTaskReference.get();
		}
	}
}
