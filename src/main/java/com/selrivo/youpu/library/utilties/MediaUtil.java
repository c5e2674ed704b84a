package com.selrivo.youpu.library.utilties;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selrivo.youpu.library.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统媒体库
 */
public class MediaUtil {

    /**
     * 手机上的音乐文件，按添加时间从新到旧
     */
    public static List<MediaModel> getMp3Infos(Context context) {
        List<MediaModel> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE},
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new MediaModel(cursor.getString(0), false, false, cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
