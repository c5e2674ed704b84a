package com.galnovex.chaoke.base.esn.data;

import android.text.TextUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galderel.http.download.DownloadFileInfo;
import java.io.Serializable;

public class FileModel extends BaseFileModel implements DownloadFileInfo, Serializable {


    private boolean isDir;

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }
    private String belongs;

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }
    public void setIsChecked(boolean isChecked) {
        this.checked = isChecked;
    }
    private String fileDownUrl;

    public String getFileDownUrl() {
        return fileDownUrl;
    }

    public void setFileDownUrl(String fileDownUrl) {
        this.fileDownUrl = fileDownUrl;
    }
    private int followStatus;

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
    private String fileext;

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    private String filePreviewUrl;

    public String getFilePreviewUrl() {
        return filePreviewUrl;
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }
    private String filepath;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    private int fileSize;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    private int canDownload;

    public int getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(int canDownload) {
        this.canDownload = canDownload;
    }
    private long created;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
    private String uname;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
    private int showDetail;

    public boolean isShowDetail() {
        return showDetail == 1;
    }

    public void setShowDetail(int showDetail) {
        this.showDetail = showDetail;
    }
    private String fileCode;

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }
    private String fts;

    public String getFts() {
        return fts;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }
    private boolean dir;

    public boolean isDir() {
        return dir;
    }
    private String powers;

    public String getPowers() {
        return powers;
    }
    private int extflag;

    public int getExtflag() {
        return extflag;
    }
    private String ext;

    public String getExt() {
        return ext;
    }
    private String thumb;

    public String getThumb() {
        return thumb;
    }
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }
    private long updatetime;

    public long getUpdatetime() {
        return updatetime;
    }
    private String logo;

    public String getLogo() {
        return logo;
    }
    private boolean secret;

    public boolean isSecret() {
        return secret;
    }
    private String printUrl;

    public String getPrintUrl() {
        return printUrl;
    }
    private int fileType;

    public int getFileType() {
        return fileType;
    }
    private String name;

    public String getName() {
        return name;
    }
    private int status;

    public int getStatus() {
        return status;
    }
    private int canDelete;

    public int getCanDelete() {
        return canDelete;
    }
    private String cname;

    public String getCname() {
        return cname;
    }
    private String cid;

    public String getCid() {
        return cid;
    }
    private String downUrl;

    public String getDownUrl() {
        return downUrl;
    }
    private boolean onlineDoc;

    public boolean isOnlineDoc() {
        return onlineDoc;
    }
    private String newfid;

    public String getNewfid() {
        return newfid;
    }

    public void setExtflag(int extflag) {
        this.extflag = extflag;
    }

    /** 由扩展名得到文件类别 (FileUtil 的 EXT_*) */
    public int changeExt() {
        return FileUtil.getFileExt(TextUtils.isEmpty(fileext) ? ext : fileext);
    }
    private long size;

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
