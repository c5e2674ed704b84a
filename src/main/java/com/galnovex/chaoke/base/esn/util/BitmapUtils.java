package com.galnovex.chaoke.base.esn.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 图片处理：采样加载、压缩、旋转、Base64 互转、水印、相册入库等
 */
public class BitmapUtils {

    private static final String THUMB_SUFFIX = ".thumb.jpg";
    private static final String MIDDLE_SUFFIX = ".middle.jpg";

    /* ---------------- 加载 ---------------- */

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 按目标尺寸采样加载
     */
    public static Bitmap getCompressBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getImage(String path, int reqWidth, int reqHeight) {
        return getCompressBitmap(path, reqWidth, reqHeight);
    }

    /**
     * 按屏幕尺寸采样加载，并按 EXIF 方向转正
     */
    public static Bitmap getSmallBitmapForPath(Context context, String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = getCompressBitmap(path, reqWidth, reqHeight);
        int degree = readPictureDegree(path);
        return degree == 0 || bitmap == null ? bitmap : rotate(bitmap, degree);
    }

    public static Bitmap loadFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap createBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            IOUtils.closeQuietly(in);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static Bitmap getBitmapFormResources(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(ContextUtils.getResources(), bitmap);
    }

    /**
     * 图片宽高（不解码像素）
     */
    public static Rect getImageRect(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    public static Bitmap retriveVideoFrameFromVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /* ---------------- 格式 ---------------- */

    public static String getImageMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outMimeType != null) {
            return options.outMimeType;
        }
        String ext = FileUtil.getFileType(path);
        if ("png".equals(ext)) return "image/png";
        if ("gif".equals(ext)) return "image/gif";
        if ("webp".equals(ext)) return "image/webp";
        if ("bmp".equals(ext)) return "image/bmp";
        return "image/jpeg";
    }

    /**
     * 是否为支持的图片格式（jpg、jpeg、png、bmp、gif、webp）
     */
    public static boolean validatePictureFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String ext = FileUtil.getFileType(path);
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "bmp".equals(ext)
                || "gif".equals(ext) || "webp".equals(ext);
    }

    /**
     * Base64 数据（可带 data:image/xxx;base64, 前缀）对应的压缩格式
     */
    public static Bitmap.CompressFormat getCompressFormatByBase64Str(String base64) {
        if (base64 != null && base64.startsWith("data:image/png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (base64 != null && base64.startsWith("data:image/webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /* ---------------- 变换 ---------------- */

    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** 图片 Exif 方向对应的旋转角度，供 rotate 使用 */
    public static int getExifOrientation(String path) {
        return readPictureDegree(path);
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 居中裁剪成 width:height 比例后缩放到 width x height
     */
    public static Bitmap centerSquareRectBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        float scale = Math.max(width / (float) srcW, height / (float) srcH);
        int cropW = Math.min(srcW, Math.round(width / scale));
        int cropH = Math.min(srcH, Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * 九宫格拼合头像：最多 4 张，按 2x2 排列
     */
    public static Bitmap createAvatar(int width, int height, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#E5E5E5"));
        int count = Math.min(4, bitmaps == null ? 0 : bitmaps.length);
        if (count == 0) {
            return result;
        }
        if (count == 1) {
            canvas.drawBitmap(bitmaps[0], null, new Rect(0, 0, width, height), null);
            return result;
        }
        int gap = 2;
        int cellW = (width - gap) / 2;
        int cellH = count == 2 ? height : (height - gap) / 2;
        for (int i = 0; i < count; i++) {
            int col = i % 2;
            int row = i / 2;
            int left = col * (cellW + gap);
            int top = row * (cellH + gap);
            if (count == 3 && i == 2) {
                left = (width - cellW) / 2;
            }
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], null, new Rect(left, top, left + cellW, top + cellH), null);
            }
        }
        return result;
    }

    /**
     * 左下角绘制水印：图标、用户名、地址、附加文字
     */
    public static Bitmap addWatermarkBitmap(Context context, Bitmap src, String userName, String address,
                                            String content, int iconRes) {
        if (src == null) {
            return null;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float textSize = Math.max(24f, result.getWidth() / 28f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = textSize / 2;
        float y = result.getHeight() - margin;
        String[] lines = {content, address, userName};
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                canvas.drawText(line, margin, y, paint);
                y -= textSize * 1.3f;
            }
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        if (icon != null) {
            int size = (int) (textSize * 1.5f);
            canvas.drawBitmap(icon, null, new Rect((int) margin, (int) (y - size + textSize), (int) margin + size, (int) (y + textSize)), null);
        }
        return result;
    }

    /* ---------------- 保存 / 压缩 ---------------- */

    public static boolean saveBitmap2File(Bitmap bitmap, String path) {
        return FileUtil.saveBitmapToFile(bitmap, new File(path));
    }

    /**
     * 质量压缩到不超过 maxSizeKb 后写入 outPath
     */
    public static void compressAndGenImage(Bitmap bitmap, String outPath, int maxSizeKb) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(outPath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 按屏幕尺寸采样并压缩到约 300KB；outPath 为空时写到原目录下的 compress_ 文件，返回结果路径
     */
    public static String compressImageIntelligently(String path, String outPath) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return path;
        }
        Context context = ContextUtils.getContext();
        Bitmap bitmap = getSmallBitmapForPath(context, path, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        if (bitmap == null) {
            return path;
        }
        if (TextUtils.isEmpty(outPath)) {
            File src = new File(path);
            outPath = new File(src.getParentFile(), "compress_" + src.getName()).getAbsolutePath();
        }
        try {
            compressAndGenImage(bitmap, outPath, 300);
            return outPath;
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * 把图片文件加入系统相册并通知扫描
     */
    public static void insertImageFileToMedia(Context context, String path, String mimeType) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            MLog.e("BitmapUtils", "insertImageFileToMedia error: " + e.getMessage());
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /* ---------------- Base64 ---------------- */

    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, null);
    }

    /**
     * @param prefix 结果前缀（如 data:image/jpeg;base64,），null 时不加
     */
    public static String bitmapToBase64(Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        return prefix == null ? base64 : prefix + base64;
    }

    /** 图片文件（截屏等）的内容转为 base64 */
    public static String bitmapToBase64(File file) {
        return file == null ? null : imageToBase64(file.getAbsolutePath());
    }

    public static String imageToBase64(String path) {
        byte[] bytes = FileUtil.getBytesFromFile(new File(path));
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static Bitmap stringtoBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean base64ToImage(String base64, String path) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return FileUtil.writeFile(bytes, new File(path).getParent(), new File(path).getName()) != null;
    }

    /* ---------------- 地址 ---------------- */

    /**
     * 服务器图片的缩略图地址：原地址加 .thumb.jpg
     */
    public static String getThumbImg(String url) {
        if (TextUtils.isEmpty(url) || url.endsWith(THUMB_SUFFIX)) {
            return url;
        }
        return getOriginalImg(url) + THUMB_SUFFIX;
    }

    /**
     * 去掉 .thumb.jpg / .middle.jpg 得到原图地址
     */
    public static String getOriginalImg(String url) {
        if (url == null) {
            return null;
        }
        if (url.endsWith(THUMB_SUFFIX)) {
            return url.substring(0, url.length() - THUMB_SUFFIX.length());
        }
        if (url.endsWith(MIDDLE_SUFFIX)) {
            return url.substring(0, url.length() - MIDDLE_SUFFIX.length());
        }
        return url;
    }
}
