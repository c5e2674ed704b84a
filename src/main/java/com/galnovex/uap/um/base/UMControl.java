package com.galnovex.uap.um.base;

/**
 * UM 页面描述里的控件：属性按名设置、按名读取，事件按名挂监听
 */
public interface UMControl {
    void init();

    void setup();

    void setProperty(String key, String value);

    void setProperty(UMAttributeSet attrs);

    String getProperty(String key);

    void setEvent(String name, OnEventListener listener);

    /** 全部属性的文字形式 */
    String getAllProperty();
}
