package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class ShareData extends BaseShareData implements Serializable {








    private String share_type;

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
    private String imgUrl;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
