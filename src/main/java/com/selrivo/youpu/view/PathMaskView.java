/*
 * Dims the whole view except a shape cut out of a centered square. onDraw derives the square from
 * the horizontal padding and fills the four bands around it with translucent black. It then clips
 * to the square, removes a path from PathManager scaled to fill it, and fills the rest with the
 * same color, so only the path's interior stays clear.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.manager.PathManager;

public class PathMaskView extends View {
    private Paint paint;
    // 边框颜色
    private int borderColor = Color.parseColor("#FFFFFF");
    // 边框宽度
    private int borderWidth = 1;

    private int horizontalPadding;
    private int verticalPadding;
    private int innerWidth;
    private final Path clipPath;

    public PathMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 1 dp border width is converted to pixels once here.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
                getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        clipPath = new Path();

    }

    public PathMaskView(Context context) {
        this(context, null);
    }

    public PathMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inner area is a square as wide as the view minus both horizontal paddings, centered
        // vertically: a 1080x1500 view with padding 90 gives innerWidth 900 and verticalPadding
        // 300.
        innerWidth = getWidth() - horizontalPadding * 2;
        verticalPadding = (getHeight() - innerWidth) / 2;

        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        //左
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        //右
        canvas.drawRect(getWidth() - horizontalPadding, 0,
                getWidth(), getHeight(), paint);
        //上
        canvas.drawRect(horizontalPadding, 0, getWidth()
                - horizontalPadding, verticalPadding, paint);
        //下
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
                getWidth() - horizontalPadding, getHeight(), paint);
        // 裁剪成一个区域

        canvas.clipRect(horizontalPadding, verticalPadding,
                getWidth() - horizontalPadding, getHeight() - verticalPadding);
        clipPath.reset();

        PathManager.PathInfo pathInfo = PathManager.getInstance().getPathInfo(R.drawable.yangjiaoluo_bg);
        Path copy = new Path();
        if(pathInfo.path != null){
            Matrix matrix = new Matrix();
            // Scales the source path from its recorded width and height to the inner square; with
            // a 900 px square and a 300-unit path, each axis scales by 3.
            matrix.setScale(((getWidth() - horizontalPadding * 2) * 1.0f / pathInfo.width),
                    ((getHeight() - verticalPadding*2) * 1.0f/ pathInfo.height));
            pathInfo.path.transform(matrix, copy);
        }
        // When no path was found the copy is empty, so the difference below removes nothing and
        // the whole square is dimmed.
        clipPath.addPath(copy, horizontalPadding, verticalPadding);
        try {
            // If this clip throws, the exception is printed and the fill below covers the full
            // inner square.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.drawRect(horizontalPadding, verticalPadding,
                getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setHorizontalPadding(int padding){
        // Nothing is invalidated here, so the new padding is used at the next onDraw.
        horizontalPadding = padding;
    }
}
