/*
 * Gallery that moves a single step per fling instead of sliding freely, and reports taps by
 * adapter position through its own listener interface. Each constructor enables static child
 * transformations. onSizeChanged pins the layout width to the first width the view receives.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class TransGallery extends Gallery {

    private Camera mCamera = new Camera();

    private int mWidth;
    private int mPaddingLeft;

    /**
     * Set after the first onSizeChanged, so the width is captured only once.
     */
    private boolean flag = false;

    public TransGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    public TransGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public TransGallery(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    private void setAttributesValue(Context context, AttributeSet attrs) {
        final int[] attrsArray = new int[]{
                android.R.attr.paddingLeft,
        };
        final TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        mPaddingLeft = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        return super.getChildStaticTransformation(child, t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!flag) {
            mWidth = w;
            // Writes the first width into the layout params, so from then on they hold a fixed
            // pixel width.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = mWidth;
            flag = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True when the finger ended to the right of where it went down.
        return e2.getX() > e1.getX();
    }

    /**
     * 这里MotionEvent e1：为点下时的事件，MotionEvent e2：为当前的事件 velocityX,velocityY：为当前的速度
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        // A rightward swipe maps to DPAD_LEFT and a leftward one to DPAD_RIGHT, which Gallery
        // handles as moving to the previous or next item whatever the velocity.
        if (isScrollingLeft(e1, e2)) {
            // 向左滑动
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            // 向右滑动
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        // super.onFling is never called, so no momentum scroll runs after the key step.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // pointToPosition gives a negative value when the tap is not on a child, and such taps are
        // ignored.
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        if (mListener != null && position >= 0) {
            mListener.onItemClick(position);
        }
        return false;
    }

    IOnItemClickListener mListener;


    public interface IOnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }


}
