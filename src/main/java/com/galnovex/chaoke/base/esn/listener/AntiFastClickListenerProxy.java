package com.galnovex.chaoke.base.esn.listener;

import android.view.View;

/**
 * 给已有的 OnClickListener 加上防快速点击
 */
public class AntiFastClickListenerProxy extends AntiFastClickListener {

    private final View.OnClickListener target;

    public AntiFastClickListenerProxy(View.OnClickListener target) {
        this.target = target;
    }

    public AntiFastClickListenerProxy(View.OnClickListener target, long interval, boolean global) {
        super(interval, global);
        this.target = target;
    }

    @Override
    protected void onValidClick(View v) {
        target.onClick(v);
    }
}
