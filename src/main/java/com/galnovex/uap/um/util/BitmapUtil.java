package com.galnovex.uap.um.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galnovex.uap.um.third.ThirdControl;

import java.io.IOException;
import java.io.InputStream;

/**
 * 控件用的图片：按文件名找应用的 drawable，或从文件读取
 */
public class BitmapUtil {

    /** "icon_dot.png"、"img/icon_dot" 都找名为 icon_dot 的 drawable；没有时为 0 */
    public static int getImageResourceIDByImageFileName(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** 读取页面路径（见 ThirdControl.getFile）的图片；读不出时为 null */
    public static Bitmap newFile(Context context, String path) {
        return BitmapFactory.decodeFile(ThirdControl.getFile(context, path).getAbsolutePath());
    }

    public static Bitmap getIdBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** 先按名字找 drawable，找不到时当作文件路径 */
    public static Bitmap loadIdImage(String value, Context context) {
        int id = getImageResourceIDByImageFileName(context, value);
        if (id != 0) {
            return getIdBitmap(context, id);
        }
        return TextUtils.isEmpty(value) ? null : newFile(context, value);
    }

    public static Bitmap getBitmap(String value, Context context) {
        return loadIdImage(value, context);
    }

    /** 随运行时一起打包的图片（类路径上 dir + name）；没有时为 null */
    public static Drawable getDrawableFromSrc(String dir, String name) {
        String path = "/" + (TextUtils.isEmpty(dir) ? "" : (dir.endsWith("/") ? dir : dir + "/")) + name;
        try (InputStream in = BitmapUtil.class.getResourceAsStream(path)) {
            return in == null ? null : Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
