package com.galnovex.chaoke.base.esn.vo;

public class SimpleFileInfo {
    /**
     * There is no no-arg constructor, so every instance starts with both values. The setters can
     * still replace them later.
     */
    public SimpleFileInfo(int fid, String filePathUrl) {
        this.fid = fid;
        this.filePathUrl = filePathUrl;
    }

    /**
     * Returns the value of fid.
     *
     * @return the value of fid
     */
    public int getFid() {
        return fid;
    }

    /**
     * Sets the value of fid.
     *
     * @param fid the fid to set
     */
    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Returns the value of filePathUrl.
     *
     * @return the value of filePathUrl
     */
    public String getFilePathUrl() {
        return filePathUrl;
    }

    /**
     * Sets the value of filePathUrl.
     *
     * @param filePathUrl the filePathUrl to set
     */
    public void setFilePathUrl(String filePathUrl) {
        this.filePathUrl = filePathUrl;
    }

    private int fid;

    private String filePathUrl;
}
