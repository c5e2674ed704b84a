package com.selrivo.wps.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * WPS 相关的判断：是否安装、文件类型是否能用 WPS 打开
 */
public class WpsUtils {

    /** WPS 能打开的扩展名 */
    private static final List<String> WPS_TYPES = Arrays.asList(
            "doc", "docx", "dot", "dotx", "wps", "wpt", "rtf", "txt",
            "xls", "xlsx", "xlt", "xltx", "et", "ett", "csv",
            "ppt", "pptx", "pot", "potx", "pps", "ppsx", "dps", "dpt", "pdf");

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isSupportedByWps(File file) {
        return file != null && WPS_TYPES.contains(getExtension(file));
    }

    public static String getMimeType(File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
        return mime == null ? "*/*" : mime;
    }
}
