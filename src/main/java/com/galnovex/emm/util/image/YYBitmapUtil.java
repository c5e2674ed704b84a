package com.galnovex.emm.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images named in app configurations: a file path, else an asset path; null when neither exists.
 */
public class YYBitmapUtil {

    public static Bitmap getBitmap(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
