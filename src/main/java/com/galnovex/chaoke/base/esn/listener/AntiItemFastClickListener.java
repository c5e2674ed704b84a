package com.galnovex.chaoke.base.esn.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项防快速点击，规则同 {@link AntiFastClickListener}
 */
public abstract class AntiItemFastClickListener implements AdapterView.OnItemClickListener {

    private static long sLastClickTime;

    private final long interval;
    private final boolean global;
    private long lastClickTime;

    public AntiItemFastClickListener() {
        this(AntiFastClickListener.DEFAULT_INTERVAL, true);
    }

    public AntiItemFastClickListener(long interval, boolean global) {
        this.interval = interval;
        this.global = global;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        onValidItemClick(parent, view, position, id);
    }

    protected abstract void onValidItemClick(AdapterView<?> parent, View view, int position, long id);
}
