package com.selrivo.youpu.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 签到记录的一页：记录列表和取下一页用的 key
 */
public class SignerRecord implements Serializable {

    private String key;
    private List<Signer> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Signer> getList() {
        return list;
    }

    public void setList(List<Signer> list) {
        this.list = list;
    }
}
