package com.galnovex.uap.um.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 用其他应用打开本地文件
 */
public class UMOpenLocalFile {
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "wps", "csv",
            "jpg", "jpeg", "png", "gif", "bmp", "webp",
            "mp3", "wav", "amr", "aac", "m4a", "mp4", "3gp", "avi", "mov",
            "html", "htm", "xml", "zip", "rar", "apk"));

    private static String normalize(String type) {
        String t = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        return t.startsWith(".") ? t.substring(1) : t;
    }

    /** 能打开的文件类型（扩展名，带不带点都可以） */
    public static boolean ishavethisfile(String type) {
        return TYPES.contains(normalize(type));
    }

    /** 查看该文件的 Intent，经应用的 FileProvider（包名 + ".provider"）授权读取 */
    public static Intent getAttachmentIntent(Context context, File file, String type) {
        String ext = normalize(type);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
