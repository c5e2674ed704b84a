package com.galnovex.chaoke.base.esn.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防快速点击：距上次有效点击不足 interval 毫秒的点击被丢弃。global 为 true 时所有全局监听共用一个上次点击时间
 * （防止连点打开两个页面），为 false 时只和本监听自己的上次点击比较。
 */
public abstract class AntiFastClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 500;

    private static long sLastClickTime;

    private final long interval;
    private final boolean global;
    private long lastClickTime;

    public AntiFastClickListener() {
        this(DEFAULT_INTERVAL, true);
    }

    public AntiFastClickListener(long interval, boolean global) {
        this.interval = interval;
        this.global = global;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long last = global ? sLastClickTime : lastClickTime;
        if (last != 0 && now - last < interval) {
            return;
        }
        if (global) {
            sLastClickTime = now;
        } else {
            lastClickTime = now;
        }
        onValidClick(v);
    }

    protected abstract void onValidClick(View v);
}
