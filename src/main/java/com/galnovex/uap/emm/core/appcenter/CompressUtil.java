package com.galnovex.uap.emm.core.appcenter;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

/**
 * 解压应用包
 */
public class CompressUtil {

    /**
     * 把 zip 解压到 destinationPath（没有时建好）；包加了密时用 password
     */
    public static void unzip(File zip, String destinationPath, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("not a valid zip file: " + zip);
            }
            if (zipFile.isEncrypted() && !TextUtils.isEmpty(password)) {
                zipFile.setPassword(password.toCharArray());
            }
            File dest = new File(destinationPath);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            zipFile.extractAll(destinationPath);
        } finally {
            try {
                zipFile.close();
            } catch (IOException e) {
                // 已解压完，关闭失败不影响结果
            }
        }
    }
}
