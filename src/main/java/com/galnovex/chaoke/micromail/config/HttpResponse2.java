package com.galnovex.chaoke.micromail.config;

import com.galnovex.chaoke.micromail.picker.MediaPickerSettings;

/**
 * 写邮件页读取附件选择设置的入口: 相机/相册页面 (HttpConfig) 与其返回结果的读法 (MediaResultConfig),
 * 两者都来自宿主应用注册到 MediaPickerSettings 的设置, 未注册时为 null。
 */
public class HttpResponse2 {

    private static final HttpResponse2 instance = new HttpResponse2();

    public static HttpResponse2 getInstance() {
        return instance;
    }

    private HttpResponse2() {
    }

    public HttpConfig getHttpConfig() {
        MediaPickerSettings settings = MediaPickerSettings.getInstance();
        return settings.getPageProvider() == null ? null : new HttpConfig(settings.getPageProvider());
    }

    public MediaResultConfig getMediaResultConfig() {
        MediaPickerSettings settings = MediaPickerSettings.getInstance();
        return settings.getPickerOptions() == null ? null : new MediaResultConfig(settings.getPickerOptions());
    }
}
