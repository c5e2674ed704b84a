/*
 * Static geometry helpers for bitmap scaling, point distance, angles and a touch hit test.
 */
package com.selrivo.youpu.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GeometryUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale){
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }

    public static double distance(double x, double y, double dstX, double dstY){
        return Math.sqrt((Math.abs(x - dstX) * Math.abs(x - dstX)) + (Math.abs(y - dstY) * Math.abs(y - dstY)));
    }

    public static double angle(double y, double x){
        // The result is in degrees, from -180 to 180.
        return Math.toDegrees(Math.atan2(y,x));
    }

    public static boolean isWithinRadius(float x,float y,float r ,float dstX,float dstY){
        // The radius is widened by 40 before a strict comparison; with r = 10, a point 45 away
        // counts as inside.
        r += 40;
        return Math.sqrt((x - dstX)*(x - dstX) + (y - dstY)*(y - dstY)) < r;
    }
}
