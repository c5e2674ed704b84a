package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle;

/**
 * Applet capsule at the top right: a rounded pill with a "more" button (three dots) and a "close"
 * button (ring with a dot), split by a thin line. Its colours follow the AppletCapsuleStyle: a custom
 * background, alpha, icon and border colour when capsuleStyle is 1, otherwise a translucent pill
 * with dark (fontColorMode 0) or light (1) icons.
 */
public class AppletCapsuleRightMenuView extends LinearLayout {

    /**
     * Clicks of the capsule's two buttons.
     */
    public interface OnMenuClickListener {
        void onNavMoreClick();

        void onNavCloseClick();
    }

    private final IconView moreView;
    private final IconView closeView;
    private final View divider;
    private OnMenuClickListener clickListener;

    public AppletCapsuleRightMenuView(Context context, AppletCapsuleStyle style) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int w = dp(43);
        int h = dp(30);
        moreView = new IconView(context, true);
        closeView = new IconView(context, false);
        divider = new View(context);
        addView(moreView, new LayoutParams(w, h));
        LayoutParams dlp = new LayoutParams(Math.max(1, dp(0.5f)), dp(18));
        addView(divider, dlp);
        addView(closeView, new LayoutParams(w, h));
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNavMoreClick();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNavCloseClick();
                }
            }
        });
        setAppletCapsuleStyle(style);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public void setClickListener(OnMenuClickListener listener) {
        this.clickListener = listener;
    }

    public void setAppletCapsuleStyle(AppletCapsuleStyle style) {
        boolean light = style != null && style.getFontColorMode() == 1;
        int iconColor = light ? Color.WHITE : Color.parseColor("#FF333333");
        int bgColor = light ? 0x33000000 : 0x99FFFFFF;
        int borderColor = light ? 0x4DFFFFFF : 0x1A000000;
        float alpha = 1f;
        if (style != null && style.isCapsuleStyle()) {
            iconColor = parse(style.getCustomCapsuleImgColor(), iconColor);
            bgColor = parse(style.getCustomCapsuleBgColor(), bgColor);
            borderColor = parse(style.getCustomCapsuleBorderColor(), borderColor);
            alpha = style.getCustomCapsuleBgAlpha();
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(15));
        bg.setColor(bgColor);
        bg.setStroke(Math.max(1, dp(0.5f)), borderColor);
        bg.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        setBackground(bg);
        divider.setBackgroundColor(borderColor);
        moreView.setColor(iconColor);
        closeView.setColor(iconColor);
    }

    /**
     * The two capsule icons drawn with the icon colour.
     */
    private static class IconView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean more;

        IconView(Context context, boolean more) {
            super(context);
            this.more = more;
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            if (more) {
                paint.setStyle(Paint.Style.FILL);
                float r = 1.8f * density;
                float gap = 6.5f * density;
                canvas.drawCircle(cx - gap, cy, r, paint);
                canvas.drawCircle(cx, cy, r * 1.3f, paint);
                canvas.drawCircle(cx + gap, cy, r, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.6f * density);
                canvas.drawCircle(cx, cy, 7.5f * density, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, 3f * density, paint);
            }
        }
    }
}
