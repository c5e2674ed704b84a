package com.lorrivo.facelogin.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Face images for upload: saved as JPEG, read back as Base64.
 */
public final class ImageUtils2 {
    private ImageUtils2() {
    }

    /**
     * Saves the image as it is, at full quality (width and height are the least size the
     * detector expects; the face crop already has it).
     */
    public static void saveLargeImage(Bitmap bitmap, File file, int width, int height) throws IOException {
        save(bitmap, file, 100);
    }

    /**
     * Saves a copy scaled to fit within width x height, at quality 80.
     */
    public static void saveSmallImage(Bitmap bitmap, File file, int width, int height) throws IOException {
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap small = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
        save(small, file, 80);
    }

    public static String encodeFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            in.close();
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
