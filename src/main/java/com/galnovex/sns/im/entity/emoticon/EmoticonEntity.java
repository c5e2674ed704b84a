package com.galnovex.sns.im.entity.emoticon;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 表情（表情专辑中的一个，或收藏的表情），存于 emoticon 表.
 */
public class EmoticonEntity extends BaseEntity implements BaseColumns, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ALBUM_ID = "albumId";
    public static final String USER_ID = "userId";
    public static final String THUMB_IMAGE = "thumbImage";
    public static final String SUFFIX = "suffix";
    public static final String SEQUENCE = "sequence";
    public static final String ORIGIN_IMAGE = "originImage";
    public static final String LOCAL_PATH = "localPath";

    private String id;
    private String name;            // 表情名称
    private String albumId;         // 所属专辑
    private String userId;          // 所属帐号
    private String thumbImage;      // 缩略图地址
    private String suffix;          // 图片后缀（gif、png ...）
    private int sequence;           // 排序
    private String originImage;     // 原图地址
    private String localPath;       // 本地文件

    public EmoticonEntity() {
    }

    public EmoticonEntity(Cursor cursor) {
        id = YMDbUtil.getString(cursor, ID);
        name = YMDbUtil.getString(cursor, NAME);
        albumId = YMDbUtil.getString(cursor, ALBUM_ID);
        userId = YMDbUtil.getString(cursor, USER_ID);
        thumbImage = YMDbUtil.getString(cursor, THUMB_IMAGE);
        suffix = YMDbUtil.getString(cursor, SUFFIX);
        sequence = YMDbUtil.getInt(cursor, SEQUENCE);
        originImage = YMDbUtil.getString(cursor, ORIGIN_IMAGE);
        localPath = YMDbUtil.getString(cursor, LOCAL_PATH);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(NAME, name);
        values.put(ALBUM_ID, albumId);
        values.put(USER_ID, userId);
        values.put(THUMB_IMAGE, thumbImage);
        values.put(SUFFIX, suffix);
        values.put(SEQUENCE, sequence);
        values.put(ORIGIN_IMAGE, originImage);
        values.put(LOCAL_PATH, localPath);
        return values;
    }

    /**
     * 显示用的名称（可能为空）
     */
    public String getContent() {
        return name;
    }

    /**
     * 显示用的图片：已下载时为本地文件，否则为缩略图地址
     */
    public String getIconUri() {
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        return thumbImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
