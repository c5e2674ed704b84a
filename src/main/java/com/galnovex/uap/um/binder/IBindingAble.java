package com.galnovex.uap.um.binder;

/**
 * 可以绑定页面数据的控件
 */
public interface IBindingAble {

    /** parseXML 为 true 时按控件的属性（bindfield）重新建立绑定 */
    IBinder getBinder(boolean parseXML);

    IBinder getBinder();

    void setBinder(IBinder binder);
}
