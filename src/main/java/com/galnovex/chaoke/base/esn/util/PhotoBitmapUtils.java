package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、选图后的压缩，结果写到临时目录，在主线程回调
 */
public class PhotoBitmapUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static File newTempFile(String ext) {
        File dir = new File(StorageUtil.getTempDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "compress_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + "." + ext);
    }

    private static void postSuccess(final ImgCompressCallback callback, final String path) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(path);
            }
        });
    }

    private static void postError(final ImgCompressCallback callback, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }

    private static String write(Bitmap bitmap, int quality, Bitmap.CompressFormat format) throws IOException {
        String ext = format == Bitmap.CompressFormat.PNG ? "png" : (format == Bitmap.CompressFormat.WEBP ? "webp" : "jpg");
        File out = newTempFile(ext);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }

    /**
     * 按质量（0-100）压缩图片文件，保持 EXIF 方向
     */
    public static void qualityCompressByPath(final String path, final int quality, final ImgCompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        postError(callback, "decode failed: " + path);
                        return;
                    }
                    bitmap = BitmapUtils.rotate(bitmap, BitmapUtils.readPictureDegree(path));
                    postSuccess(callback, write(bitmap, quality, Bitmap.CompressFormat.JPEG));
                } catch (Exception e) {
                    postError(callback, e.getMessage());
                }
            }
        }).start();
    }

    public static void qualityCompressByBitmap(final Bitmap bitmap, final int quality, final Bitmap.CompressFormat format,
                                               final ImgCompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    postSuccess(callback, write(bitmap, quality, format));
                } catch (Exception e) {
                    postError(callback, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 生成最长边不超过 maxWidth x maxHeight 的缩略图到 thumbPath
     */
    public static void getThumbnail(final String path, final String thumbPath, final int maxWidth, final int maxHeight,
                                    final ImgCompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(ContextUtils.getContext(), path, maxWidth, maxHeight);
                if (bitmap == null) {
                    postError(callback, "decode failed: " + path);
                    return;
                }
                float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                if (FileUtil.saveBitmapToFile(thumb, new File(thumbPath))) {
                    postSuccess(callback, thumbPath);
                } else {
                    postError(callback, "save failed: " + thumbPath);
                }
            }
        }).start();
    }

    /**
     * 把压缩结果复制到应用的图片目录，返回新文件，失败返回 null
     */
    public static File saveCompressImage(Context context, String path) {
        File src = new File(path);
        if (!src.exists()) {
            return null;
        }
        File dest = new File(StorageUtil.getImageStoragePath(null), src.getName());
        try {
            return FileUtil.copyFile(src, dest) ? dest : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
