package com.selrivo.youpu.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 应用首页的配置：顶部网页（adH5.h5 为 1 时显示 h5Url）和轮播图
 */
public class H5AndBanner implements Serializable {

    private AdH5 adH5;
    private List<Banner> banner;

    public AdH5 getAdH5() {
        return adH5;
    }

    public void setAdH5(AdH5 adH5) {
        this.adH5 = adH5;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public static class AdH5 implements Serializable {
        private int h5;
        private String h5Url;

        public int getH5() {
            return h5;
        }

        public void setH5(int h5) {
            this.h5 = h5;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }
    }
}
