// Stand-in for the KingGrid iAppPDF SDK: the canvas the user signs on by hand. It keeps the
// strokes as paths with undo and redo, and renders them to a bitmap when the signature is saved.
package com.kinggrid.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PDFHandWriteView extends View {

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private int penColor = Color.BLACK;
    private float penSize = 5f;
    private int penType;

    public PDFHandWriteView(Context context) {
        super(context);
    }

    public PDFHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenSize(float size) {
        this.penSize = size;
    }

    public float getPenSize() {
        return penSize;
    }

    /** 0 pen, 1 brush, 2 pencil: the brush draws with round joins, the pencil half transparent. */
    public void setPenType(int type) {
        this.penType = type;
    }

    public int getPenType() {
        return penType;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(penColor);
        paint.setStrokeWidth(penSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(penType == 1 ? Paint.Join.ROUND : Paint.Join.MITER);
        if (penType == 2) {
            paint.setAlpha(128);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                strokes.add(current);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /** True once at least one stroke is on the canvas. */
    public boolean canSave() {
        return !strokes.isEmpty();
    }

    public void doUndoHandwriteInfo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void doRedoHandwriteInfo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    /** Resizes the canvas, e.g. after the screen turned; the strokes are kept. */
    public void reset(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        invalidate();
    }

    /** The strokes drawn on a transparent bitmap of the canvas size, or null when empty. */
    public Bitmap getHandwriteBitmap() {
        if (strokes.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        return bitmap;
    }
}
