package com.galnovex.uap.um.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图形服务读图：页面路径（见 ThirdControl.getFile）的图片，读不出时为 null
 */
public class XBitmapUtil extends BitmapUtil {

    public static Bitmap getBitmap(Context context, String path) {
        return newFile(context, path);
    }
}
