/*
 * Holds one file sent or received in a chat, moving it between a database row, a YYMessage and
 * ContentValues for storage. The cursor constructor reads ids in bare form, and toContentValues
 * writes them back in full form. The direction value, FILE_RECEIVE or FILE_SEND, decides whether
 * the other party is taken from the message's receiver or its sender. The row id is read from a
 * cursor but never written, so equality can differ between a file built from a message and the
 * same file read back.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 文件.
 */
public class YYFile implements BaseColumns, Serializable {
    /**
     * These match the direction values; the message constructor compares the message's direction
     * against FILE_SEND.
     */
    public static final int FILE_RECEIVE = 0;
    public static final int FILE_SEND = 1;
    public static final String OPPOSITE_ID = "opposite_jid";
    /**
     * The owner's id is stored in the "jid" column.
     */
    public static final String USER_ID = "jid";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_PATH = "file_path";
    public static final String FILE_URL = "file_url";
    public static final String FILE_SIZE = "file_size";
    public static final String DATE = "date";
    public static final String DIRECTION = "direction";
    public static final String FILE_EXTENSION = "file_extension";

    private static final long serialVersionUID = 579872485143157245L;
    /**
     * Only the cursor constructor fills this, from _ID; toContentValues does not include it, and
     * it takes part in equals and hashCode.
     */
    private int id;
    private String fileName;//文件名称
    private String filePath;//文件路径
    private long fileSize;//文件大小 字节
    /**
     * When built from a message this holds the attachment id from the chat content.
     */
    private String fileUrl;//文件存储路径
    private String userId;
    private String oppoId;//对端账号
    private long date;
    private int direction;//标记文件消息方向 0：接收，1：发送
    private String fileExt;//文件后缀名

    /**
     * Both ids are stripped to bare form, the reverse of toContentValues.
     */
    public YYFile(Cursor cursor) {
        this.fileName = YMDbUtil.getString(cursor, FILE_NAME);
        this.filePath = YMDbUtil.getString(cursor, FILE_PATH);
        this.fileSize = YMDbUtil.getLong(cursor, FILE_SIZE);
        this.fileUrl = YMDbUtil.getString(cursor, FILE_URL);
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        this.oppoId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPPOSITE_ID));
        this.date = YMDbUtil.getLong(cursor, DATE);
        this.direction = YMDbUtil.getInt(cursor, DIRECTION);
        this.fileExt = YMDbUtil.getString(cursor, FILE_EXTENSION);
        this.id = YMDbUtil.getInt(cursor, _ID);
    }

    /**
     * The owner is the session user; for a sent message (direction 1) the other party is the
     * receiver, otherwise the sender, so a received message with direction 0 gives fromId. Ids are
     * kept as the message gives them, and id stays 0.
     */
    public YYFile(YYMessage message) {
        this.fileName = message.getChatContent().getFileName();
        this.filePath = message.getRes_local();
        this.fileUrl = message.getChatContent().getAttachId();
        this.fileSize = message.getChatContent().getFileSize();
        this.fileExt = message.getChatContent().getFileExtension();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        if (message.getDirection() == FILE_SEND) {
            this.oppoId = message.getToId();
        } else {
            this.oppoId = message.getFromId();
        }
        this.date = message.getDate();
        this.direction = message.getDirection();
    }

    /**
     * Writes every field except id, converting both ids to full form.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FILE_NAME, fileName);
        values.put(FILE_PATH, filePath);
        values.put(FILE_URL, fileUrl);
        values.put(FILE_SIZE, fileSize);
        values.put(USER_ID, JUMPHelper.getFullId(userId));
        values.put(OPPOSITE_ID, JUMPHelper.getFullId(oppoId));
        values.put(DATE, date);
        values.put(DIRECTION, direction);
        values.put(FILE_EXTENSION, fileExt);
        return values;
    }

    /**
     * Defaults the date to the current time and the owner to the session user; the rest is filled
     * through setters.
     */
    public YYFile() {
        this.date = System.currentTimeMillis();
        this.userId = YYIMSessionManager.getInstance().getUserId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOppoId() {
        return oppoId;
    }

    public void setOppoId(String oppoId) {
        this.oppoId = oppoId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "YYFile{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", userId='" + userId + '\'' +
                ", oppoId='" + oppoId + '\'' +
                ", date=" + date +
                ", direction=" + direction +
                '}';
    }

    /**
     * Uses instanceof, so subclasses can compare equal; because id is compared, a file built from
     * a message (id 0) is not equal to the same file read back with its row id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYFile)) return false;

        YYFile yyFile = (YYFile) o;

        if (getId() != yyFile.getId()) return false;
        if (getFileSize() != yyFile.getFileSize()) return false;
        if (getDate() != yyFile.getDate()) return false;
        if (getDirection() != yyFile.getDirection()) return false;
        if (getFileName() != null ? !getFileName().equals(yyFile.getFileName()) : yyFile.getFileName() != null)
            return false;
        if (getFilePath() != null ? !getFilePath().equals(yyFile.getFilePath()) : yyFile.getFilePath() != null)
            return false;
        if (getFileUrl() != null ? !getFileUrl().equals(yyFile.getFileUrl()) : yyFile.getFileUrl() != null)
            return false;
        if (getFileExt() != null ? !getFileExt().equals(yyFile.getFileExt()) : yyFile.getFileExt() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(yyFile.getUserId()) : yyFile.getUserId() != null) return false;
        return getOppoId() != null ? getOppoId().equals(yyFile.getOppoId()) : yyFile.getOppoId() == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, folding each long into an int by XOR of its
        // halves.
        int result = getId();
        result = 31 * result + (getFileName() != null ? getFileName().hashCode() : 0);
        result = 31 * result + (getFilePath() != null ? getFilePath().hashCode() : 0);
        result = 31 * result + (int) (getFileSize() ^ (getFileSize() >>> 32));
        result = 31 * result + (getFileUrl() != null ? getFileUrl().hashCode() : 0);
        result = 31 * result + (getFileExt() != null ? getFileExt().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getOppoId() != null ? getOppoId().hashCode() : 0);
        result = 31 * result + (int) (getDate() ^ (getDate() >>> 32));
        result = 31 * result + getDirection();
        return result;
    }
}
