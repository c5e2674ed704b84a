/*
 * Builds output locations for captured media under the external storage root: images go to
 * pm/picture and videos to pm/video, and each file is named by the current time in milliseconds.
 * Both creators return null when external storage is not mounted. Each one creates the folder
 * first if it is absent. The image location comes back as a file Uri and the video location as a
 * plain path string.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class PmCloudsImgUtils {
    /**
     * 创建保存图片的Uri
     *
     * @return Uri
     */
    public static Uri createImageUri(Context context) {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File outdir = getImgFile(Environment.getExternalStorageDirectory());
        if (!outdir.exists()) {
            outdir.mkdirs();
        }
        // Two calls in the same millisecond give the same name and so the same file; for example,
        // a time of 1234 gives 1234.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File outFile = new File(outdir, fileName);
        return parUri(context, outFile);
    }

    public static String createVideoUri(Context context) {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File outdir = getVideoFile(Environment.getExternalStorageDirectory());
        if (!outdir.exists()) {
            outdir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        File outFile = new File(outdir, fileName);
        return outFile.getPath();
    }

    /**
     * The context argument is ignored, and the result is a file-scheme Uri built straight from the
     * path.
     */
    public static Uri parUri(Context context, File fileDir) {
        return Uri.fromFile(fileDir);
    }


    private static File getImgFile(File rootDir) {
        return new File(rootDir.getAbsolutePath() + "/pm/picture/");
    }

    public static File getExcelFile(File rootDir) {
        return new File(rootDir.getAbsolutePath() + "/pm/excel/");
    }

    public static File getVideoFile(File rootDir) {
        return new File(rootDir.getAbsolutePath() + "/pm/video/");
    }
}
