package com.galnovex.chaoke.base.esn.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制到剪贴板
 */
public class CopyUtil {

    /** 复制到剪贴板, 成功返回 true */
    public static boolean copyMsg(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        }
        return false;
    }
}
