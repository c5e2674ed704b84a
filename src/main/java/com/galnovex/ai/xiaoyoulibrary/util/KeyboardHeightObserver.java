/*
 * Detects the soft keyboard showing or hiding by measuring the window's visible height on every
 * global layout pass of the decor view. The first pass only records a baseline. Later passes
 * compare against that baseline and report jumps of more than 200 pixels to the listener, which
 * observe attaches right after construction.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Desc 监听软键盘高度
 */
public class KeyboardHeightObserver {

    private View decorView;

    private KeyboardListener listener;

     /**
      * The last accepted visible height in pixels; 0 means no layout pass has been seen yet.
      */
     int lastVisibleHeight;

    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect rect = new Rect();
                        // DecorView即为activity的顶级view 通过getWindowVisibleDisplayFrame
                        // 方法可以获取到程序显示的区域 除去最上面状态栏的高度
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.height();
                        // 首次回调，仅记录可见区域高度
                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }
                        // 如果前后高度一样，说明可见区域没有变化过
                        if (lastVisibleHeight == visibleHeight) {
                            return;
                        }

                        // For example, with a baseline of 1920 and a visible height of 1100, the
                        // drop of 820 reports onKeyboardShown(820) and moves the baseline to 1100.
                        // Changes of 200 or less neither report nor move the baseline, so several
                        // small changes can add up to one report later.
                        if ((lastVisibleHeight - visibleHeight) > 200) { // 说明键盘是显示状态
                            if (listener != null) {
                                listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                            return;
                        } else if (visibleHeight - lastVisibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                            return;
                        }
                    }
                });
    }

    /**
     * Private, so observe is the only way to attach a listener.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    /**
     * Nothing is returned or stored; the tree observer's layout listener holds the new instance.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        new KeyboardHeightObserver(activity).setListener(listener);
    }
}
