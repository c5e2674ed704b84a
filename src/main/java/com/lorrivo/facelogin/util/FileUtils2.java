package com.lorrivo.facelogin.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /**
     * Saves the bitmap as JPEG under the app's files dir; returns the file, or null if writing
     * failed.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
