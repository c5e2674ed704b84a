/*
 * An ImageView that lets the user pinch, double-tap and drag an image inside a centered square
 * crop area, then capture that square as a bitmap. Every change goes through one Matrix.
 * onGlobalLayout sizes and centers the image once, onScale and ZoomAnimation scale it, and onTouch
 * pans it. Each change is followed by clampTranslation, so an image at least as large as the crop
 * area keeps covering it.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView2 extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "d";

    /**
     * 常量，放大级别
     */
    public static float maxScale = 4f;
    /**
     * The double-tap zoom-in target, recomputed on the first layout as twice fitScale.
     */
    private float mediumScale = 2f;
    /**
     * The upper bound for zooming, set to four times fitScale on the first layout. The static
     * maxScale receives the same value, so it holds the bound of the last instance laid out.
     */
    private float viewMaxScale = 4f;


    /**
     * 缩放的比例值
     */
    private float fitScale = 1.0f;

    /**
     * 第一次onGlobalLayout
     */
    private boolean initialLayout = true;

    /**
     * The last focus point (the mean of all pointers), used to compute drag deltas.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * The pointer count of the previous event; a change re-bases the focus.
     */
    private int lastPointerCount;
    private boolean isDragging;
    /**
     * Minimum movement in pixels before a drag starts, taken from the platform's scaled touch
     * slop.
     */
    private int touchSlop;

    /**
     * Scratch array that getScale reads the matrix into.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix drawMatrix = new Matrix();
    /**
     * 是否正在放大
     */
    private boolean animating;
    /**
     * Blank space left and right of the crop square.
     */
    private int horizontalPadding;

    /**
     * Computed on the first layout so that the crop area is square and vertically centered.
     */
    private int verticalPadding;

    /**
     * MATRIX scale type makes the view draw only through drawMatrix. Touches reach this view's own
     * onTouch listener.
     */
    public ZoomImageView2(Context context, AttributeSet attr) {
        super(context, attr);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap during an animation is swallowed, so two animations never step the
                // same matrix.
                if (animating) return true;
                float x = e.getX();
                float y = e.getY();
                // Toggles: below mediumScale it zooms in to mediumScale around the tap; otherwise
                // it zooms back to fitScale.
                if (getScale() < mediumScale) {
                    postDelayed(new ZoomAnimation(mediumScale, x, y), 16);
                    animating = true;
                } else {
                    postDelayed(new ZoomAnimation(fitScale, x, y), 16);
                    animating = true;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }


    /**
     * Scales toward a target around a fixed focus, one step per 16 ms post. It reposts itself
     * until the target is reached or passed, then applies a correcting step.
     */
    private class ZoomAnimation implements Runnable {
        public ZoomAnimation(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // Grows or shrinks by 7% per step depending on direction. If the current scale already
            // equals the target, it shrinks once and the correction then restores the target.
            if (getScale() < targetScale)
                stepFactor = 1.07f;
            else
                stepFactor = 0.93f;
        }

        private float targetScale;
        private float stepFactor;
        private float focusX;
        private float focusY;

        public void run() {
            drawMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            clampTranslation();
            setImageMatrix(drawMatrix);


            float currentScale = getScale();
            boolean shouldContinue = false;
            if (stepFactor > 1 && currentScale < targetScale)
                shouldContinue = true;
            else if (stepFactor < 1 && targetScale < currentScale)
                shouldContinue = true;

            // For example, going from scale 1 to 2, the scale reaches about 2.105 (1.07^11) after
            // eleven steps. The loop then stops and the final step multiplies by about 0.95 to
            // land exactly on 2.
            if (shouldContinue) {
                postDelayed(this, 16);
            } else {
                float correctedScale = targetScale / currentScale;
                drawMatrix.postScale(correctedScale, correctedScale, focusX, focusY);
                clampTranslation();
                setImageMatrix(drawMatrix);
                // Clearing the flag lets the next double tap start a new animation.
                animating = false;
            }
        }
    }

    /**
     * Detects double taps; it sees each touch before the scale detector does.
     */
    private GestureDetector gestureDetector;


    public ZoomImageView2(Context context) {
        this(context, null);
    }


    /**
     * Applies the pinch factor only when it moves the scale toward a bound not yet reached. It
     * trims the factor so the result stays between fitScale and viewMaxScale. For example, at
     * scale 3.8 with a 4 maximum, a factor of 1.1 would give 4.18, so the factor becomes 4/3.8,
     * about 1.053.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = getScale();
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        if (getDrawable() == null) return true;
        if (scale < viewMaxScale && scaleFactor > 1 || scale > fitScale && scaleFactor < 1) {
            if (scaleFactor * scale < fitScale) {
                scaleFactor = fitScale / scale;
            }
            if (scaleFactor * scale > viewMaxScale) {
                scaleFactor = viewMaxScale / scale;
            }
            drawMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            clampTranslation();
            setImageMatrix(drawMatrix);
        }

        return true;
    }


    /**
     * Maps the drawable's intrinsic bounds through drawMatrix to get the image's rectangle in view
     * coordinates. With no drawable the rectangle stays empty.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = drawMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A consumed double tap ends handling of this event, so neither scaling nor panning sees
        // it.
        if (gestureDetector.onTouchEvent(motionEvent)) return true;
        scaleDetector.onTouchEvent(motionEvent);

        //获取当前事件的个数，1说明单指，>1说明双指
        int pointerCount = motionEvent.getPointerCount();
        float x = 0;
        float y = 0;
        // Averages all pointers, so a two-finger gesture pans by its midpoint.
        for (int i = 0; i < pointerCount; i++) {
            x += motionEvent.getX(i);
            y += motionEvent.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        // When the finger count changes, dragging resets and the focus is re-based. Otherwise the
        // jump of the average point would be applied as a drag.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 移动事件
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                // Once the slop is exceeded, dragging stays on until the pointer count changes.
                if (!isDragging) {
                    isDragging = isBeyondSlop(dx, dy);
                }
                if (isDragging && getDrawable() != null) {
                    RectF rect = getMatrixRectF();

                    // Along an axis where the image fits inside the crop area, the movement is
                    // dropped.
                    if (rect.width() <= (getWidth() - horizontalPadding * 2))
                        dx = 0;
                    if (rect.height() <= getHeight() - verticalPadding * 2)
                        dy = 0;

                    drawMatrix.postTranslate(dx, dy);
                    clampTranslation();
                    setImageMatrix(drawMatrix);
                }
                lastFocusX = x;
                lastFocusY = y;
                break;

            // 单指和双指抬起事件是一样的
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zero matches no real pointer count, so the next event re-bases the focus.
                lastPointerCount = 0;
                break;
        }
        return true;
    }


    /**
     * 获取当前的放大比例
     *
     * @return
     */
    public final float getScale() {
        // Reads only the x scale. Every postScale in this class uses equal x and y factors, so
        // this value stands for both.
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered while the view is attached and removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Does its work once, on the first layout that has a drawable; earlier layouts return
        // early and keep waiting.
        if (initialLayout) {
            Drawable d = getDrawable();
            if (d == null) return;
            //竖直方向的边距
            verticalPadding = (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();

            // Example: for a 1080×1920 view with horizontalPadding 0, verticalPadding is 420 and
            // the crop area is 1080×1080. A narrow, tall 540×1600 image takes this branch, giving
            // fitScale = 1080/540 = 2, which fills the width.
            if (drawableWidth < getWidth() - horizontalPadding * 2
                    && drawableHeight > getHeight() - verticalPadding * 2) {
                //横向拉伸
                fitScale = (getWidth() * 1.f - horizontalPadding * 2) / drawableWidth;
            }
            if (drawableHeight < getHeight() - verticalPadding * 2 && drawableWidth > getWidth() - horizontalPadding * 2) {
                //纵向拉伸
                fitScale = (getHeight() * 1.f - verticalPadding * 2) / drawableHeight;
            }
            // When both sides are smaller, the larger ratio is used so the image covers the whole
            // square; an 800×600 image gets max(1.35, 1.8) = 1.8. If no branch matches, for
            // instance when both sides are larger or a side equals the area exactly, the earlier
            // fitScale is kept.
            if (drawableWidth < getWidth() - horizontalPadding * 2
                    && drawableHeight < getHeight() - verticalPadding * 2) {
                float widthScale = (getWidth() * 1.f - horizontalPadding * 2) / drawableWidth;
                float heightScale = (getHeight() * 1.f - verticalPadding * 2) / drawableHeight;
                fitScale = Math.max(widthScale, heightScale);
            }
            // The double-tap target and the zoom limit both derive from the fitScale in use here.
            mediumScale = fitScale * 2;
            viewMaxScale = fitScale * 4;
            maxScale = viewMaxScale;

            //将图片移动到屏幕中央
            drawMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            // Scaling around the view center after centering keeps the image centered. The integer
            // division can leave it half a pixel off.
            drawMatrix.postScale(fitScale, fitScale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(drawMatrix);
            // Clearing the flag stops later layouts from stacking another translate and scale onto
            // drawMatrix.
            initialLayout = false;


            // When the image exceeds the crop area on both sides, it is shown at the earlier
            // fitScale (1.0 the first time). fitScale is replaced only afterwards, so it becomes
            // the pinch lower bound and the double-tap return target, while mediumScale and
            // viewMaxScale keep their values. For example, a 2160×2160 image in a 1080 square gets
            // 0.5.
            if (drawableWidth > getWidth() - horizontalPadding * 2
                    && drawableHeight > getHeight() - verticalPadding * 2) {
                float wscale = (getWidth() * 1.f - horizontalPadding * 2) / drawableWidth;
                float hscale = (getHeight() * 1.f - verticalPadding * 2) / drawableHeight;
                fitScale = Math.max(wscale, hscale);
            }
        }
    }


    /**
     * Renders the whole view into a bitmap, then crops a square starting at (horizontalPadding,
     * verticalPadding). Its side is the view width minus both paddings, matching the crop area set
     * up on layout.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap)); //获取图片

        Bitmap b1;
        b1 = Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding, getWidth() - horizontalPadding * 2,
                getWidth() - horizontalPadding * 2);
        return b1;
    }


    /**
     * Shifts the image so that along any axis where it is at least as large as the crop area, no
     * gap opens inside that area. For example, with a 0–1080 crop and an image spanning 50–1250,
     * deltaX is −50. Axes where the image is smaller are left alone, and the 0.01 tolerance
     * absorbs float error after scaling back to an exact fit.
     */
    private void clampTranslation() {
        RectF rect = getMatrixRectF();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;


        if (rect.width() + 0.01 >= viewWidth - horizontalPadding * 2) {
            if (rect.left > horizontalPadding)
                deltaX = -rect.left + horizontalPadding;
            if (rect.right < viewWidth - horizontalPadding)
                deltaX = viewWidth - horizontalPadding - rect.right;
        }


        if (rect.height() + 0.01 >= viewHeight - verticalPadding * 2) {
            if (rect.top > verticalPadding)
                deltaY = -rect.top + verticalPadding;
            if (rect.bottom < viewHeight - verticalPadding)
                deltaY = viewHeight - verticalPadding - rect.bottom;
        }


        drawMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isBeyondSlop(float deltaX, float deltaY) {
        // Compares the Euclidean length of the move with touchSlop.
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
    }

    /**
     * Call this before the first layout with a drawable, because verticalPadding and fitScale are
     * derived from it only then.
     */
    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }
}
