/*
 * Holds one download's request and progress state as a mutable, serializable bean: source URL,
 * file name, size, bytes done, percentage, state code, batch-edit UI flags, and optional custom
 * headers, form or JSON body. It satisfies DownloadFileInfo by mapping getName, getDownUrl, getExt
 * and getSize onto its own fields, and it always returns an empty file path. Nothing is validated
 * or derived: every setter stores its argument as given, and the pause, show and checked flags
 * each have two setters that write the same field.
 */
package com.galderel.http.download;

import java.io.Serializable;
import java.util.Map;

/**
 * 下载请求文件实体
 */
public class DownLoadData implements DownloadFileInfo, Serializable {
    private String filename; //文件名
    private String url; // 文件下载路径
    private long size; //文件大小
    /**
     * Whole percent as passed in. Nothing here keeps it within 0 to 100 or recomputes it from
     * compeleteSize and size, so 512 of 2048 bytes reads as 25 only if a caller sets 25.
     */
    private int progress; //下载进度 百分比
    private int id;//下载的ID
    /**
     * The constructors document this as the download state, but it is stored without checking
     * against the DownloadStatus codes.
     */
    private int type;
    private int fileType;
    private String header;//自定义请求头
    /**
     * Flags that header holds a custom request header; only the two-argument constructor sets both
     * fields together.
     */
    private boolean isHeader = false;
    private long time;
    private long compeleteSize;  //已下载
    private boolean isShow;//是否显示批量编辑按钮
    private boolean isChecked = false;//是否被批量选中
    /**
     * Starts true, so a newly built object reports paused until setPause(false) or
     * setIsPause(false) is called.
     */
    private boolean isPause = true;//是否暂停
    private String randomId;

    private String filets;
    private String fileext;
    private int    extflag = 9;
    private String secretKey;
    private String fid;
    private String fileCode;

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public int getExtflag() {
        return extflag;
    }

    public void setExtflag(int extflag) {
        this.extflag = extflag;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Writes the same field as setPause below; the two are interchangeable.
     */
    public void setIsPause(boolean pause) {
        isPause = pause;
    }

    /** The property form that Kotlin callers use (data.isPause = ...). */
    public void setPause(boolean pause) {
        isPause = pause;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Writes the same field as setShow; either may be used.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the same field as setChecked; either may be used.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCompeleteSize() {
        return compeleteSize;
    }

    /**
     * Byte count done so far; it is not compared against size, so nothing stops it from exceeding
     * the total.
     */
    public void setCompeleteSize(long compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * Leaves every field at its default: null strings and maps, zero numbers, isPause true,
     * isChecked and isHeader false, extflag 9.
     */
    public DownLoadData() {
    }

    /**
     * @param filename      下载文件名
     * @param size          文件大小
     * @param compeleteSize 已完成下载的大小
     * @param url           文件下载路径
     * @param time          下载时间
     * @param type          下载状态
     */
    public DownLoadData(String filename, long size, long compeleteSize, String url, long time, int progress, int type, int fileType, String rundomId) {
        // id is not assigned here and stays 0, and fid, fileext and the request extras stay null.
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = rundomId;
        this.fileType = fileType;
    }

    public DownLoadData(String filename, long size, long compeleteSize, String url, long time, int progress, int type, int fileType, String rundomId, String filets) {
        // Same assignments as the nine-argument constructor plus filets; id likewise stays 0.
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = rundomId;
        this.fileType = fileType;
        this.filets = filets;
    }

    public DownLoadData(boolean isHeader, String header) {
        // Only the header pair is set; url, filename and the rest keep their defaults.
        this.isHeader = isHeader;
        this.header = header;
    }

    /**
     * @param filename      下载文件名
     * @param size          文件大小
     * @param compeleteSize 已完成下载的大小
     * @param url           文件下载路径
     * @param time          下载时间
     * @param type          下载状态
     * @param progress      下载进度
     * @param rundomId      随机ID
     */
    public DownLoadData(int id, String filename, long size, long compeleteSize, String url, long time, int progress, int type, int fileType, String rundomId) {
        // The only constructor that assigns id.
        this.id = id;
        this.fileType = fileType;
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = rundomId;
    }

    private String readDownUrl;
    /**
     * Serializing this object also serializes these maps, so any map assigned here must itself be
     * serializable or the write fails.
     */
    private Map<String, String> headers;
    private Map<String, String> formBody;
    private String jsonBody;


    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFilets() {
        return filets;
    }

    public void setFilets(String filets) {
        this.filets = filets;
    }

    public String getReadDownUrl() {
        return readDownUrl;
    }

    public void setReadDownUrl(String readDownUrl) {
        this.readDownUrl = readDownUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getFormBody() {
        return formBody;
    }

    public void setFormBody(Map<String, String> formBody) {
        this.formBody = formBody;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public String getExt() {
        // Returns the same fileext field as getFileext.
        return fileext;
    }

    @Override
    public String getDownUrl() {
        // Returns url, not readDownUrl, so setReadDownUrl does not change the address reported
        // here.
        return url;
    }

    @Override
    public String getName() {
        return filename;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getFilepath() {
        // No path is stored, so this returns an empty string whatever the other fields hold.
        return "";
    }

}
