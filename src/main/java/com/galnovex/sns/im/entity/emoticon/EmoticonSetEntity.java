/*
 * Maps one emoticon album between a database row and ContentValues, using the same column-name
 * constants in both directions so reading and writing stay in step. The cursor constructor decodes
 * integer flags into booleans and rebuilds the offline package info from three flat columns.
 * toContentValues reverses this, encoding booleans as 1/0 and flattening the package info back
 * out. The emoticon list and the download-permission flag live only in memory and never reach the
 * row; the remaining members are plain accessors.
 */
package com.galnovex.sns.im.entity.emoticon;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 专用表情包Entity
 * 
 */
public class EmoticonSetEntity extends BaseEntity implements BaseColumns, Serializable {
    /**
     * Column names shared by the cursor constructor and toContentValues; renaming one changes both
     * the read and the write of that column.
     */
    public static final String ALBUM_ID            = "albumId";        // 表情专辑ID
    public static final String THUMB_IMAGE         = "thumbImage";     // 专辑列表中的展示图片
    public static final String NAME                = "name";           // 专辑名称
    public static final String DESCPTION           = "descption";      // 专辑描述
    public static final String ENABLE              = "enable";         // 专辑是否有效
    public static final String SEQUENCE            = "sequence";       // 专辑排序
    public static final String BANNER_IMAGE        = "bannerImage";
    public static final String COPYRIGHT           = "copyRight";
    public static final String DECLARATION         = "declaration";
    public static final String USER_ID             = "userId";         // 当前帐号ID
    public static final String COULD_USE           = "couldUse";
    public static final String EXTENSION_FILED     = "extensionFiled";
    public static final String PACKAGE_NAME        = "packageName";    // 离线表情压缩包名称
    public static final String URL                 = "url";            // 离线表情压缩包的下载地址
    public static final String SIZE                = "size";           // 离线表情压缩包的大小
    /**
     * Like ENABLE and COULD_USE, this column holds an integer 1 for true and anything else for
     * false.
     */
    public static final String DOWNLOAD            = "download";       // 本地是否已经下载

    private String             albumId;                                // 表情专辑ID
    private String             thumbImage;                             // 专辑列表中的展示图片
    private String             name;                                   // 专辑名称
    private String             description;                            // 专辑描述
    private boolean            enable;                                 // 专辑是否有效
    private int                sequence;                               // 专辑排序
    private boolean            download;                               // 本地是否已经下载
    private String             bannerImage;
    private String             copyRight;
    private String             declaration;
    private String             extensionFiled;                         // 扩展字段
    private String             userId;                                 // 表情包所属的那个帐号
    /**
     * Not stored in a table of its own: its name, size and url are spread over the PACKAGE_NAME,
     * SIZE and URL columns of the album row.
     */
    private PackageInfo        packageInfo;                            // 离线表情压缩包信息
    /**
     * Neither the cursor constructor nor toContentValues touches this list, so it is only set
     * through setEmoticonList.
     */
    private List<EmoticonEntity> emoticonList;                         // 表情专辑里的表情列表
    private boolean            couldUse;
    /**
     * Not persisted, so every instance built from a cursor starts with this as true.
     */
    private boolean            downloadPermission  = true;             // 是否可以下载

    /**
     * Reads every column by name from the row the cursor currently points at, so the caller must
     * position the cursor on a row first.
     */
    public EmoticonSetEntity(Cursor cursor) {
        albumId = YMDbUtil.getString(cursor, ALBUM_ID);
        thumbImage = YMDbUtil.getString(cursor, THUMB_IMAGE);
        name = YMDbUtil.getString(cursor, NAME);
        description = YMDbUtil.getString(cursor, DESCPTION);
        // Only the value 1 maps to true; 0 or any other stored integer maps to false.
        enable = YMDbUtil.getInt(cursor, ENABLE) == 1 ? true : false;
        sequence = YMDbUtil.getInt(cursor, SEQUENCE);
        download = YMDbUtil.getInt(cursor, DOWNLOAD) == 1 ? true : false;
        bannerImage = YMDbUtil.getString(cursor, BANNER_IMAGE);
        copyRight = YMDbUtil.getString(cursor, COPYRIGHT);
        declaration = YMDbUtil.getString(cursor, DECLARATION);
        extensionFiled = YMDbUtil.getString(cursor, EXTENSION_FILED);
        userId = YMDbUtil.getString(cursor, USER_ID);
        couldUse = YMDbUtil.getInt(cursor, COULD_USE) == 1 ? true : false;
        
        // A PackageInfo is created here even when the three package columns are empty, so an
        // entity built this way has a non-null package info until setPackageInfo replaces it.
        packageInfo = new PackageInfo();
        packageInfo.setName(YMDbUtil.getString(cursor, PACKAGE_NAME));
        // The column is read as an int and widened into the long size field.
        packageInfo.setSize(YMDbUtil.getInt(cursor, SIZE));
        packageInfo.setUrl(YMDbUtil.getString(cursor, URL));
    }
    
	@Override
    public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(ALBUM_ID, albumId);
		values.put(THUMB_IMAGE, thumbImage);
		values.put(NAME, name);
		values.put(DESCPTION, description);
		values.put(ENABLE, enable ? 1 : 0);
		values.put(SEQUENCE, sequence);
		values.put(DOWNLOAD, download ? 1 : 0);
        values.put(COULD_USE, couldUse ? 1 : 0);

        values.put(BANNER_IMAGE, bannerImage);
        values.put(COPYRIGHT, copyRight);
        values.put(DECLARATION, declaration);
        values.put(EXTENSION_FILED, extensionFiled);
        values.put(USER_ID, userId);

        // With a null packageInfo these three columns get defaults instead of failing: SIZE
        // becomes 0, and URL and PACKAGE_NAME become empty strings.
        values.put(SIZE, packageInfo == null ? 0 : packageInfo.getSize());
        values.put(URL, packageInfo == null ? "" : packageInfo.getUrl());
        values.put(PACKAGE_NAME, packageInfo == null ? "" : packageInfo.getName());

        return values;
	}

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }


    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String thubName) {
        this.name = thubName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getExtensionFiled() {
        return extensionFiled;
    }

    public void setExtensionFiled(String extensionFiled) {
        this.extensionFiled = extensionFiled;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public List<EmoticonEntity> getEmoticonList() {
        return emoticonList;
    }

    public void setEmoticonList(List<EmoticonEntity> emoticonList) {
        this.emoticonList = emoticonList;
    }

    public boolean isCouldUse() {
        return couldUse;
    }

    public void setCouldUse(boolean couldUse) {
        this.couldUse = couldUse;
    }

    /**
     * Only a setter exists for userId; its value reaches the database through the USER_ID column
     * in toContentValues.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Plain holder for the offline package's name, size and download url, filled from the album
     * row's flat columns.
     */
    public static class PackageInfo {

        private String name;
        private long   size;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Defaults to true and is changed only through setDownloadPermission.
     */
    public boolean isDownloadPermission() {
        return downloadPermission;
    }

    public void setDownloadPermission(boolean downloadPermission) {
        this.downloadPermission = downloadPermission;
    }
}
