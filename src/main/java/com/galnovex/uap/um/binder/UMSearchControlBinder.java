package com.galnovex.uap.um.binder;

import android.content.Context;

import com.galnovex.uap.um.control.UMSearchControl;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 搜索框与页面数据的绑定：控件的 bindfield 属性给出字段，字段的值作为搜索关键字
 */
public class UMSearchControlBinder implements IBinder {
    private final UMSearchControl control;

    public UMSearchControlBinder(UMSearchControl control) {
        this.control = control;
    }

    @Override
    public void dataBinding() {
        String field = control.getProperty("bindfield");
        Context context = control.getContext();
        if (field == null || !(context instanceof UMActivity)) {
            return;
        }
        String value = ((UMActivity) context).getUMContext().getString(field);
        if (value != null) {
            control.setProperty("keyword", value);
        }
    }
}
