package com.selrivo.youpu.app.checking.files;

import com.galnovex.chaoke.base.esn.util.ContextUtils;

import java.io.File;

/**
 * 考勤图片（外勤拍照、加密上传、下载解密）的存放目录：应用私有外部存储下的 checking 目录
 */
public class CheckingStorageDir {

    public static String getPath() {
        File root = ContextUtils.getContext().getExternalFilesDir(null);
        if (root == null) {
            root = ContextUtils.getContext().getFilesDir();
        }
        File dir = new File(root, "checking");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
