package com.galnovex.uap.um.binder;

/**
 * 控件与页面数据之间的绑定：dataBinding 把绑定字段的值放进控件
 */
public interface IBinder {
    void dataBinding();
}
