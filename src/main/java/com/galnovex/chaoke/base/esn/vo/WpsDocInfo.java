/*
 * Holds the reply for opening a document: access-control and file-info beans, a wait flag, a wait
 * time and a status URL, each kept by a plain getter and setter with no checks or derived values.
 */
package com.galnovex.chaoke.base.esn.vo;

public class WpsDocInfo {

    private FileAclBean fileAcl;
    private FileInfoBean fileInfo;
    /**
     * When never set, needWait reads false and waitTime reads 0.
     */
    private boolean needWait;
    private long waitTime;
    private String statusUrl;

    public FileAclBean getFileAcl() {
        return fileAcl;
    }

    public void setFileAcl(FileAclBean fileAcl) {
        this.fileAcl = fileAcl;
    }

    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public boolean isNeedWait() {
        return needWait;
    }

    public void setNeedWait(boolean needWait) {
        this.needWait = needWait;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }
}
