package com.selrivo.youpu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 新功能引导：在整个窗口上盖一层半透明阴影，把目标控件处挖空（圆形或矩形），
 * 提示内容按方向放在目标旁边；点击阴影或调用 dismiss() 关闭。
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface Listener {
        void onDismiss();
    }

    private final Context context;
    private View targetView;
    private View contentView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int radius;
    private int offsetX;
    private int offsetY;
    private int backgroundColor = Color.parseColor("#B2000000");
    private Listener listener;
    private boolean showing;
    private final int[] targetLocation = new int[2];
    private final int[] selfLocation = new int[2];
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (showing || !(context instanceof Activity) || targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView && ((GuideView) decor.getChildAt(i)).targetView == targetView) {
                return; // 这个控件的引导已在显示（目标所在的页面重建时会再来一次）
            }
        }
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (contentView != null) {
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showing = true;
        requestLayout();
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private RectF targetRect() {
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(selfLocation);
        float left = targetLocation[0] - selfLocation[0];
        float top = targetLocation[1] - selfLocation[1];
        return new RectF(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null || targetView == null || contentView.getParent() != this) {
            return;
        }
        RectF rect = targetRect();
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        float x;
        float y;
        switch (direction) {
            case LEFT:
            case LEFT_TOP:
            case LEFT_BOTTOM:
                x = rect.left - w;
                y = direction == Direction.LEFT_TOP ? rect.top - h
                        : direction == Direction.LEFT_BOTTOM ? rect.bottom : rect.centerY() - h / 2f;
                break;
            case RIGHT:
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                x = rect.right;
                y = direction == Direction.RIGHT_TOP ? rect.top - h
                        : direction == Direction.RIGHT_BOTTOM ? rect.bottom : rect.centerY() - h / 2f;
                break;
            case TOP:
            case TOP_LEFT:
            case TOP_RIGHT:
                y = rect.top - h;
                x = direction == Direction.TOP_LEFT ? rect.left - w
                        : direction == Direction.TOP_RIGHT ? rect.right : rect.centerX() - w / 2f;
                break;
            case BOTTOM_LEFT:
                y = rect.bottom;
                x = rect.left - w;
                break;
            case BOTTOM_RIGHT:
                y = rect.bottom;
                x = rect.right;
                break;
            case BOTTOM:
            default:
                y = rect.bottom;
                x = rect.centerX() - w / 2f;
                break;
        }
        int left = (int) (x - offsetX);
        int top = (int) (y + offsetY);
        contentView.layout(left, top, left + w, top + h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (targetView != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas shadow = new Canvas(bitmap);
            shadow.drawColor(backgroundColor);
            RectF rect = targetRect();
            switch (shape) {
                case CIRCULAR:
                    float r = radius > 0 ? radius : Math.max(rect.width(), rect.height()) / 2f;
                    shadow.drawCircle(rect.centerX(), rect.centerY(), r, clearPaint);
                    break;
                case ELLIPSE:
                    shadow.drawOval(rect, clearPaint);
                    break;
                case RECTANGULAR:
                default:
                    shadow.drawRoundRect(rect, radius, radius, clearPaint);
                    break;
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        }
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setContentView(View contentView) {
            guideView.contentView = contentView;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        /** 提示内容相对默认位置的偏移 */
        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            guideView.backgroundColor = color;
            return this;
        }

        public Builder setDismissListener(Listener listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
