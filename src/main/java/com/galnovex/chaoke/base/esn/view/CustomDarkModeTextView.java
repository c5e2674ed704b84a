/*
 * Draws one line of text over a solid background color, with size, text color, background and text
 * read from XML attributes that default to 15 px, black and white. Text bounds are measured
 * whenever the text or size change and are used to centre the baseline vertically, and each setter
 * updates the paint and redraws. Above Android P the text is recorded into a RenderNode and drawn
 * through it on hardware-accelerated canvases.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;

/**
 * 支持暗黑模式的文字控件
 */
public class CustomDarkModeTextView extends View {
    
    private int mTextSize;
    private int mTextColor;
    private int mBackGroundColor;
    private String mText;
    private Paint mPaint;
    private Rect mBound;
    private RenderNode mRenderNode;

    public CustomDarkModeTextView(Context context) {
        this(context,null);
    }

    public CustomDarkModeTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomDarkModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomDarkModeTextView,defStyleAttr,0);
        mTextSize = a.getDimensionPixelSize(R.styleable.CustomDarkModeTextView_cus_textSize, 15);
        mTextColor = a.getColor(R.styleable.CustomDarkModeTextView_cus_textColor, Color.BLACK);
        mBackGroundColor = a.getColor(R.styleable.CustomDarkModeTextView_cus_background, Color.WHITE);
        mText = a.getString(R.styleable.CustomDarkModeTextView_cus_text);
        a.recycle();
        if(TextUtils.isEmpty(mText)){
            // Missing or empty text becomes a single space, so getTextBounds and drawText always
            // have a string to measure.
            mText = " ";
        }
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mBound = new Rect();
        mPaint.getTextBounds(mText,0,mText.length(),mBound);
    }
    
    public void setText(String text){
        // Allocates a new Rect and remeasures; a null text throws a NullPointerException at
        // length().
        mText = text;
        mBound = new Rect();
        mPaint.getTextBounds(mText,0,mText.length(),mBound);
        invalidate();
    }
    
    public void setTextColor(int color){
        mTextColor = color;
        mPaint.setColor(mTextColor);
        invalidate();
    }
    
    public void setTextSize(int textSize){
        mTextSize = textSize;
        mPaint.setTextSize(mTextSize);
        // Remeasures, since the bounds depend on the text size and set the baseline.
        mPaint.getTextBounds(mText,0,mText.length(),mBound);
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Above P the text is recorded into a RenderNode, which is drawn on hardware-accelerated
        // canvases; other canvases get the text directly. The background is drawn straight onto
        // the canvas on both paths.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (mRenderNode == null)
                mRenderNode = new RenderNode("name");
            
            RecordingCanvas recordingCanvas = mRenderNode.beginRecording();
            try {
                canvas.drawColor(mBackGroundColor);
                recordingCanvas.drawText(mText, getPaddingLeft(), getHeight() / 2 + mBound.height() / 2, mPaint);
            } finally {
                mRenderNode.endRecording();
            }
            // The node takes this view's size, at the view's own origin.
            mRenderNode.setPosition(0,0,getWidth(),getHeight());
            if (canvas.isHardwareAccelerated() && mRenderNode.hasDisplayList()) {
                canvas.drawRenderNode(mRenderNode);
            } else {
                canvas.drawText(mText, getPaddingLeft(), getHeight() / 2 + mBound.height() / 2, mPaint);
            }
        }else{
            canvas.drawColor(mBackGroundColor);
            // Baseline is half the view height plus half the text bound height. Example: a 100 px
            // tall view and 30 px tall bounds draw at y = 65.
            canvas.drawText(mText, getPaddingLeft(), getHeight() / 2 + mBound.height() / 2, mPaint);
        }
    }
}
