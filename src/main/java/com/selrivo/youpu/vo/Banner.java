package com.selrivo.youpu.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 工作台自定义轮播图：图片、点击打开的网页、排序位置（place，数字字符串）
 */
public class Banner implements Serializable {

    private String id;
    private String pic;
    private String url;
    private String place;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /** 两组轮播图的数量和每一项（图片、地址、位置）都相同时为 true */
    public static boolean bannerEquals(List<Banner> a, List<Banner> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Banner x = a.get(i);
            Banner y = b.get(i);
            if (x == null || y == null) {
                if (x != y) {
                    return false;
                }
                continue;
            }
            if (!TextUtils.equals(x.pic, y.pic) || !TextUtils.equals(x.url, y.url)
                    || !TextUtils.equals(x.place, y.place)) {
                return false;
            }
        }
        return true;
    }
}
