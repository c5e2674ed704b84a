/*
 * Throttles item clicks from AppExtendLinearLayout: onItemClick drops any click that arrives less
 * than the interval after the last accepted one, and passes each accepted click to the subclass
 * through onValidClick, so subclasses implement onValidClick instead of onItemClick.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.view.View;
import android.widget.AdapterView;

public abstract class AntiFastClickAppExtendClickedListener implements AppExtendLinearLayout.OnAppExtendClickedListener {

    /**
     * 默认间隔值：1000ms，即1秒
     */
    public static final long INTERVAL = 1000;

    /**
     * 最近一次点击事件的时间
     */
    private long mLastClickTime;

    /**
     * 间隔值
     */
    private final long mInterval;

    /**
     * 构造方法
     */
    public AntiFastClickAppExtendClickedListener() {
        this(INTERVAL);
    }

    /**
     * 构造方法
     *
     * @param interval 间隔值（单位：毫秒ms）
     */
    public AntiFastClickAppExtendClickedListener(final long interval) {
        mInterval = interval;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mLastClickTime starts at 0, so the first click always passes; with 1000 ms, an accept at
        // 5000 drops a click at 5600 and accepts one at 6000.
        if (System.currentTimeMillis() - mLastClickTime < mInterval) {
            return;
        }

        // Only accepted clicks move the window, so repeated rapid taps cannot keep extending it.
        mLastClickTime = System.currentTimeMillis();

        onValidClick(parent, view, position, id);
    }

    /**
     * 非快速点击，有效的点击事件
     */
    protected abstract void onValidClick(AdapterView<?> parent, View view, int position, long id);
}
