package com.galnovex.sns.im.entity.chatgroup;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊中的图片、文件（图片墙、群文件）
 */
public class YYChatGroupMedias implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Media> list;

    public List<Media> getList() {
        return list;
    }

    public void setList(List<Media> list) {
        this.list = list;
    }

    /**
     * 一个图片或文件
     */
    public static class Media implements Serializable {

        private String attachId;
        private String fileName;
        private String suffix;
        private String fileType;
        private long fileSize;
        private String creator;
        private long ts;

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
