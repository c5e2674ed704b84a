package com.galnovex.sns.im.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;

import java.io.File;

/**
 * IM 本地存储目录：应用外部文件目录（不可用时为内部目录）下的 yyim 目录.
 * 消息资源按用户与类型分目录：yyim/cache/&lt;userId&gt;/&lt;类型&gt;.
 */
public class YMStorageUtil {

    private static final String ROOT_DIR = "yyim";

    private static File getRootDir() {
        Context context = YYIMChat.getInstance().getAppContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 消息资源的缓存目录
     *
     * @param mediaType 消息类型：4 文件，8 图片，10 小视频，64 语音，其他按类型号
     * @param userId    所属的会话或用户
     */
    public static File getCachePath(int mediaType, String userId) {
        String typeDir;
        switch (mediaType) {
            case 4:
                typeDir = "file";
                break;
            case 8:
                typeDir = "image";
                break;
            case 10:
                typeDir = "video";
                break;
            case 64:
                typeDir = "audio";
                break;
            default:
                typeDir = "type" + mediaType;
                break;
        }
        File userDir = new File(new File(getRootDir(), "cache"), TextUtils.isEmpty(userId) ? "common" : userId);
        return mkdirs(new File(userDir, typeDir));
    }

    /**
     * 拍照等生成图片的目录
     */
    public static String getExternalImagePath() {
        return mkdirs(new File(getRootDir(), "image")).getPath();
    }

    /**
     * 图片目录下的子目录，subDir 为空时即图片目录
     */
    public static String getImagePath(String subDir) {
        File dir = new File(getExternalImagePath());
        if (!TextUtils.isEmpty(subDir)) {
            dir = new File(dir, subDir);
        }
        return mkdirs(dir).getPath();
    }

    public static File getLogPath() {
        return mkdirs(new File(getRootDir(), "log"));
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 目录存在或创建成功时为 true
     */
    public static boolean checkDirPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static void deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child);
                } else {
                    child.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * 清除消息资源缓存
     */
    public static void clearCache() {
        deleteFolder(new File(getRootDir(), "cache"));
    }
}
