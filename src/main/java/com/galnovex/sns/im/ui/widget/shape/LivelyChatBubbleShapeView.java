/*
 * Replaces the straight arrow of NormalChatBubbleShapeView with a curved tail made of arcs and
 * quadratic curves, and turns on the inherited border width. drawPath gives the base class an
 * even-odd path of an enlarged rectangle plus the bubble outline, so the area outside the bubble
 * is overpainted. drawBorder rebuilds the same outline inset by half the border width for
 * stroking. Both builders scale the tail by a unit derived from arrowPositionHeight and write into
 * six reused RectF fields.
 */
package com.galnovex.sns.im.ui.widget.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

//活跃的聊天气泡View
public class LivelyChatBubbleShapeView extends NormalChatBubbleShapeView {

    public LivelyChatBubbleShapeView(Context context) {
        super(context);
    }

    public LivelyChatBubbleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivelyChatBubbleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean drawBorder(Path path, float width, float height) {
        if (direction == DIRECTION_RIGHT) {
            path.reset();
            buildRightShapePath(path, width, height, getBorderWidth());
        } else {
            path.reset();
            buildLeftShapePath(path, width, height, getBorderWidth());
        }
        return true;
    }

    /**
     * NormalChatBubbleShapeView keeps the base width of zero, so this override is what lets
     * bubble_border_width shrink the shape and draw the stroke.
     */
    @Override
    protected float getBorderWidth() {
        return borderWidth;
    }

    private RectF oval1, oval2, oval3, oval4, arrow1, arrow2;

    private void buildRightShapePath(Path path, float width, float height, float borderWidth) {
        // Integer division: the default 80 gives a unit of 2, and any value under 40 gives 0.
        float unit = this.arrowPositionHeight / 40;
        // With unit 2, arrowHeight 80 and arrowWidthTmp 1.9 are the radii of the large and small
        // circles that shape the tail.
        float arrowHeight = unit * 40;
        float arrowWidthTmp = unit * 0.95f;

        //右侧的活跃边框
        path.moveTo(borderWidth / 2f, radian + borderWidth / 2f);
        // Like every body point on this side, the corner is offset inward by borderWidth / 2, so a
        // stroke of that width centred on the line stays inside the view.
        oval1 = setRectFPosition(oval1, borderWidth / 2f, borderWidth / 2f, radian * 2 + borderWidth / 2f, radian * 2 + borderWidth / 2f);
        path.arcTo(oval1, 180, 90);
        path.lineTo(width - arrowWidth - radian * 0.8f - borderWidth / 2f, borderWidth / 2f);
        oval2 = setRectFPosition(oval2, width - arrowWidth - radian * 2 - borderWidth / 2f, borderWidth / 2f, width - arrowWidth - borderWidth / 2f, radian * 2 + borderWidth / 2f);
        path.arcTo(oval2, 270, 53);
        // Tail tip: a short arc of the circle of radius arrowHeight, then the small circle whose
        // top sits at unit * 3.5 + borderWidth / 2. Both circles are centred at x = width -
        // arrowWidthTmp - borderWidth / 2.
        arrow1 = setRectFPosition(arrow1, width - arrowWidthTmp - arrowHeight - borderWidth / 2f, unit * 3.5f + borderWidth / 2f, width - arrowWidthTmp + arrowHeight - borderWidth / 2f, unit * 3.5f + arrowHeight * 2 + borderWidth / 2f);
        path.arcTo(arrow1, 261, 9);
        arrow2 = setRectFPosition(arrow2, width - arrowWidthTmp * 2 - borderWidth / 2f, unit * 3.5f + borderWidth / 2f, width - borderWidth / 2f, unit * 3.5f + arrowWidthTmp * 2 + borderWidth / 2f);
        path.arcTo(arrow2, 270, 128);
        // With unit 2 this curve ends 10 px left of and 37 px below the tip arc's end, before the
        // straight run down the body's right edge at width - arrowWidth.
        path.rQuadTo(-unit * 4.5f, unit * 7.5f, -unit * 5f, unit * 18.5f);
        path.lineTo(width - arrowWidth - borderWidth / 2f, height - radian - borderWidth / 2f);
        oval3 = setRectFPosition(oval3, width - arrowWidth - radian * 2 - borderWidth / 2f, height - radian * 2 - borderWidth / 2f, width - arrowWidth - borderWidth / 2f, height - borderWidth / 2f);
        path.arcTo(oval3, 0, 90);
        path.rLineTo(-(width - radian * 2 - arrowWidth - borderWidth), 0);
        oval4 = setRectFPosition(oval4, borderWidth / 2f, height - radian * 2 - borderWidth / 2f, radian * 2 + borderWidth / 2f, height - borderWidth / 2f);
        path.arcTo(oval4, 90, 90);
        path.lineTo(borderWidth / 2f, radian + borderWidth / 2f);
    }

    /**
     * Allocates a RectF only on first use and mutates it afterwards, so later draws reuse the same
     * objects.
     */
    private RectF setRectFPosition(RectF rectF, float left, float top, float right, float bottom) {
        if (rectF == null) {
            rectF = new RectF(left, top, right, bottom);
        } else {
            rectF.left = left;
            rectF.top = top;
            rectF.right = right;
            rectF.bottom = bottom;
        }
        return rectF;
    }

    private void buildLeftShapePath(Path path, float width, float height, float borderWidth) {
        float unit = this.arrowPositionHeight / 40;
        float borderNomorlInterval = 0f;

        // The left tail starts near the left edge at y = unit * 5; the tip points use unit alone,
        // while the body points are inset by borderWidth / 2.
        path.moveTo(0.2f * unit + borderNomorlInterval, unit * 5 + borderNomorlInterval);
        arrow1 = setRectFPosition(arrow1, borderNomorlInterval, unit * 3.5f, 0.95f * unit * 2 + borderNomorlInterval, unit * 3.5f + 0.95f * unit * 2);
        path.arcTo(arrow1, 142, 128);
        // Curves from the tip toward the top edge, which is joined at the top of oval1, x = unit *
        // 15.19.
        path.quadTo(unit * 3.95f, unit * 3.6f, unit * 7.2f - borderWidth / 2f, unit * 4 + borderWidth / 2f);
        oval1 = setRectFPosition(oval1, unit * 15.19f - radian, borderWidth / 2f, unit * 15.19f + radian, radian * 2 + borderWidth / 2f);
        path.arcTo(oval1, 217, 53);
        path.lineTo(width - radian - borderWidth / 2f, borderWidth / 2f);
        oval2 = setRectFPosition(oval2, width - radian * 2 - borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, radian * 2 + borderWidth / 2f);
        path.arcTo(oval2, 270, 90);
        path.lineTo(width - borderWidth / 2f, height - radian);
        oval3 = setRectFPosition(oval3, width - radian * 2 - borderWidth / 2f, height - radian * 2 - borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f);
        path.arcTo(oval3, 0, 90);
        path.lineTo(radian + borderWidth / 2f + arrowWidth, height - borderWidth / 2f);
        oval4 = setRectFPosition(oval4, arrowWidth + borderWidth / 2f, height - radian * 2 - borderWidth / 2f, radian * 2 + borderWidth / 2f + arrowWidth, height - borderWidth / 2f);
        path.arcTo(oval4, 90, 90);
        path.lineTo(arrowWidth + borderWidth / 2f, unit * 23.5f - borderWidth / 2f);
        path.quadTo(unit * 5, unit * 12.74f, 0.2f * unit + borderNomorlInterval, unit * 5 + borderNomorlInterval);
    }

    @Override
    protected void drawPath(Path path, float width, float height) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Example: border 2, 100 px wide view. The base passes width 98 and translates by 1, so
        // this rectangle spans -1..99 and lands on 0..100, covering the whole view around the
        // uninset bubble.
        path.addRect(-getBorderWidth() / 2f,  -getBorderWidth() / 2f, width + getBorderWidth() / 2f, height + getBorderWidth() / 2f, Path.Direction.CW);
        if (direction == DIRECTION_RIGHT) {
            buildRightShapePath(path, width, height, 0);
        } else {
            buildLeftShapePath(path, width, height, 0);
        }
    }


}
