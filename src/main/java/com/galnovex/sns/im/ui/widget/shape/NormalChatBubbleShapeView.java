/*
 * Supplies BaseBubbleShapeView with the region outside a chat bubble: an even-odd path of the full
 * view rectangle plus a rounded body with a triangular arrow on the left or right. Only the area
 * between the two is overpainted. Direction, corner radius, arrow size and position, layer colour
 * and border width come from XML attributes or the field defaults, and the layer colour can also
 * be set in code through setBgColor.
 */
package com.galnovex.sns.im.ui.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galnovex.sns.im.R;

//聊天的气泡View
public class NormalChatBubbleShapeView extends BaseBubbleShapeView {

    protected float borderWidth;//控制形状和边框的粗细

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    protected int direction = DIRECTION_RIGHT;//默认朝右
    protected int radian = 4;//控制形状圆角的大小
    /**
     * Twice the y of the arrow tip: 80 puts the tip at 40.
     */
    protected int arrowPositionHeight = 80;//箭头位置
    protected int arrowWidth = 15;//箭头形状的宽度
    protected int arrowHeght = 30;//箭头形状的高度
    /**
     * Zero means unset, so getBgColor falls back to white; a fully transparent colour cannot be
     * chosen this way.
     */
    protected int bgColor;//设置气泡背景色

    public NormalChatBubbleShapeView(Context context) {
        this(context, null);
    }

    public NormalChatBubbleShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalChatBubbleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only attributes present in XML appear in the index loop, so the rest keep the defaults
        // above; bubble_bg_color falls back to the blue resource.
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.NormalChatBubbleShapeView, defStyleAttr, 0);
                if (a != null) {
                    int count = a.getIndexCount();
                    for (int i = 0; i < count; i++) {
                        int key = a.getIndex(i);
                        if (key == R.styleable.NormalChatBubbleShapeView_bubble_direction) {
                            this.direction = a.getInt(key, -1);
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_radian) {
                            this.radian = a.getDimensionPixelSize(key, -1);
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_arrowPositionHeight) {
                            this.arrowPositionHeight = a.getDimensionPixelSize(key, -1);
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_arrowWidth) {
                            this.arrowWidth = a.getDimensionPixelSize(key, -1);
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_arrowHeight) {
                            this.arrowHeght = a.getDimensionPixelSize(key, -1);
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_bg_color) {
                            this.bgColor = a.getColor(key, getResources().getColor(R.color.blue));
                        } else if (key == R.styleable.NormalChatBubbleShapeView_bubble_border_width) {
                            this.borderWidth = a.getDimensionPixelSize(key, 0);
                        }
                    }
                }
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected int getBgColor() {
        if(bgColor != 0){
            return bgColor;
        }
        return super.getBgColor();
    }

    /**
     * Takes effect on the next draw; this setter does not request a redraw.
     */
    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
    }

    @Override
    protected void drawPath(Path path, float width, float height) {
        if (direction == DIRECTION_RIGHT) {
            path.reset();
            //=======================右侧内部填充=====================
            path.setFillType(Path.FillType.EVEN_ODD);
            // Even-odd fill of the full rectangle plus the bubble contour selects only the area
            // outside the bubble, which the base paints over.
            path.addRect(0, 0, width, height, Path.Direction.CW);
            //=======================右侧填充=====================
            path.moveTo(0, radian);
            path.arcTo(new RectF(0, 0, radian * 2, radian * 2), 180, 90);
            // setLastPoint replaces the arc's computed end with the exact corner coordinate.
            path.setLastPoint(radian, 0);
            path.lineTo(width - arrowWidth - radian, 0);
            path.arcTo(new RectF(width - arrowWidth - radian * 2, 0, width - arrowWidth, radian * 2), 270, 90);
            path.setLastPoint(width - arrowWidth, radian);
            // Arrow with the defaults (radian 4, arrowPositionHeight 80, arrowHeght 30, arrowWidth
            // 15): down (80 - 30 - 8) / 2 = 21 to y 25, out to the tip (width, 40), then back in
            // to (width - 15, 55).
            path.rLineTo(0, (arrowPositionHeight - arrowHeght - radian * 2) / 2);
            path.rLineTo(arrowWidth, arrowHeght / 2);
            path.rLineTo(-arrowWidth, arrowHeght / 2);
            path.lineTo(width - arrowWidth, height - radian);
            path.arcTo(new RectF(width - arrowWidth - radian * 2, height - radian * 2, width - arrowWidth, height), 0, 90);
            path.setLastPoint(width - arrowWidth - radian, height);
            path.lineTo(width - radian, height);
            path.arcTo(new RectF(0, height - radian * 2, radian * 2, height), 90, 90);
            path.setLastPoint(0, height - radian);
            path.lineTo(0, radian);
        } else {
            path.reset();
            //=======================左侧内部填充=====================
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, width, height, Path.Direction.CW);
            //=======================左侧填充=====================
            path.moveTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
            // Traced upward from the arrow's lower base point: with the defaults it goes from (15,
            // 55) to the tip (0, 40), back to (15, 25), then up 21 to (15, 4) at the top-left
            // corner.
            path.rLineTo(-arrowWidth, -arrowHeght / 2);
            path.rLineTo(arrowWidth, -arrowHeght / 2);
            path.rLineTo(0, -(arrowPositionHeight - arrowHeght - radian * 2) / 2);
            path.setLastPoint(arrowWidth, radian);
            path.arcTo(new RectF(arrowWidth, 0, arrowWidth + radian * 2, radian * 2), 180, 90);
            path.setLastPoint(radian + arrowWidth, 0);
            // The top edge ends at width - arrowWidth - radian, and arcTo joins it with a straight
            // line to the corner arc's start at width - radian.
            path.lineTo(width - arrowWidth - radian, 0);
            path.arcTo(new RectF(width - radian * 2, 0, width, radian * 2), 270, 90);
            path.setLastPoint(width, radian);
            path.lineTo(width, height - radian);
            path.arcTo(new RectF(width - radian * 2, height - radian * 2, width, height), 0, 90);
            path.setLastPoint(width - radian, height);
            path.lineTo(arrowWidth + radian, height);
            path.arcTo(new RectF(arrowWidth, height - radian * 2, arrowWidth + radian * 2, height), 90, 90);
            path.setLastPoint(arrowWidth, height - radian);
            // Ends on the starting point, so the outline is a single loop for the even-odd fill.
            path.lineTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
        }
    }
}
