/*
 * Draws its text, rotated by a set angle, as a repeating pattern across the whole view instead of
 * as normal text. setText keeps the text in mText and gives TextView an empty string, so TextView
 * draws no text of its own. Each onDraw calls drawCustomText, which renders one rotated copy into
 * a square tile, tiles it over a view-sized bitmap and stores that in mBitmap; onDraw then paints
 * mBitmap with a repeating shader. The tile size depends on text length, text size,
 * horizontalOffset, mItemMaxWidth and the view width.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.sns.im.util.common.DensityUtils;

/**
 * 旋转文字控件，将旋转后的文字平铺绘制为背景。
 */
public class RotateTextView extends TextView {
    // 默认旋转角度
    private static final int DEFAULT_DEGREES = 0;
    //空间最大宽度（同时也限制了文字最长能占的宽度，超出不显示）
    private static final int DEFAULT_ITEM_MAX_WIDTH = 600;
    /**
     * Non-null once setText has run, since null is mapped to empty; drawCustomText reads its
     * length.
     */
    private CharSequence mText;
    /**
     * Rotation angle in degrees for the tile; only the attribute-reading constructor loads it from
     * XML, while the one-argument constructor keeps 0.
     */
    private int mDegrees;
    /**
     * Rebuilt on every draw at the view's measured size; null until a draw with a positive size
     * succeeds.
     */
    private Bitmap mBitmap;
    //空间最大宽度（同时也限制了文字最长能占的宽度，超出不显示）
    private int mItemMaxWidth = DEFAULT_ITEM_MAX_WIDTH;
    /**
     * Shared by drawCustomText and onDraw, which is why onDraw resets it before each rebuild.
     */
    private Paint mPaint = new Paint();
    /**
     * Added to the tile width estimate, widening each tile and so the spacing between repeats, up
     * to the width cap.
     */
    private int horizontalOffset = 0;//水平偏移量

    public RotateTextView(Context context) {
        // This path reads no attributes and sets neither center gravity nor the dark-mode
        // exemption.
        super(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        DarkModeUtil.setNotForceDarkAllowed(this);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // A dimension value is used by its number alone, without density scaling; otherwise it is read as an integer.
        TypedValue degreeValue = a.peekValue(R.styleable.RotateTextView_degree);
        if (degreeValue != null && degreeValue.type == TypedValue.TYPE_DIMENSION) {
            mDegrees = (int)TypedValue.complexToFloat(degreeValue.data);
        } else {
            mDegrees = a.getInt(R.styleable.RotateTextView_degree, DEFAULT_DEGREES);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first so the shader and color left from the previous frame do not leak into the
        // new tile.
        mPaint.reset();
        drawCustomText();
        canvas.save();
        // 画背景
        if (mBitmap == null || mBitmap.isRecycled()) {
            // When no bitmap exists (zero size, or an out-of-memory error on the first build),
            // no background is drawn, only the TextView itself.
            canvas.restore();
            super.onDraw(canvas);
            return;
        }
        BitmapShader bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mPaint.setShader(bitmapShader);
        // The view-sized bitmap is painted through a repeating shader anchored at the top-left
        // corner.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        // 画文字
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 绘制自定义文字
     */
    private void drawCustomText() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 背景绘制的宽高不能小于等于0，不然会有很多渲染问题
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            // 确保使用 getCurrentTextColor()，以免造成文字颜色不对问题
            if (DarkModeUtil.isDark()) {
                mPaint.setColor(getResources().getColor(R.color.color_666769));
            } else {
                mPaint.setColor(getCurrentTextColor());
            }
            mPaint.setTextSize(getTextSize()); //字体大小
            // Tile side is text length times text size, plus DensityUtils.dipTopx(20), plus
            // horizontalOffset, capped by mItemMaxWidth and by the view width; with 4 characters
            // at 40 px, that dipTopx value taken as 40 px and no offset, the side is 200, below a
            // 600 cap and a 1080 px view.
            int bitmapWidth = Math.min((int)(mText.length() * getTextSize()) + DensityUtils.dipTopx(getContext(), 20)
                    + horizontalOffset, Math.min(mItemMaxWidth, width));//不能超过设置的最大宽度
            // Square, so the rotated text block fits whatever angle is used.
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_4444);
            Canvas bitmapCanvas = new Canvas(bitmap);
            float originWidth = (float)bitmapWidth;
            //旋转对应的像差
            float offset = originWidth / 2 - (float)Math.sqrt(originWidth / 2 * originWidth / 2 / 2);
            float rotateTransX = offset;
            float rotateTransY = offset;
            //偏移量
            bitmapCanvas.translate(rotateTransX, rotateTransY);
            // After the translate, the pivot at side/2 - offset lands on the tile centre: 29.29 +
            // 70.71 = 100 in the example.
            bitmapCanvas.rotate(mDegrees, originWidth / 2 - offset, originWidth / 2 - offset);
            TextPaint textPaint = new TextPaint(mPaint);
            //文字换行
            int textWidth = (int)(originWidth - offset * 2);
            StaticLayout staticLayout;
            // From API 23 the block is capped at five lines with an end ellipsis; the older
            // constructor sets no line cap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                staticLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), textPaint, textWidth).setAlignment(
                        Layout.Alignment.ALIGN_CENTER).setLineSpacing(0f, 1f).setIncludePad(true).setEllipsize(
                        TextUtils.TruncateAt.END).setEllipsizedWidth(textWidth).setMaxLines(5).build();
            } else {
                staticLayout = new StaticLayout(mText, 0, mText.length(), textPaint, textWidth,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, true, TextUtils.TruncateAt.END, textWidth);
            }
            StaticLayout textLayout = staticLayout;
            // Text is drawn from the top of the inset square, not centred vertically.
            textLayout.draw(bitmapCanvas);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // 将背景绘制到mPaint
            mPaint.setShader(bitmapShader);
            // 创建最终显示的背景bitmap, 使用 Bitmap.Config.ARGB_4444 省内存
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas bgCanvas = new Canvas(mBitmap);
            // Filling the whole view with the tile shader repeats the rotated tile across mBitmap.
            bgCanvas.drawRect(0, 0, width, height, mPaint);
        } catch (OutOfMemoryError e) {
            // On out-of-memory, mBitmap keeps whatever it held before, and if that is null onDraw
            // falls back to plain TextView drawing.
            e.printStackTrace();
        }
    }

    /**
     * 设置文字角度
     *
     * @param degree
     */
    public void setDegrees(int degree) {
        // Applied on the next draw; this setter does not invalidate.
        mDegrees = degree;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty so drawCustomText can always read its length.
        mText = text == null ? "" : text;
        // 文字由 drawCustomText 绘制到背景中，控件自身不显示文字
        super.setText("", type);
    }

    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent-to-descent span of a default Paint at that size, rounded up, plus 2 px; this
        // view's typeface is not used.
        return (int)Math.ceil(fm.descent - fm.ascent) + 2;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
        // Invalidates so the next draw rebuilds the tiles with the new offset.
        invalidate();
    }

    public void setItemMaxWidth(int maxWidth) {
        // Read on the next drawCustomText call as the cap on the tile side; no redraw is requested
        // here.
        this.mItemMaxWidth = maxWidth;
    }

}
