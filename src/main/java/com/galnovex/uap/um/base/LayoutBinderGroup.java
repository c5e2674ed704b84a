package com.galnovex.uap.um.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.binder.IBinderGroup;

/**
 * 容器控件：数据重新绑定时交给里面的各个子容器
 */
public class LayoutBinderGroup extends LinearLayout implements IBinderGroup {

    public LayoutBinderGroup(Context context) {
        super(context);
    }

    @Override
    public void dataBinding() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IBinderGroup) {
                ((IBinderGroup) child).dataBinding();
            }
        }
    }
}
