package com.galnovex.chaoke.base.esn.util;

import java.io.File;

/**
 * 把旧图片目录中的文件合并到新目录（新目录已有同名文件时保留新文件），然后删除旧目录
 */
public class CombineImageUtil {

    public static void combineImage(String oldDirPath, String newDirPath) {
        File oldDir = new File(oldDirPath);
        if (!oldDir.isDirectory() || oldDir.getAbsolutePath().equals(new File(newDirPath).getAbsolutePath())) {
            return;
        }
        File newDir = new File(newDirPath);
        if (!newDir.exists() && !newDir.mkdirs()) {
            return;
        }
        File[] files = oldDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File target = new File(newDir, file.getName());
                if (file.isFile() && !target.exists() && !file.renameTo(target)) {
                    try {
                        FileUtil.copyFile(file, target);
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }
        FileUtil.deleteFile(oldDir);
    }
}
