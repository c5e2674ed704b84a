package com.galnovex.sns.im.util.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * IM 文件工具，在基础库 FileUtils 之上加上 IM 用到的方法.
 */
public class FileUtils extends com.galnovex.chaoke.base.esn.util.FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 在扩展名前加上后缀：appendFileName("a.jpg", "_thumb") 得到 "a_thumb.jpg"
     */
    public static String appendFileName(String fileName, String append) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return fileName + append;
        }
        return fileName.substring(0, dot) + append + fileName.substring(dot);
    }

    /**
     * 扩展名（小写，不带点）；没有扩展名时为 ""
     */
    public static String getExt(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 字节数转为可读的大小：B、KB、MB、GB
     */
    public static String bytes2kb(long bytes) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return format.format(bytes / 1024f) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return format.format(bytes / (1024f * 1024)) + "MB";
        }
        return format.format(bytes / (1024f * 1024 * 1024)) + "GB";
    }

    public static String getMIMEType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(path));
        return type == null ? "*/*" : type;
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把内存中的数据写入文件
     */
    public static boolean convertToFile(ByteArrayOutputStream baos, File file) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 按最大宽高采样解码图片
     */
    public static Bitmap getCompressBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制）；读取失败时为 ""
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 由 file 或 content 的 Uri 得到文件路径；取不到时为 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
