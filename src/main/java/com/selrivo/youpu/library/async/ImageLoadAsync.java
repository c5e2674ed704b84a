/*
 * Shows an image file in an ImageView. doInBackground returns its first parameter, a file path,
 * unchanged, and onPostExecute loads that file into the view through AQuery at the requested
 * width. The hosting activity is held weakly, and the load is skipped once it has been released.
 */
package com.selrivo.youpu.library.async;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoadAsync extends MediaAsync<String, String, String> {

    private ImageView mImageView;
    private WeakReference<Context> mContextRef;
    private int mWidth;

    public ImageLoadAsync(Fragment fragment, ImageView imageView, int width) {
        this.mImageView = imageView;
        // getActivity is read here, so the fragment must be attached when the task is built.
        mContextRef = new WeakReference<>(fragment.getActivity());
        mWidth = width;
    }

    @Override
    protected String doInBackground(String... params) {
        return params[0];
    }

    @Override
    protected void onPostExecute(final String filePath) {
        if (mContextRef == null) {
            return;
        }
        Context context = mContextRef.get();
        if (context == null) {
            return;
        }
        AQuery aq = new AQuery(context);
        aq.id(mImageView);
        // Loads with memory caching on and mWidth as the target width.
        aq.image(new File(filePath), true, mWidth, new BitmapAjaxCallback());
    }
}
