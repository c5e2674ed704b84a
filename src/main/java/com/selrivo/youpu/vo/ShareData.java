package com.selrivo.youpu.vo;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板的一项：名称、图标，以及第三方平台（分享给同事/社区时为空）
 */
public class ShareData {

    private String name;
    private int icon;
    private SHARE_MEDIA media;

    public ShareData(String name, int icon, SHARE_MEDIA media) {
        this.name = name;
        this.icon = icon;
        this.media = media;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }
}
