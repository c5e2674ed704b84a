package com.galnovex.chaoke.base.esn.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * 解压到 targetDir；条目路径越出目标目录时失败
     */
    public static boolean unzipFile(File zipFile, File targetDir) throws IOException {
        if (zipFile == null || !zipFile.exists()) {
            return false;
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return false;
        }
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null && !out.getParentFile().exists()) {
                    out.getParentFile().mkdirs();
                }
                InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(os);
                }
            }
            return true;
        } finally {
            zip.close();
        }
    }

    public static boolean unzipFile(String zipFilePath, String targetDir) throws IOException {
        return unzipFile(new File(zipFilePath), new File(targetDir));
    }

    /**
     * 把文件（目录则递归）压缩到 zipFile
     */
    public static boolean zipFiles(Collection<File> files, File zipFile) throws IOException {
        if (files == null) {
            return false;
        }
        if (zipFile.getParentFile() != null && !zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File file : files) {
                zipFile(file, "", zos);
            }
            return true;
        } finally {
            zos.close();
        }
    }

    private static void zipFile(File file, String parent, ZipOutputStream zos) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", zos);
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
