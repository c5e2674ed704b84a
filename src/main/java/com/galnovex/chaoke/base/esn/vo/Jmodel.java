package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 服务端通用返回结构: {"error_code":"0","error_description":"","tip_level":0,"data":...}
 * error_code 为 "0" 表示成功。
 */
public class Jmodel<T> implements Serializable {

    private String error_code;
    private String error_description;
    private String error;
    private int tip_level;
    private String hash;
    private int id;
    private T data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getTip_level() {
        return tip_level;
    }

    public void setTip_level(int tip_level) {
        this.tip_level = tip_level;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /** 回调的标识 (如 jsbridge 的回调 id, 上传任务 id) */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
