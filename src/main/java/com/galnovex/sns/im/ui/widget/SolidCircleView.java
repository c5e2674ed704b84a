/*
 * Both shapes are placed from the view's top-left corner and sized only from the radius and
 * padding values, never from the measured view size. Colors come from XML attributes or defaults
 * and can be changed later. Changing the padding or the radius rebuilds the rectangles through
 * init(), while a color change only redraws. With the defaults (radius 22, padding 8) the outer
 * square spans 0 to 38 px and the inner square spans 8 to 30 px.
 */
package com.galnovex.sns.im.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.sns.im.R;

/**
 * Draws a rounded outer shape in the border color with a solid shape inset by viewPadding on every
 * side; both rectangles are sized in init(), again when the padding or radius is set.
 */
public class SolidCircleView extends View {
    /**
     * These field initializers give the one-argument constructor its defaults.
     */
    private int viewBorderColor = DEFAULT_VIEW_BORDER_COLOR;
    private int viewPadding = DEFAULT_VIEW_PADDING;
    private int viewSolidColor = DEFAULT_VIEW_SOLID_COLOR;
    /**
     * Despite its name, init() uses it as the inner square's side length in pixels, and onDraw()
     * uses it as that square's corner radius.
     */
    private int viewSolidRadius = DEFAULT_VIEW_SOLID_RADIUS;

    private Paint borderPaint; // 画笔 画外部边框
    private Paint solidPaint;  // 画笔 画内部实心
    private RectF outRectF;      // 外部边框矩形
    private RectF inRectF;         // 内部实心矩形
    private final static int DEFAULT_VIEW_BORDER_COLOR = Color.WHITE;
    /**
     * A raw pixel count that is not scaled by density, unlike attribute values read through
     * getDimensionPixelSize.
     */
    private final static int DEFAULT_VIEW_PADDING = 8;
    private final static int DEFAULT_VIEW_SOLID_COLOR = Color.parseColor("#85b760");
    private final static int DEFAULT_VIEW_SOLID_RADIUS = 22; // 单位:px

    public SolidCircleView(Context context) {
        super(context);

        init();
    }

    public SolidCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SolidCircleView);
        //get custom params
        viewBorderColor = attributes.getColor(R.styleable.SolidCircleView_solidCircleBoderColor, DEFAULT_VIEW_BORDER_COLOR);
        // getDimensionPixelSize converts dp or sp values from XML into whole pixels.
        viewPadding = attributes.getDimensionPixelSize(R.styleable.SolidCircleView_solidCirclePadding, DEFAULT_VIEW_PADDING);
        viewSolidColor = attributes.getColor(R.styleable.SolidCircleView_solidCircleSolidColor, DEFAULT_VIEW_SOLID_COLOR);
        viewSolidRadius = attributes.getDimensionPixelSize(R.styleable.SolidCircleView_solidCircleRadius, DEFAULT_VIEW_SOLID_RADIUS);
        // Recycled only after every value has been read; the TypedArray must not be used after
        // this call.
        attributes.recycle();

        init();
    }

    private void init() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The outer side is radius + 2 * padding, for example 22 + 16 = 38.
        float rectOutWidth = viewSolidRadius + viewPadding * 2;
        float rectOutHeight = viewSolidRadius + viewPadding * 2;
        outRectF = new RectF(0, 0, rectOutWidth, rectOutHeight);

        float rectInWidth = viewSolidRadius + viewPadding;
        float rectInHeight = viewSolidRadius + viewPadding;
        // RectF takes left, top, right and bottom, so right = radius + padding leaves an inner
        // side of exactly the radius.
        inRectF = new RectF(viewPadding, viewPadding, rectInWidth, rectInHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        borderPaint.setColor(viewBorderColor);
        // The corner radius equals the full outer side, which is more than half of it, so the
        // border is drawn as a circle.
        canvas.drawRoundRect(outRectF, viewSolidRadius + viewPadding * 2, viewSolidRadius + viewPadding * 2, borderPaint);

        solidPaint.setColor(viewSolidColor);
        // The corner radius equals the inner side, so the solid fill is also drawn round.
        canvas.drawRoundRect(inRectF, viewSolidRadius, viewSolidRadius, solidPaint);
    }

    /**
     * 设置外部边框颜色
     * @param viewBorderColor
     */
    public void setViewBorderColor(int viewBorderColor) {
        // The color is applied to the paint only inside onDraw, so a redraw is enough and the
        // rectangles stay as they are.
        this.viewBorderColor = viewBorderColor;
        invalidate();
    }

    /**
     * 设置内部内边距半径
     * @param viewPadding
     */
    public void setViewPadding(int viewPadding) {
        this.viewPadding = viewPadding;
        // Both rectangles depend on the padding, so init() rebuilds them (and the paints) before
        // the redraw.
        init();
        invalidate();
    }

    /**
     * 设置内部实心圆颜色
     * @param viewSolidColor
     */
    public void setViewSolidColor(int viewSolidColor) {
        this.viewSolidColor = viewSolidColor;
        invalidate();
    }

    /**
     * 设置内部实心圆半径
     * @param viewSolidRadius
     */
    public void setViewSolidRadius(int viewSolidRadius) {
        this.viewSolidRadius = viewSolidRadius;
        // The radius sets both rectangle sizes, so they are recomputed before invalidate() draws
        // them again.
        init();
        invalidate();
    }
}
