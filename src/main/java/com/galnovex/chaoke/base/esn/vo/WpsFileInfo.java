package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 云文档的文件信息：文件名、扩展名、大小（文本）和当前用户的权限（download 非 0 可下载）
 */
public class WpsFileInfo implements Serializable {
    private FileBean file;

    public FileBean getFile() {
        return file;
    }

    public void setFile(FileBean file) {
        this.file = file;
    }

    public static class FileBean implements Serializable {
        private String name;
        private String fileext;
        private String size;
        private UserAcl userAcl;

        public String getName() {
            return name;
        }

        public String getFileext() {
            return fileext;
        }

        public String getSize() {
            return size;
        }

        public UserAcl getUserAcl() {
            return userAcl;
        }
    }

    public static class UserAcl implements Serializable {
        private int download;

        public int getDownload() {
            return download;
        }
    }
}
