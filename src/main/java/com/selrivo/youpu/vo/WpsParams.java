package com.selrivo.youpu.vo;

/**
 * 网页要求用 WPS 打开的文件：Base64 的文件内容、文件名、大小，以及是否只读（"1" 或 "true"）
 */
public class WpsParams {

    private String fileData;
    private String fileName;
    private String fileBytes;
    private String isReadOnly;

    public static WpsParams newInstance() {
        return new WpsParams();
    }

    public String getFileData() {
        return fileData;
    }

    public WpsParams setFileData(String fileData) {
        this.fileData = fileData;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public WpsParams setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileBytes() {
        return fileBytes;
    }

    public WpsParams setFileBytes(String fileBytes) {
        this.fileBytes = fileBytes;
        return this;
    }

    public WpsParams setIsReadOnly(String isReadOnly) {
        this.isReadOnly = isReadOnly;
        return this;
    }

    public boolean isReadOnly() {
        return "1".equals(isReadOnly) || "true".equalsIgnoreCase(isReadOnly);
    }
}
