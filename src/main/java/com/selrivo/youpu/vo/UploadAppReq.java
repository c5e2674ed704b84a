package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 上传的一个应用：应用 id 和是否放在首页（is_home，"1" 为是）
 */
public class UploadAppReq implements Serializable {

    private String id;
    private String is_home;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_home() {
        return is_home;
    }

    public void setIs_home(String is_home) {
        this.is_home = is_home;
    }
}
