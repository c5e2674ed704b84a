// Stand-in for Android Query (AQuery): told when an image is loaded; by default it shows the bitmap.
package com.androidquery.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapAjaxCallback {

    public void callback(String url, ImageView imageView, Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
