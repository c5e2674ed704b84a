package com.galnovex.chaoke.micromail.config;

import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.micromail.picker.MediaPageProvider;

import java.util.List;

/**
 * 写邮件页打开的相机/相册页面, 由宿主应用的 MediaPageProvider 提供
 */
public class HttpConfig {
    private final MediaPageProvider provider;

    HttpConfig(MediaPageProvider provider) {
        this.provider = provider;
    }

    public Class getCameraActivityClass() {
        return provider.getCameraActivityClass();
    }

    /** 相册页面, images 为邮件中已有的图片 (在相册中显示为已选) */
    public Intent createGalleryIntent(Context context, List<MemailFile> images) {
        return provider.getAlbumIntent(context, images);
    }
}
