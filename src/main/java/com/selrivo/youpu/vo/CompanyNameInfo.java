package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 当前空间（公司）的名称
 */
public class CompanyNameInfo implements Serializable {

    private String qzName;

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }
}
