package com.galnovex.sns.im.util.common;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.galnovex.sns.im.inject.LocationEntity;
import com.galnovex.sns.im.inject.LocationInjectManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片的拍摄时间与位置（EXIF）.
 */
public class ImageUtils {

    private static final String EXIF_TIME_FORMAT = "yyyy:MM:dd HH:mm:ss";

    /**
     * 写完 EXIF 后的回调
     */
    public interface AddPictureExifListener {
        void addExifFinish(String path);
    }

    /**
     * 读取照片的位置与拍摄时间
     *
     * @return [纬度, 经度, 拍摄时间]；没有位置时前两项为空；读取失败返回 null
     */
    public static String[] getPicture_GPS_TIME(Context context, Uri uri) {
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            String[] result = new String[]{"", "", ""};
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                result[0] = String.valueOf(latLong[0]);
                result[1] = String.valueOf(latLong[1]);
            }
            String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            result[2] = time == null ? "" : time;
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把当前时间与定位写入照片的 EXIF，完成（或定位不可用）后回调
     */
    public static void addPicture_GPS_TIME(Context context, final String path, final AddPictureExifListener listener) {
        final String time = new SimpleDateFormat(EXIF_TIME_FORMAT, Locale.US).format(new Date());
        LocationInjectManager.ICallback<LocationEntity> callback = new LocationInjectManager.ICallback<LocationEntity>() {
            @Override
            public void onResult(LocationEntity location) {
                try {
                    ExifInterface exif = new ExifInterface(path);
                    exif.setAttribute(ExifInterface.TAG_DATETIME, time);
                    if (location != null) {
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(location.getLatitude()));
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() >= 0 ? "N" : "S");
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(location.getLongitude()));
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() >= 0 ? "E" : "W");
                    }
                    exif.saveAttributes();
                } catch (IOException e) {
                    // 写入失败时照片保持原样
                }
                listener.addExifFinish(path);
            }
        };
        if (LocationInjectManager.getInstance().isInjected()) {
            LocationInjectManager.getInstance().startLocate(context, callback);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * 度数转为 EXIF 的“度/1,分/1,秒/1000”
     */
    private static String toDms(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
