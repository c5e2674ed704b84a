/*
 * Extends ScrollView so that pulling down while it is scrolled to the top enlarges a chosen header
 * view instead of scrolling, then springs the view back when the finger lifts.
 * onInterceptTouchEvent claims mostly downward drags. onTouchEvent turns the pull below its
 * starting point into extra width for setZoom. On release or cancel, replyView animates that extra
 * width back to zero through setZoom. The header's first positive measured size is cached, and
 * every zoom is computed from it.
 */
package com.galnovex.chaoke.base.esn.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class TopZoomScrollView extends ScrollView {

    /**
     * Last touch point seen by onInterceptTouchEvent; it is reset on ACTION_DOWN and moved only
     * when a drag is intercepted.
     */
    private float mLastY;
    private float mLastX;
    /**
     * Touch Y where zooming started; the pull distance is measured from here.
     */
    private float y = 0;
    private View zoomView;//需要缩放的View
    /**
     * Base size of zoomView, taken from its first positive measurement and then kept fixed, so
     * zooms never build on each other.
     */
    private int zoomViewWidth = 0;
    private int zoomViewHeight = 0;
    // 记录是否正在放大
    private boolean mScaling = false;

    // 控制放大倍率
    private float mScaleRatio = 1.2f;
    // 最大放大倍数
    private float mScaleTimes = 5f;
    // 回弹时长系数
    private float mReplyRatio = 0.5f;

    public TopZoomScrollView(Context context) {
        super(context);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomView(View zoomView) {//设置要放大的view
        this.zoomView = zoomView;
    }

    public void setmScaleRatio(float scaleRatio) {
        this.mScaleRatio = scaleRatio;
    }

    public void setmScaleTimes(float scaleTimes) {
        this.mScaleTimes = scaleTimes;
    }

    public void setmReplyRatio(float replyRatio) {
        this.mReplyRatio = replyRatio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only runs when the view is inflated from XML.
        setOverScrollMode(OVER_SCROLL_NEVER);//不显示拉伸效果
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measurement is retried on each event until the view has been laid out with a nonzero
        // size; until then every touch goes straight to the ScrollView.
        if (zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {
            zoomViewWidth = zoomView.getMeasuredWidth();
            zoomViewHeight = zoomView.getMeasuredHeight();
        }
        if (zoomView != null && zoomViewWidth > 0 && zoomViewHeight > 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!mScaling) {
                        // While not zooming, the baseline follows the finger at the top, so the
                        // first move gives distance 0 and zooming starts without a jump. Away from
                        // the top the event falls through to normal scrolling.
                        if (getScrollY() == 0) {
                            y = event.getY();
                        } else {
                            break;
                        }
                    }
                    // Example: with ratio 1.2, dragging 50 px below the baseline gives 60 px of
                    // extra width. An upward drag gives a negative value and is handed to the
                    // ScrollView.
                    int distance = (int) ((event.getY() - y) * mScaleRatio);
                    if (distance < 0) {
                        break;
                    }
                    mScaling = true;
                    setZoom(distance);
                    if (onScrollListener != null)
                        onScrollListener.onScrollStateChanged(this);
                    // Consuming the move keeps the ScrollView from scrolling while the header
                    // grows.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    mScaling = false;
                    // Springs back from the current width; unlike cancel, the listener is not
                    // notified here.
                    replyView();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    mScaling = false;
                    replyView();
                    if (onScrollListener != null)
                        onScrollListener.onScrollStateChanged(this);
                    break;
                default:
                    break;
            }
            // IllegalArgumentException from the framework handler is logged, and the event is
            // reported as unhandled.
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    // 回弹动画，使用的是ValueAnimator
    private void replyView() {
        // Extra width over the base. For example, measured 460 on a base of 400 gives 60, which
        // animates down to 0 over 60 × 0.5 = 30 ms at the default ratio.
        float finalPos = zoomView.getMeasuredWidth() - zoomViewWidth;
        ValueAnimator anim = ObjectAnimator.ofFloat(finalPos, 0.0F).setDuration((long) (finalPos * mReplyRatio));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rewrites the layout params, so the view shrinks back with the same
                // centring it had while being pulled.
                setZoom((Float) animation.getAnimatedValue());
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * 这个函数用于将zoomView进行缩放
     *
     * @param rate 在原宽度上增加的宽度
     */
    private void setZoom(float rate) {
        // Scale relative to the base width; base 400 with rate 60 gives 1.15. Above mScaleTimes
        // the params are left unchanged, so the view stops growing at that factor.
        float f = (zoomViewWidth + rate) / (float) zoomViewWidth;
        if (f > mScaleTimes)
            //不能无限放大缩小。超出预定范围直接返回
            return;
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.width = (int) (zoomViewWidth + rate);
        // Height keeps the aspect ratio. The equal negative margins (-30 each in the example)
        // extend the view evenly past both sides so it stays centred. The params must be
        // MarginLayoutParams, or the cast fails.
        lp.height = (int) (zoomViewHeight * ((zoomViewWidth + rate) / zoomViewWidth));
        ((MarginLayoutParams) lp).setMargins(-(lp.width - zoomViewWidth) / 2, 0, -(lp.width - zoomViewWidth) / 2, 0);
        // 设置缩放的时候，保持水平居中
        zoomView.setLayoutParams(lp);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards every scroll offset change to the listener, if one is set.
        if (onScrollListener != null)
            onScrollListener.onScroll(l, t, oldl, oldt);
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float dX = moveX - mLastX;
                float dY = moveY - mLastY;
                float dYa = Math.abs(dY);
                // Intercepts only drags of more than 10 px that are mainly vertical and downward,
                // so onTouchEvent can zoom. Horizontal or upward moves are left to super and to
                // the children.
                if (dYa > 10f && dYa > Math.abs(dX) && dY >= 1f) {
                    mLastX = moveX;
                    mLastY = moveY;
                    return true;
                }
                break;
            default:
                break;
        }
        // IllegalArgumentException from the framework is swallowed, and the event is not
        // intercepted.
        try{
            return super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException ex){
        }
        return false;
    }


    public interface OnScrollListener {
        void onScrollStateChanged(ScrollView view);

        void onScroll(int l, int t, int oldl, int oldt);
    }

}
