package com.galnovex.uap.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * 侧滑菜单容器：子 view 按 UmpSlidingView 的类型摆放，LEFT 菜单在左、RIGHT 菜单在右，MAIN 盖在上面。
 * 横向拖动主界面露出菜单（最多到菜单宽度），松手时超过一半就停在打开处，否则合上
 */
public class UmpSlidingLayout extends FrameLayout {

    public enum SlidingViewType {
        MAIN, LEFT, RIGHT
    }

    /** 能放进侧滑容器的 view */
    public interface UmpSlidingView {
        SlidingViewType getSlidingType();
    }

    /** "left"、"right"（不分大小写）为菜单，其余为主界面 */
    public static SlidingViewType getSlidingType(String value) {
        if (value == null) {
            return SlidingViewType.MAIN;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "left":
                return SlidingViewType.LEFT;
            case "right":
                return SlidingViewType.RIGHT;
            default:
                return SlidingViewType.MAIN;
        }
    }

    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public UmpSlidingLayout(Context context) {
        this(context, null);
    }

    public UmpSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View find(SlidingViewType type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UmpSlidingView && ((UmpSlidingView) child).getSlidingType() == type) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        View leftMenu = find(SlidingViewType.LEFT);
        View rightMenu = find(SlidingViewType.RIGHT);
        if (leftMenu != null) {
            leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(), leftMenu.getMeasuredHeight());
        }
        if (rightMenu != null) {
            rightMenu.layout(width - rightMenu.getMeasuredWidth(), 0, width, rightMenu.getMeasuredHeight());
        }
        View main = find(SlidingViewType.MAIN);
        if (main != null) {
            main.bringToFront();
        }
    }

    public void openLeft() {
        slideTo(menuWidth(SlidingViewType.LEFT));
    }

    public void openRight() {
        slideTo(-menuWidth(SlidingViewType.RIGHT));
    }

    public void close() {
        slideTo(0);
    }

    public boolean isOpen() {
        View main = find(SlidingViewType.MAIN);
        return main != null && main.getTranslationX() != 0;
    }

    private int menuWidth(SlidingViewType type) {
        View menu = find(type);
        return menu == null ? 0 : menu.getWidth();
    }

    private void slideTo(float x) {
        View main = find(SlidingViewType.MAIN);
        if (main != null) {
            main.animate().translationX(x).setDuration(200).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View main = find(SlidingViewType.MAIN);
        if (main == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = main.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = find(SlidingViewType.MAIN);
        if (main == null) {
            return super.onTouchEvent(ev);
        }
        int leftWidth = menuWidth(SlidingViewType.LEFT);
        int rightWidth = menuWidth(SlidingViewType.RIGHT);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + ev.getX() - downX;
                main.setTranslationX(Math.max(-rightWidth, Math.min(leftWidth, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float t = main.getTranslationX();
                if (t > 0 && t > leftWidth / 2f) {
                    openLeft();
                } else if (t < 0 && -t > rightWidth / 2f) {
                    openRight();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
