package com.galnovex.email.utils;

import android.os.Environment;

/**
 * Where mail files are kept on external storage.
 */
public class FileConfig {

    public static final String EMAIL_FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unify/email/";

    /**
     * 附件及插入的图片
     */
    public static final String EMAIL_ATTACHMENT = EMAIL_FILE_ROOT + "attachment/";
}
