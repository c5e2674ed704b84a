package com.galnovex.uap.um.binder;

/**
 * 持有页面数据并能把数据绑定到控件上的一方（如 UMActivity）
 */
public interface IBinderGroup {

    /** 把页面数据重新绑定到控件 */
    void dataBinding();
}
