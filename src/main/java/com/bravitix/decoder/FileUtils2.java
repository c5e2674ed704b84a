/*
 * Provides file helpers for the decoder. createOutputStream replaces any existing file with an
 * empty one and returns a buffered stream, or null if any step throws. moveFile deletes the target
 * and renames the source onto it.
 */
package com.bravitix.decoder;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtils2 {

    public static BufferedOutputStream createOutputStream(String fileName){
        BufferedOutputStream bos=null;
        try {
            File file = new File(fileName);
            if (file.exists()){
                file.delete();
            }
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bos;
    }

    /**
     * Returns silently on an empty name; a missing source still leaves the existing target
     * deleted.
     */
    public static void moveFile(String fileNameSource,String fileNameTarget){
        if (TextUtils.isEmpty(fileNameSource)||TextUtils.isEmpty(fileNameTarget)){
            return;
        }
        File targetFile = new File(fileNameTarget);
        if (targetFile.exists()){
            targetFile.delete();
        }
        File sourceFile = new File(fileNameSource);
        if (sourceFile.exists()){
            try {
                sourceFile.renameTo(new File(fileNameTarget));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
