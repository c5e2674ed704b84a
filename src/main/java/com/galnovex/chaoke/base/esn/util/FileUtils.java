package com.galnovex.chaoke.base.esn.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

/**
 * 文件与目录操作
 */
public class FileUtils {

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.isFile() && file.delete();
    }

    /**
     * 删除目录及其内容（也可删单个文件）
     */
    public static boolean deleteDir(File dir) {
        return FileUtil.deleteFile(dir);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String getFileName(File file) {
        return file == null ? null : file.getName();
    }

    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public static long getFileSizeByPath(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static boolean isGif(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * 网址（去掉参数后）是否指向 gif
     */
    public static boolean isUrlGif(String url) {
        if (url == null) {
            return false;
        }
        int q = url.indexOf('?');
        return isGif(q < 0 ? url : url.substring(0, q));
    }

    /**
     * 确保文件的上级目录存在
     */
    public static boolean checkFileAndMakeDirs(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static StringBuilder readFile(File file) {
        return readFile(file, "UTF-8");
    }

    /**
     * 按行读取，行间以换行连接；文件不存在返回 null
     */
    public static StringBuilder readFile(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    public static boolean writeFile(File file, String content) {
        if (!checkFileAndMakeDirs(file)) {
            return false;
        }
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    public static android.net.Uri getShareFileUri(File file) {
        return FileUtil.getShareFileUri(file);
    }

    public static boolean copy(File src, File dest) {
        try {
            return FileUtil.copyFile(src, dest);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 复制（或移动）目录内容到 destDir，excludes 中的文件跳过
     *
     * @param move 为 true 时复制完删除源文件
     */
    public static boolean copyOrMoveDir(File srcDir, File destDir, List<File> excludes, boolean move) throws IOException {
        if (srcDir == null || !srcDir.isDirectory()) {
            return false;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            if (excludes != null && excludes.contains(child)) {
                continue;
            }
            File target = new File(destDir, child.getName());
            if (child.isDirectory()) {
                if (!copyOrMoveDir(child, target, excludes, move)) {
                    return false;
                }
            } else {
                if (!FileUtil.copyFile(child, target)) {
                    throw new IOException("copy failed: " + child.getAbsolutePath());
                }
                if (move) {
                    child.delete();
                }
            }
        }
        if (move) {
            srcDir.delete();
        }
        return true;
    }
}
