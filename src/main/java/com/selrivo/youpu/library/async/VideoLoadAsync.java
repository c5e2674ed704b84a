/*
 * Loads a video's bitmap into an ImageView through a GalleryCache shared by all instances and kept
 * in GalleryRetainCache. The constructor fetches the retained cache, or creates one sized at an
 * eighth of the app's memory class. onPostExecute passes the path, the view and the scrolling flag
 * to that cache if the fragment is still reachable. The fragment is held weakly, so the task does
 * not keep it alive.
 */
package com.selrivo.youpu.library.async;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.utilties.GalleryCache;
import com.selrivo.youpu.library.utilties.GalleryRetainCache;

import java.lang.ref.WeakReference;

public class VideoLoadAsync extends MediaAsync<String, String, String> {

    private ImageView mImageView;
    private WeakReference<Fragment> mFragmentRef;
    /**
     * This field is static, so every instance shares it, and each constructor reassigns it from
     * the retained holder.
     */
    private static GalleryCache mCache;
    private int mWidth;
    private boolean mIsScrolling;

    public VideoLoadAsync(Fragment fragment, ImageView imageView, boolean isScrolling, int width) {
        this.mImageView = imageView;
        mFragmentRef = new WeakReference<>(fragment);
        mWidth = width;
        mIsScrolling = isScrolling;
        // The memory class is in megabytes. For example, 64 gives 64*1024*1024/8 = 8,388,608
        // bytes. getActivity requires the fragment to be attached.
        int cacheSize = ((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8;
        GalleryRetainCache cache = GalleryRetainCache.getOrCreateRetainableCache();
        mCache = cache.mRetainedCache;
        // Only the first instance creates the cache, using its own width. Later instances reuse
        // that cache even if their width differs.
        if (mCache == null) {
            mCache = new GalleryCache(cacheSize, mWidth, mWidth);
            cache.mRetainedCache = mCache;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return params[0];
    }


    @Override
    protected void onPostExecute(final String filePath) {
        if (mFragmentRef == null) {
            return;
        }
        Fragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }
        mCache.loadBitmap(fragment, filePath, mImageView, mIsScrolling);
    }
}
