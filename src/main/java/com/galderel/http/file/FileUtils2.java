/*
 * File helpers that create a directory or a file's parent directory, and that pick a file name not
 * clashing with files already in a directory.
 */
package com.galderel.http.file;

import java.io.File;
import java.util.HashSet;

public class FileUtils2 {
    /**
     * True when the path already exists, even as a plain file, or when mkdirs succeeds; false for
     * null or a failed mkdirs.
     */
    public static boolean ensureDirectory(File dir) {
        if(dir == null) {
            return false;
        }

        if(!dir.exists()) {
            return dir.mkdirs();
        }

        return true;
    }

    public static boolean ensureParentDirectory(File file) {
        if(file == null) {
            return false;
        }

        File parentDir = file.getParentFile();
        return ensureDirectory(parentDir);
    }

    /**
     * Returns fileName unchanged when the directory does not exist. Otherwise it tries fileName,
     * then inserts (1), (2) and so on before the last dot, or appends them when there is no dot,
     * until the name is free.
     */
    public static String uniqueFileName(String dirPath, String fileName) {
        File file = new File(dirPath);

        //如果文件名重复，则为文件name自动重命名为 fileName(n)
        String newFileName = fileName;
        if (file.exists()) {
            //如果目录存在，则遍历目录下的文件，来确定命名值
            File[] files = file.listFiles();
            HashSet<String> fileNames = new HashSet<String>();
            for (File f : files) {
                //只记录文件名，忽略目录
                if (f.isFile()) {
                    fileNames.add(f.getName());
                }
            }

            //依次追加 (1)、(2)…，直到与已有文件不重名
            for (int i = 0; ; i++) {
                if (i != 0) {
                    if (newFileName.contains(".")) {
                        int dot = newFileName.lastIndexOf('.');
                        String[] names = {newFileName.substring(0, dot), newFileName.substring(dot + 1)};
                        // Strips the previous round's suffix before adding the next one: with
                        // a.txt and a(1).txt present, round 1 gives a(1).txt, which is taken, and
                        // round 2 strips "(1)" from "a(1)" to yield a(2).txt.
                        if (names[0].endsWith("(" + (i - 1) + ")")) {
                            names[0] = names[0].substring(0, names[0].length() - ("(" + (i - 1) + ")").length());
                        }
                        newFileName = names[0] + "(" + i + ")." + names[1];
                    } else {
                        if (newFileName.endsWith("(" + (i - 1) + ")")) {
                            newFileName = newFileName.substring(0, newFileName.length() - ("(" + (i - 1) + ")").length());
                        }
                        newFileName = newFileName + "(" + i + ")";
                    }
                }

                if(!fileNames.contains(newFileName)) {
                    break;
                }
            }

        }

        return newFileName;
    }

}
