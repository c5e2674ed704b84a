package com.galnovex.uap.emm.core.appcenter.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files and versions of app centre apps.
 */
public class AppHelper {

    /**
     * H5 apps have the system type "web" (or "h5").
     */
    public static boolean isWebApp(String systemtype) {
        return "web".equalsIgnoreCase(systemtype) || "h5".equalsIgnoreCase(systemtype);
    }

    /**
     * True when serverVersion is newer than localVersion, comparing dot-separated numbers
     * ("1.10.0" is newer than "1.9.3"); a missing local version counts as older.
     */
    public static boolean checkVersion(String localVersion, String serverVersion) {
        if (serverVersion == null || serverVersion.isEmpty()) {
            return false;
        }
        if (localVersion == null || localVersion.isEmpty()) {
            return true;
        }
        String[] local = localVersion.split("\\.");
        String[] server = serverVersion.split("\\.");
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            int l = i < local.length ? parse(local[i]) : 0;
            int s = i < server.length ? parse(server[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The file at path; a relative path is taken inside the app's files directory.
     */
    public static File getFile(Context context, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }

    /**
     * Unpacks zipFile into info's "folderpath". On an upgrade, the folder of the old version
     * ("oldPath") is removed afterwards when it is another one.
     */
    public static void upZipFile(Context context, Map<String, String> info, ZipFile zipFile, boolean isUpgrade, boolean isSummerApp) throws IOException {
        File folder = new File(info.get("folderpath"));
        String root = folder.getCanonicalPath() + File.separator;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File target = new File(folder, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                throw new IOException("zip entry outside the app folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        }
        String oldPath = info.get("oldPath");
        if (isUpgrade && oldPath != null && !new File(oldPath).getCanonicalPath().equals(folder.getCanonicalPath())) {
            umDeleteDir(oldPath);
        }
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static void umDeleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the asset at assetPath into targetDir (same file name) and returns the copy.
     */
    public static File copyAssetsFile(Context context, String assetPath, File dir) throws IOException {
        dir.mkdirs();
        File target = new File(dir, new File(assetPath).getName());
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        return target;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
