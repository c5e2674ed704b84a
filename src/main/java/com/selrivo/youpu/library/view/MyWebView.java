package com.selrivo.youpu.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * 文档预览用的 WebView：轻点页面（按下后没有移动即抬起）时通知页面，页面据此显示/隐藏上下工具栏
 */
public class MyWebView extends WebView {

    /** 轻点页面 */
    public interface OnDownClickListener {
        /** 返回 true 表示已处理这次轻点 */
        boolean click();
    }

    private OnDownClickListener onDownClickListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDownClickListener(OnDownClickListener listener) {
        this.onDownClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (onDownClickListener != null && Math.abs(event.getX() - downX) < touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop && onDownClickListener.click()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
