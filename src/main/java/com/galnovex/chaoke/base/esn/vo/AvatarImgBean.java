package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AvatarImgBean implements Serializable {
    private String imgpath;

    public String getImgpath() {
        return imgpath;
    }
    private String memberMap;

    public String getMemberMap() {
        return memberMap;
    }
}
