// Stand-in for Android Query (AQuery): pick a view with id(...), then load a local image file into
// it, scaled down to the target width, keeping decoded bitmaps in a small memory cache.
package com.androidquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;

public class AQuery {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private View view;

    public AQuery(Context context) {
        this.context = context;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery image(File file, boolean memCache, int targetWidth, BitmapAjaxCallback callback) {
        if (!(view instanceof ImageView) || file == null) {
            return this;
        }
        String key = file.getAbsolutePath() + "#" + targetWidth;
        Bitmap bitmap = memCache ? MEMORY.get(key) : null;
        if (bitmap == null) {
            bitmap = decode(file, targetWidth);
            if (bitmap != null && memCache) {
                MEMORY.put(key, bitmap);
            }
        }
        (callback != null ? callback : new BitmapAjaxCallback()).callback(file.getAbsolutePath(), (ImageView) view, bitmap);
        return this;
    }

    private static Bitmap decode(File file, int targetWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (targetWidth > 0 && bounds.outWidth / (sample * 2) >= targetWidth) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
