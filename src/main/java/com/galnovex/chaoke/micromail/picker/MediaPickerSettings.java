package com.galnovex.chaoke.micromail.picker;

/**
 * 文件选择相关设置: 宿主应用启动时注册页面和参数, 邮件模块选择附件时读取
 */
public class MediaPickerSettings {

    private static volatile MediaPickerSettings instance;

    private MediaPageProvider pageProvider;
    private MediaPickerOptions pickerOptions;

    public static MediaPickerSettings getInstance() {
        if (instance == null) {
            synchronized (MediaPickerSettings.class) {
                if (instance == null) {
                    instance = new MediaPickerSettings();
                }
            }
        }
        return instance;
    }

    private MediaPickerSettings() {
    }

    public MediaPickerSettings setPageProvider(MediaPageProvider pageProvider) {
        this.pageProvider = pageProvider;
        return this;
    }

    public MediaPickerSettings setPickerOptions(MediaPickerOptions pickerOptions) {
        this.pickerOptions = pickerOptions;
        return this;
    }

    public MediaPageProvider getPageProvider() {
        return pageProvider;
    }

    public MediaPickerOptions getPickerOptions() {
        return pickerOptions;
    }
}
