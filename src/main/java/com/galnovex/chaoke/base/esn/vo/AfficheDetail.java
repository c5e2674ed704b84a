package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class AfficheDetail implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
    private String content;

    public String getContent() {
        return content;
    }
    private int isPdf;

    public int getIsPdf() {
        return isPdf;
    }
    private String claasifyId;

    public String getClaasifyId() {
        return claasifyId;
    }
    private String classifyName;

    public String getClassifyName() {
        return classifyName;
    }
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    private String deptId;

    public String getDeptId() {
        return deptId;
    }
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }
    private String imaUrl;

    public String getImaUrl() {
        return imaUrl;
    }
    private String allowcomment;

    public String getAllowcomment() {
        return allowcomment;
    }
    private String isSendNews;

    public String getIsSendNews() {
        return isSendNews;
    }
    private String isShowIssuer;

    public String getIsShowIssuer() {
        return isShowIssuer;
    }
    private String isDownload;

    public String getIsDownload() {
        return isDownload;
    }
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
    private String orgId;

    public String getOrgId() {
        return orgId;
    }
    private String phone;

    public String getPhone() {
        return phone;
    }
    private String readPlace;

    public String getReadPlace() {
        return readPlace;
    }
    private List<AfficheDetail.FileInfo> fileInfo;

    public List<AfficheDetail.FileInfo> getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo implements Serializable {
        private String fid;

        public String getFid() {
            return fid;
        }
        private String fileext;

        public String getFileext() {
            return fileext;
        }
        private String title;

        public String getTitle() {
            return title;
        }
        private String filepath;

        public String getFilepath() {
            return filepath;
        }
        private String filesize;

        public String getFilesize() {
            return filesize;
        }
    }

}
