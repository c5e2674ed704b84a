package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class BaseShareData implements Serializable {
    private String shareType;

    public String getShareType() {
        return shareType;
    }
    private String content;

    public String getContent() {
        return content;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
    private String url;

    public String getUrl() {
        return url;
    }
}
