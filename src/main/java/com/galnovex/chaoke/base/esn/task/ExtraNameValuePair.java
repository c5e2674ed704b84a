package com.galnovex.chaoke.base.esn.task;

import org.apache.http.NameValuePair;

/**
 * 表单参数；文件参数的 value 为本地文件路径，fileName 为上传时的文件名（空则用路径中的文件名），
 * isOriginal 为 "1" 表示原图上传
 */
public class ExtraNameValuePair implements NameValuePair {

    private String name;
    private String value;
    private String fileName;
    private String isOriginal;

    public ExtraNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ExtraNameValuePair(String name, String value, String fileName) {
        this(name, value);
        this.fileName = fileName;
    }

    public ExtraNameValuePair(String name, String value, String fileName, String isOriginal) {
        this(name, value, fileName);
        this.isOriginal = isOriginal;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
