/*
 * Supplies the YYQrcode to show; TAG holds the interface's simple name.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.zxing.entity.YYQrcode;

public interface IQRCodeListener {
    String TAG = IQRCodeListener.class.getSimpleName();

    /**
     * 显示二维码的数据
     *
     * @return
     */
    public YYQrcode getYyQrcode();
}
