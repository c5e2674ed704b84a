/*
 * Shapes a BaseMsgBubbleView as a rounded rectangle with one square corner at the top, on the side
 * it points to. The direction, corner radius and border width come from XML. The same outline is
 * built for the clip and, through drawBorder, for the stroked border. The arrow fields are not
 * read from XML here, so at their zero defaults the arrow offsets in the path reduce to plain
 * rectangle edges.
 */
package com.galnovex.sns.im.ui.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galnovex.sns.im.R;

//聊天的气泡View
public class ChatMsgBubbleView extends BaseMsgBubbleView {

    /**
     * Stroke width in pixels from bubble_border_width; zero turns the border off.
     */
    protected float borderWidth;//控制形状和边框的粗细

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Only DIRECTION_RIGHT selects the right-hand outline; every other value, including the -1
     * fallback, gives the left one.
     */
    protected int direction = DIRECTION_RIGHT;//默认朝右
    protected int radian = 4;//控制形状圆角的大小
    protected int arrowPositionHeight = 0;//箭头位置
    protected int arrowWidth = 0;//箭头形状的宽度
    protected int arrowHeght = 0;//箭头形状的高度

    public ChatMsgBubbleView(Context context) {
        this(context, null);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // getIndexCount lists only attributes present in XML, so unset ones keep the field
        // defaults above; the array is recycled in finally even if reading throws.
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
    protected void drawPath(Path path, float width, float height) {
        drawPath(path, width, height, 0);
    }

    protected void drawPath(Path path, float width, float height, float borderWidth) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Example with radian 4 and a 100x40 view: rounded from (0,4) to (4,0), straight to the
        // square corner (100,0), down to (100,36), rounded to (96,40), along the bottom, rounded
        // up to (0,36) and back to (0,4).
        if (direction == DIRECTION_RIGHT) {
            path.moveTo(0, radian);
            path.arcTo(new RectF(0, 0, radian * 2, radian * 2), 180, 90);
            path.setLastPoint(radian, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height - radian);
            path.arcTo(new RectF(width - arrowWidth - radian * 2, height - radian * 2, width - arrowWidth, height), 0, 90);
            path.setLastPoint(width - arrowWidth - radian, height);
            path.lineTo(width - radian, height);
            path.arcTo(new RectF(0, height - radian * 2, radian * 2, height), 90, 90);
            path.setLastPoint(0, height - radian);
            path.lineTo(0, radian);
        } else {
            // Mirror image: the start (arrowWidth, (arrowPositionHeight + arrowHeght) / 2) is
            // (0,0) with the zero defaults, so the top-left corner is the square one.
            path.moveTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
            path.lineTo(width - arrowWidth - radian, 0);
            path.arcTo(new RectF(width - radian * 2, 0, width, radian * 2), 270, 90);
            path.setLastPoint(width, radian);
            path.lineTo(width, height - radian);
            path.arcTo(new RectF(width - radian * 2, height - radian * 2, width, height), 0, 90);
            path.setLastPoint(width - radian, height);
            path.lineTo(arrowWidth + radian, height);
            path.arcTo(new RectF(arrowWidth, height - radian * 2, arrowWidth + radian * 2, height), 90, 90);
            path.setLastPoint(arrowWidth, height - radian);
            path.lineTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
        }
    }

    @Override
    protected float getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected boolean drawBorder(Path path, float width, float height) {
        // The border uses the same outline as the clip, so the stroke is centred on the clipped
        // edge.
        drawPath(path, width, height, getBorderWidth());
        return true;
    }
}
