package com.galnovex.sns.im.zxing.entity;

import android.graphics.Bitmap;

/**
 * 生成的二维码：图片和它编码的地址
 */
public class YYQrcode {

    private Bitmap qrcode;
    private String uri;

    public YYQrcode() {
    }

    public YYQrcode(Bitmap qrcode, String uri) {
        this.qrcode = qrcode;
        this.uri = uri;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
