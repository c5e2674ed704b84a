package com.galnovex.emm.util;

import java.io.File;

/**
 * File helpers.
 */
public class YYFileUtil {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFileDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileDir(child);
            }
        }
        file.delete();
    }
}
