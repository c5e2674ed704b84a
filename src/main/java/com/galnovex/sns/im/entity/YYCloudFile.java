package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;

import java.io.Serializable;

/**
 * 云盘中的文件或目录（cloud_file 表），以上级目录 id 与其所有者定位.
 */
public class YYCloudFile implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String CREATOR = "creator";
    public static final String DOWNLOADCOUNTS = "download_counts";
    public static final String CREATORDATE = "creator_date";
    public static final String PARENTDIRID = "parent_dir_id";
    public static final String PARENT_OWNER = "parent_owner";
    public static final String LOCAL_PATH = "local_path";
    public static final String UUID = "uuid";
    public static final String MODIFY_DATE = "modify_date";
    public static final String ISDIR = "is_dir";

    private String id;
    private String name;
    private long size;
    private String creator;
    private long downloadCounts;
    private long creatorDate;
    private String parentDirId;
    private String parentOwner;
    private String localPath;
    private String uuid;
    private long modifyDate;
    private boolean dir;

    public YYCloudFile() {
    }

    /**
     * 目录中的文件
     */
    public YYCloudFile(String parentDirId, String parentOwner, AttachmentItem attach) {
        this.id = attach.getAttachId();
        this.name = attach.getName();
        this.size = attach.getSize();
        this.creator = attach.getCreator();
        this.creatorDate = attach.getCreateDate();
        this.modifyDate = attach.getTs();
        this.parentDirId = parentDirId;
        this.parentOwner = parentOwner;
        this.dir = false;
    }

    /**
     * 目录中的子目录
     */
    public YYCloudFile(long modifyDate, String parentDirId, String parentOwner, DirectoryItem directory) {
        this.id = directory.getDirId();
        this.name = directory.getName();
        this.creator = directory.getCreator();
        this.creatorDate = directory.getCreateDate();
        this.modifyDate = modifyDate;
        this.parentDirId = parentDirId;
        this.parentOwner = parentOwner;
        this.dir = true;
    }

    /**
     * 由 cloud_file 表的一行构造
     */
    public YYCloudFile(Cursor cursor) {
        this.id = YMDbUtil.getString(cursor, ID);
        this.name = YMDbUtil.getString(cursor, NAME);
        this.size = YMDbUtil.getLong(cursor, SIZE);
        this.creator = YMDbUtil.getString(cursor, CREATOR);
        this.downloadCounts = YMDbUtil.getLong(cursor, DOWNLOADCOUNTS);
        this.creatorDate = YMDbUtil.getLong(cursor, CREATORDATE);
        this.parentDirId = YMDbUtil.getString(cursor, PARENTDIRID);
        this.parentOwner = YMDbUtil.getString(cursor, PARENT_OWNER);
        this.localPath = YMDbUtil.getString(cursor, LOCAL_PATH);
        this.uuid = YMDbUtil.getString(cursor, UUID);
        this.modifyDate = YMDbUtil.getLong(cursor, MODIFY_DATE);
        this.dir = YMDbUtil.getInt(cursor, ISDIR) == 1;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(NAME, name);
        values.put(SIZE, size);
        values.put(CREATOR, creator);
        values.put(DOWNLOADCOUNTS, downloadCounts);
        values.put(CREATORDATE, creatorDate);
        values.put(PARENTDIRID, parentDirId);
        values.put(PARENT_OWNER, parentOwner);
        values.put(LOCAL_PATH, localPath);
        values.put(UUID, uuid);
        values.put(MODIFY_DATE, modifyDate);
        values.put(ISDIR, dir ? 1 : 0);
        return values;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getDownloadCounts() {
        return downloadCounts;
    }

    public void setDownloadCounts(long downloadCounts) {
        this.downloadCounts = downloadCounts;
    }

    public long getCreatorDate() {
        return creatorDate;
    }

    public void setCreatorDate(long creatorDate) {
        this.creatorDate = creatorDate;
    }

    public String getParentDirId() {
        return parentDirId;
    }

    public void setParentDirId(String parentDirId) {
        this.parentDirId = parentDirId;
    }

    public String getParentOwner() {
        return parentOwner;
    }

    public void setParentOwner(String parentOwner) {
        this.parentOwner = parentOwner;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }
}
