package com.galnovex.uap.um.base;

/**
 * 能挂事件监听的控件：事件名（如 "onsearch"）不分大小写
 */
public interface UMEventListener {
    void setEvent(String name, OnEventListener listener);
}
