package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 上传应用排序/首页设置的返回：result 为 1 表示成功
 */
public class UploadAppRes implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
