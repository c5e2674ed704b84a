package com.galnovex.email.bean;

import java.io.Serializable;

/**
 * An attachment shown in the attachment list: local path, file name and size in KB.
 */
public class MailAttachmentModel implements Serializable {

    private String filePath;
    private String fileName;
    private long fileSize;  // KB

    public MailAttachmentModel(String filePath, String fileName, long fileSize) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 1 图片，2 视频，0 其他，按扩展名判断
     */
    public int getFileType() {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
            return 1;
        }
        if (name.matches(".*\\.(mp4|3gp|mov|avi|mkv|wmv|flv)$")) {
            return 2;
        }
        return 0;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
