/*
 * Keeps a memory-bounded cache of video thumbnails keyed by file path and fills list rows from it.
 * loadBitmap shows a cached bitmap at once, or shows a placeholder and starts a BitmapLoaderTask
 * for that path. The task extracts and scales the thumbnail off the main thread and stores it in
 * the cache. On success it asks the owning fragment's adapter to redraw, so the next loadBitmap
 * call for that row finds the bitmap. mCurrentTasks is shared between loadBitmap and the task
 * callbacks so that only one load per key runs at a time.
 */
package com.selrivo.youpu.library.utilties;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.fragment.AudioFragment;
import com.selrivo.youpu.library.fragment.FileFragment;
import com.selrivo.youpu.library.fragment.VideoFragment;

import java.util.ArrayList;

public class GalleryCache {

    private LruCache<String, Bitmap> mBitmapCache;
    /**
     * Keys with a load in flight; added in onPreExecute and removed in onPostExecute, which
     * AsyncTask runs on the main thread, the same thread loadBitmap is used from.
     */
    private ArrayList<String> mCurrentTasks;

    private int mMaxWidth;

    public GalleryCache(int cacheSize, int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Cost is counted as 4 bytes per pixel, so cacheSize acts as a byte budget; e.g. a
                // 200x200 bitmap costs 160000.
                return value.getHeight() * value.getWidth() * 4;
            }
        };
        mCurrentTasks = new ArrayList<String>();
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept; a later add for the same key is ignored.
        if (getBitmapFromCache(key) == null) {
            mBitmapCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromCache(String key) {
        return mBitmapCache.get(key);
    }

    public void loadBitmap(Fragment fragment, String imageKey, ImageView imageView,
                           boolean reset) {
        final Bitmap bitmap = getBitmapFromCache(imageKey);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The placeholder is shown whenever the thumbnail is missing, including when reset is
            // true, in which case no load is started.
            imageView.setImageResource(R.drawable.ad_bg);
            // A key already loading is not loaded twice; fragments other than the three listed
            // types get only the placeholder.
            if (!reset && !mCurrentTasks.contains(imageKey)) {
                if (fragment instanceof VideoFragment) {
                    BitmapLoaderTask task = new BitmapLoaderTask(imageKey, ((VideoFragment) fragment).getAdapter());
                    task.execute();
                } else if (fragment instanceof FileFragment) {
                    BitmapLoaderTask task = new BitmapLoaderTask(imageKey, ((FileFragment) fragment).getAdapter());
                    task.execute();
                } else if (fragment instanceof AudioFragment) {
                    BitmapLoaderTask task = new BitmapLoaderTask(imageKey, ((AudioFragment) fragment).getAdapter());
                    task.execute();
                }
            }
        }
    }

    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

        private String mImageKey;
        private BaseAdapter mAdapter;

        public BitmapLoaderTask(String imageKey, BaseAdapter adapter) {
            mAdapter = adapter;
            mImageKey = imageKey;
        }

        @Override
        protected void onPreExecute() {
            // The key is registered before background work starts, so loadBitmap calls made during
            // the load do not start another task.
            mCurrentTasks.add(mImageKey);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // The image key is used directly as the video file path; a null result or any
                // exception yields no bitmap.
                bitmap = ThumbnailUtils.createVideoThumbnail(mImageKey, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                if (bitmap != null) {
                    // Scales to a square mMaxWidth on each side without filtering, whatever the
                    // source aspect ratio.
                    bitmap = Bitmap.createScaledBitmap(bitmap, mMaxWidth, mMaxWidth, false);
                    // The bitmap is cached from the background thread; the platform LruCache
                    // synchronizes its own methods.
                    addBitmapToCache(mImageKey, bitmap);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The key is cleared on failure too, so a failed path is retried on the next
            // loadBitmap call; the adapter is refreshed only on success.
            mCurrentTasks.remove(mImageKey);
            if (bitmap != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
