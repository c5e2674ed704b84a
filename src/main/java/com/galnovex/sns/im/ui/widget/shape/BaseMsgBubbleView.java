/*
 * Clips a FrameLayout's whole drawing, background and children included, to a subclass-built
 * outline, then strokes an optional border over it. draw() asks drawPath for the outline at full
 * view size and clips to it. After the clip is restored, a positive getBorderWidth() makes
 * drawBorder fill borderPath, which is stroked with the grey STROKE paint.
 */
package com.galnovex.sns.im.ui.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;

public abstract class BaseMsgBubbleView extends FrameLayout {
    private Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path shapePath = new Path();
    private Paint borderPaint;
    private Path borderPath;

    public BaseMsgBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public BaseMsgBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMsgBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shapePaint.setColor(getResources().getColor(R.color.im_contnet_backgroud));

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPath = new Path();
        borderPaint.setColor(getResources().getColor(R.color.color_e2e2e2));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Zero, the default, means no border is stroked.
     */
    protected float getBorderWidth(){
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        int sc = canvas.save();
        // A zero-sized view skips the outline and draws unclipped.
        if (getWidth() > 0 && getHeight() > 0) {
            drawPath(shapePath, getWidth(), getHeight());
            canvas.clipPath(shapePath);
        }
        super.draw(canvas);
        // Restoring before the border lets the stroke extend past the clip outline.
        canvas.restoreToCount(sc);
        if (getWidth() > 0 && getHeight() > 0&&getBorderWidth()>0&&borderPaint!=null) {
            borderPaint.setStrokeWidth(getBorderWidth());
            drawBorder(borderPath, getWidth(), getHeight());
            canvas.drawPath(borderPath, borderPaint);
            canvas.save();
            canvas.restore();
        }
    }

    protected abstract void drawPath(Path path, float width, float height);

    /**
     * The default leaves borderPath untouched, and draw() ignores the returned value.
     */
    protected boolean drawBorder(Path path, float width, float height){
         return false;
    }
}
