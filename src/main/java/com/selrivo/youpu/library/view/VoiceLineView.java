/*
 * Draws a row of vertical bars centered on the view's horizontal midline, with heights that follow
 * the last volume given and random jitter added to each bar on every draw. XML attributes set bar
 * width, maximum height, bar count and color. setVolume turns the volume into a ratio and a
 * clamped base height and schedules a redraw, and onDraw reads those two values. Nothing is drawn
 * while the base height is zero. The one-argument constructor reads no attributes, so the maximum
 * height stays 0 and the view stays blank.
 */
package com.selrivo.youpu.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selrivo.youpu.library.R;

import java.util.Random;

public class VoiceLineView extends View {
    // 矩形的宽度
    private float mRectWidth;
    // 矩形的最大高度
    private float mRectHeight;
    // 矩形之间的间隔
    private float mRectSpace;
    // 矩形数量
    private int mRectCount;
    // 矩形初始高度
    private float mRectInitHeight;
    // 线条颜色
    private int mVoiceLineColor;
    // 画笔
    private Paint mPaint = new Paint();
    // 音量比例
    private float mAmpRatio;
    // 实际音量高度
    private float mRectRealHeight;

    // 随机数生成器
    Random mRandom = new Random();

    public VoiceLineView(Context context) {
        super(context);
    }

    // 构造函数中初始化自定义属性
    public VoiceLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //加载自定义属性
        initAtts(context, attrs);
    }

    // 构造函数中初始化自定义属性
    public VoiceLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载自定义属性
        initAtts(context, attrs);
    }

    //加载xml中的属性
    private void initAtts(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceLineView);
        // The default dimensions are raw pixels, not dp: 6 for width, 100 for maximum height, 16
        // for space and 32 for initial height; the default bar count is 12.
        mVoiceLineColor = typedArray.getColor(R.styleable.VoiceLineView_VoiceLineView_lineColor, getResources().getColor(R.color.color_E6E8E7));
        mRectWidth = typedArray.getDimension(R.styleable.VoiceLineView_rectWidth, 6);
        mRectHeight = typedArray.getDimension(R.styleable.VoiceLineView_rectHeight, 100);
        mRectSpace = typedArray.getDimension(R.styleable.VoiceLineView_rectSpace, 16);
        mRectInitHeight = typedArray.getDimension(R.styleable.VoiceLineView_rectInitHeight, 32);
        mRectCount = typedArray.getInt(R.styleable.VoiceLineView_rectCount, 12);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRectRealHeight == 0) {
            return;
        }
        //线条间距
        float lineSpace = getWidth() / mRectCount;
        //绘制高度的中线
        float height = getHeight() / 2;
        //第一条线的水平位置
        float rectleft = mRectWidth;

        //设置画笔
        mPaint.setStrokeWidth(mRectWidth);

        //线条端点为方形
        mPaint.setStrokeCap(Paint.Cap.SQUARE);

        //设置线条颜色
        mPaint.setColor(mVoiceLineColor);

        for (int index = 0; index < mRectCount; index++) {
            // 随机增量的上限，小于1时不加随机增量
            int randomBound = (int) (mRectRealHeight / (1 - mAmpRatio));
            float realHeight = mRectRealHeight * mAmpRatio + (randomBound > 0 ? mRandom.nextInt(randomBound) : 0);
            // The first bar sits at x = bar width, and each later bar sits lineSpace further
            // right.
            if (index != 0) {
                rectleft += lineSpace;
            }
            //绘制线条
            canvas.drawLine(rectleft,
                    height - realHeight / 2,
                    rectleft,
                    height + realHeight / 2,
                    mPaint);
        }
    }

    public void setVolume(float volumn) {
        // Volume is divided by 11 to get the ratio, and the base height is clamped to between 0
        // and the maximum height; e.g. volume 22 gives 200, which is clamped to 100.
        // postInvalidate allows calls from any thread.
        mAmpRatio = volumn / 11;
        float rectRealHeight = mAmpRatio * mRectHeight;
        if (rectRealHeight < 0) {
            rectRealHeight = 0;
        }
        mRectRealHeight = rectRealHeight > mRectHeight ? mRectHeight : rectRealHeight;
        postInvalidate();
    }

    /***********************
     * 以下是xml中设置的自定义属性
     ************************/
    public int getVoiceLineColor() {
        return mVoiceLineColor;
    }

    /**
     * These setters do not invalidate; a change shows on the next redraw, for example after the
     * next setVolume.
     */
    public void setVoiceLineColor(int mVoiceLineColor) {
        this.mVoiceLineColor = mVoiceLineColor;
    }

    public float getRectWidth() {
        return mRectWidth;
    }

    public void setRectWidth(float mRectWidth) {
        this.mRectWidth = mRectWidth;
    }

    public float getRectSpace() {
        return mRectSpace;
    }

    public void setRectSpace(float mRectSpace) {
        this.mRectSpace = mRectSpace;
    }

    public float getRectInitHeight() {
        return mRectInitHeight;
    }

    public void setRectInitHeight(float mRectInitHeight) {
        this.mRectInitHeight = mRectInitHeight;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public int getRectCount() {
        return mRectCount;
    }

    public void setRectCount(int mRectCount) {
        this.mRectCount = mRectCount;
    }
}
