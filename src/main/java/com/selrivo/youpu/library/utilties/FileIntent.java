package com.selrivo.youpu.library.utilties;

import android.content.Intent;
import android.net.Uri;

import com.galnovex.chaoke.base.esn.util.FileUtil;

import java.io.File;

/**
 * 按文件类型标记（extflag，见 FileUtil.EXT_*）生成用系统应用打开本地文件的 Intent
 */
public class FileIntent {

    public static Intent openFile(String path, int extflag) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(path, extflag));
        return intent;
    }

    private static String getMimeType(String path, int extflag) {
        switch (extflag) {
            case FileUtil.EXT_DOC:
                return "application/msword";
            case FileUtil.EXT_PPT:
                return "application/vnd.ms-powerpoint";
            case FileUtil.EXT_XLS:
                return "application/vnd.ms-excel";
            case FileUtil.EXT_TXT:
                return "text/plain";
            case FileUtil.EXT_PDF:
                return "application/pdf";
            case FileUtil.EXT_ZIP:
                return "application/zip";
            case FileUtil.EXT_VIDEO:
                return "video/*";
            case FileUtil.EXT_IMAGE:
                return "image/*";
            case FileUtil.EXT_AUDIO:
                return "audio/*";
            default:
                return FileUtil.getMimeType(path);
        }
    }
}
