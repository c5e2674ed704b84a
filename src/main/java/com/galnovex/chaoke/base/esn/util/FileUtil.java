package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：读写、删除、大小、类型判断、打开与分享
 */
public class FileUtil {

    /** 文件类型标记（extflag），与下载列表图标顺序一致 */
    public static final int EXT_DOC = 0;
    public static final int EXT_PPT = 1;
    public static final int EXT_XLS = 2;
    public static final int EXT_TXT = 3;
    public static final int EXT_PDF = 4;
    public static final int EXT_ZIP = 5;
    public static final int EXT_VIDEO = 6;
    public static final int EXT_IMAGE = 7;
    public static final int EXT_AUDIO = 8;
    public static final int EXT_OTHER = 13;

    private static final List<String> DOC = Arrays.asList("doc", "docx", "wps", "dps", "wpt", "dot", "dotx", "rtf");
    private static final List<String> PPT = Arrays.asList("pot", "potx", "ppt", "pptx", "dpt", "pps", "ppsx");
    private static final List<String> XLS = Arrays.asList("xls", "xlsx", "et", "ett", "csv");
    private static final List<String> TXT = Arrays.asList("txt", "log", "xml", "json");
    private static final List<String> ZIP = Arrays.asList("rar", "zip", "7z", "gz", "tar");
    private static final List<String> VIDEO = Arrays.asList("avi", "rmvb", "rm", "asf", "divx", "mpg", "mpeg", "mpe", "wmv", "mp4", "mkv", "vob", "flv", "3gp", "mov");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "bmp", "psd", "gif", "png", "tiff", "webp", "heic");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "wma", "amr", "aac", "m4a", "ogg");

    /* ---------------- 类型 ---------------- */

    /**
     * 文件扩展名（小写，不含点），没有扩展名时返回空串
     */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 扩展名对应的类型标记 extflag
     */
    public static int getFileExt(String ext) {
        if (ext == null) {
            return EXT_OTHER;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        if (DOC.contains(ext)) return EXT_DOC;
        if (PPT.contains(ext)) return EXT_PPT;
        if (XLS.contains(ext)) return EXT_XLS;
        if (TXT.contains(ext)) return EXT_TXT;
        if ("pdf".equals(ext)) return EXT_PDF;
        if (ZIP.contains(ext)) return EXT_ZIP;
        if (VIDEO.contains(ext)) return EXT_VIDEO;
        if (IMAGE.contains(ext)) return EXT_IMAGE;
        if (AUDIO.contains(ext)) return EXT_AUDIO;
        return EXT_OTHER;
    }

    /**
     * 按文件名（或扩展名）取类型图标
     */
    public static int getFileIcon(String name) {
        String ext = name == null ? "" : (name.contains(".") ? getFileType(name) : name);
        switch (getFileExt(ext)) {
            case EXT_DOC:
                return R.drawable.icon_ext_word;
            case EXT_PPT:
                return R.drawable.icon_ext_ppt;
            case EXT_XLS:
                return R.drawable.icon_ext_excel;
            case EXT_TXT:
                return R.drawable.icon_ext_txt;
            case EXT_PDF:
                return R.drawable.icon_ext_pdf;
            case EXT_ZIP:
                return R.drawable.icon_ext_zip;
            case EXT_VIDEO:
                return R.drawable.icon_ext_video;
            case EXT_IMAGE:
                return R.drawable.icon_ext_pic;
            case EXT_AUDIO:
                return R.drawable.icon_ext_audio;
            default:
                return R.drawable.icon_ext_unknown;
        }
    }

    public static boolean isImage(String path) {
        return getFileExt(getFileType(path)) == EXT_IMAGE;
    }

    /**
     * 扩展名是否为图片、音频或视频
     */
    public static boolean isMediaFile(String ext) {
        int flag = getFileExt(ext);
        return flag == EXT_IMAGE || flag == EXT_AUDIO || flag == EXT_VIDEO;
    }

    public static String getMimeType(String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(path));
        return mime == null ? "*/*" : mime;
    }

    /* ---------------- 存在 / 大小 ---------------- */

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkFileExist(File file) {
        return file != null && file.exists();
    }

    public static void confirmFolderExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static long getFileLongSize(String path) {
        return path == null ? 0 : getFileLongSize(new File(path));
    }

    public static long getFileLongSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    public static long getDirectorySize(String dir) {
        return dir == null ? 0 : getDirectorySize(new File(dir));
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /* ---------------- 删除 ---------------- */

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static void deleteFile(File dir, List<String> excludes) {
        if (dir != null) {
            deleteFile(dir.getAbsolutePath(), excludes);
        }
    }

    /**
     * 删除目录下的内容，excludes 中的路径保留
     */
    public static void deleteFile(String dir, List<String> excludes) {
        File root = new File(dir);
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (excludes != null && excludes.contains(child.getAbsolutePath())) {
                continue;
            }
            deleteFile(child);
        }
    }

    /**
     * 先改名再删除，避免删除后立即重建同名文件时出错
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File tmp = new File(file.getParent(), file.getName() + System.currentTimeMillis());
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    /* ---------------- 读写 ---------------- */

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append("\n");
                }
                sb.append(line);
                first = false;
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(path, false, content);
    }

    public static boolean writeFile(String path, boolean append, String content) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * 字节写入 dir/fileName，返回写好的文件，失败返回 null
     */
    public static File writeFile(byte[] bytes, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    public static byte[] getBytesFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return toByteArray(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] toByteArray(File file) {
        try {
            return toByteArray(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] toByteArray(String path) throws IOException {
        return toByteArray(new FileInputStream(path));
    }

    private static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean copyFile(File src, File dest) throws IOException {
        if (src == null || !src.exists()) {
            return false;
        }
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Bitmap.CompressFormat format = "png".equals(getFileType(file.getName())) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * 分享进来的文件（content 或 file uri）转为附件；type 为 EXT_VIDEO、EXT_IMAGE 或 EXT_AUDIO
     */
    public static Files createFiles(Context context, int type, Uri... uris) {
        List<MemailFile> list = new ArrayList<>();
        if (uris != null) {
            for (Uri uri : uris) {
                String path = BitmapUtils.getRealPathFromURI(context, uri);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                File file = new File(path);
                list.add(new MemailFile(null, file.getName(), path, file.length(), getFileType(path)));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        Files files = new Files();
        if (type == EXT_VIDEO) {
            files.setVideo(list);
        } else if (type == EXT_AUDIO) {
            files.setAudio(list);
        } else if (type == EXT_IMAGE) {
            files.setImage(list);
        } else {
            files.setFile(list);
        }
        return files;
    }

    /* ---------------- 打开 / 分享 ---------------- */

    public static Uri getShareFileUri(File file) {
        return Uri.fromFile(file);
    }

    public static Intent getShareFileIntent(File file, Intent intent, String mimeType) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getShareFileUri(file), mimeType);
        return intent;
    }

    /**
     * 用系统应用打开本地文件的 Intent
     */
    public static Intent openFile(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return getShareFileIntent(file, intent, getMimeType(path));
    }
}
