/*
 * Draws a FrameLayout's content into an offscreen layer, then overpaints whatever region the
 * subclass path covers, so the view shows a shaped cut of its content with an optional stroked
 * border on top. In dispatchDraw the layer is filled with getBgColor(), children draw over it,
 * drawPath fills shapePath, and that path is painted with the SRC_IN paint before the layer is
 * composited. A positive getBorderWidth() shrinks and shifts the shape and makes drawBorder supply
 * the outline that is stroked afterwards.
 */
package com.galnovex.sns.im.ui.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;

public abstract class BaseBubbleShapeView extends FrameLayout {
    public static final String TAG = "BaseBubbleShapeView";
    /**
     * SRC_IN keeps the layer's alpha under the path but replaces its colour with the content
     * background colour.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path shapePath = new Path();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path borderPath = new Path();
    public BaseBubbleShapeView(@NonNull Context context) {
        this(context, null);
    }

    public BaseBubbleShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBubbleShapeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(getResources().getColor(R.color.im_contnet_backgroud));
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        borderPaint.setColor(getResources().getColor(R.color.color_e2e2e2));
        borderPaint.setStyle(Paint.Style.STROKE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected int getBgColor() {
        return getResources().getColor(R.color.white);
    }

    protected float getBorderWidth(){
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int sc = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(getBgColor());
        super.dispatchDraw(canvas);
        if(getWidth()<=0||getHeight()<=0){
            return;
        }
        // Example: a 100x50 view with border 2 builds the shape in 98x48, and the translate by 1
        // places it over 1..99 by 1..49.
        drawPath(shapePath, getWidth()-getBorderWidth(), getHeight()-getBorderWidth());
        canvas.translate(getBorderWidth()/2, getBorderWidth()/2);
        canvas.drawPath(shapePath, paint);
        canvas.restoreToCount(sc);
        if (getBorderWidth() > 0) {
            borderPaint.setStrokeWidth(getBorderWidth());
            drawBorder(borderPath, getWidth(), getHeight());
            canvas.drawPath(borderPath, borderPaint);
            canvas.save();
            canvas.restore();
        }
    }

    protected abstract void drawPath(Path path, float width, float height);

    protected boolean drawBorder(Path path, float width, float height){
        return false;
    }
}
