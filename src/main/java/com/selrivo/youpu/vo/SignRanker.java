package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 签到排行中的一人：姓名和签到时间（秒）；列表顺序即名次
 */
public class SignRanker implements Serializable {

    private String name;
    private String sign_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }
}
