package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.google.gson.JsonObject;

/**
 * 系统相册查询
 */
public class MediaImage {

    private final Context context;

    public MediaImage(Context context) {
        this.context = context;
    }

    /**
     * 最新拍摄（按 datetaken）的一张图片，没有时返回 null
     */
    public MediaModel getFirstMediaImageByTime() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("url", cursor.getString(0));
                return GsonUtils.getGson().fromJson(obj, MediaModel.class);
            }
        } catch (Exception e) {
            MLog.e("MediaImage", "getFirstMediaImageByTime error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
