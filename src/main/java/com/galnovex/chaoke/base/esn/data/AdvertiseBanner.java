package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class AdvertiseBanner implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
    private int type;

    public int getType() {
        return type;
    }
    private String resource;

    public String getResource() {
        return resource;
    }
}
