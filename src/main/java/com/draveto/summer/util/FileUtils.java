package com.draveto.summer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.draveto.summer.resource.SummerRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Summer 运行时的文件工具：清单 meta-data、应用目录、复制与删除目录、用系统应用打开文件
 */
public class FileUtils {

    /** 清单 application 下 meta-data 的值，没有时为 "" */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前应用 www 目录：type 为 "url" 时是页面地址（file://...），"file" 时是本地路径，都以 / 结尾
     */
    public static String getPersonalPath(Context context, String type) {
        String www = SummerRes.getWebAppLoction() + "/www/";
        return "url".equals(type) ? "file://" + www : www;
    }

    /** 应用外部文件目录（不可用时为内部目录），以 / 结尾 */
    public static String getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }

    /** 用系统中能打开该类型的应用打开文件 */
    public static void openFileToSys(String path, Context context, String mimeType) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 删除文件或整个目录 */
    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** 把 source 目录下的内容复制进 target 目录（覆盖同名文件） */
    public static void copyDirectiory(String source, String target) throws IOException {
        File targetDir = new File(target);
        targetDir.mkdirs();
        File[] files = new File(source).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File dest = new File(targetDir, file.getName());
            if (file.isDirectory()) {
                copyDirectiory(file.getAbsolutePath(), dest.getAbsolutePath());
            } else {
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, dest);
                }
            }
        }
    }

    /** 把 assets 中的 assetDir 目录复制到 target 下的同名目录 */
    public static void CopyAssetsDir(Context context, String assetDir, String target) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            File dir = new File(target, assetDir);
            dir.mkdirs();
            if (names == null) {
                return;
            }
            for (String name : names) {
                String child = assetDir + "/" + name;
                String[] grandChildren = assets.list(child);
                if (grandChildren != null && grandChildren.length > 0) {
                    CopyAssetsDir(context, child, target);
                } else {
                    try (InputStream in = assets.open(child)) {
                        copy(in, new File(dir, name));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
