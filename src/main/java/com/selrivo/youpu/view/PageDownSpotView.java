/*
 * A row of indicator dots built as ImageView children. setSpotNumber rebuilds the children with
 * the first dot selected, and the index-based setters later swap drawables on existing children.
 * Selected dots are rounded rectangles passed through SkinManager tinting. Unselected dots are
 * ovals whose color switches in dark mode. A fresh drawable is built on every call, so children
 * never share one. The setters assume the child count matches spotNumber, which holds only while
 * no other views are added or removed.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;

public class PageDownSpotView extends LinearLayout {

    /**
     * Parsed with Color.parseColor when each drawable is built; an unparsable value falls back to
     * a fixed literal.
     */
    private String selectColor = "#ffef4a44";
    private String unSelectColor = "#26111111";
    /**
     * Count of dot children; zero or negative leaves the row empty and turns every setter into a
     * no-op.
     */
    private int spotNumber;
    private Context context;

    public PageDownSpotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setSpotNumber(int spotNumber) {
        this.spotNumber = spotNumber;
        // Existing dots are cleared first so repeated calls replace the row rather than append to
        // it.
        this.removeAllViews();
        this.addSpots();
    }

    private void addSpots() {
        if (spotNumber > 0) {
            for (int i = 0; i < spotNumber; i++) {
                ImageView iv = new ImageView(context);
                if (i == 0) {
                    iv.setImageDrawable(getSelectDrawable());
                } else {
                    iv.setImageDrawable(getUnSelectDrawable());
                }
                // Right padding spaces the dots apart; the last dot also receives it.
                float spotDistance = ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_4);
                iv.setPadding(0, 0, ((int) spotDistance), 0);
                addView(iv);
            }
        }
    }

    /**
     * 设置某个小圆点选中状态
     *
     * @param index
     */
    public void setSingleSelect(int index) {
        if (spotNumber <= 0) return;
        // Out-of-range indexes are ignored silently rather than throwing.
        if (index < 0 || index >= spotNumber) return;
        ImageView iv = (ImageView) getChildAt(index);
        // getChildAt returns null if there are fewer children than spotNumber.
        if (null != iv)
            iv.setImageDrawable(getSelectDrawable());
    }

    /**
     * 设置某个小圆点非选中状态
     *
     * @param index
     */
    public void setSingleUnSelect(int index) {
        if (spotNumber <= 0) return;
        if (index < 0 || index >= spotNumber) return;
        ImageView iv = (ImageView) getChildAt(index);
        if (null != iv)
            iv.setImageDrawable(getUnSelectDrawable());
    }

    /**
     * 设置当前选中圆点 其余圆点非选中状态
     *
     * @param index
     */
    public void setCurrrentSelect(int index) {
        if (spotNumber <= 0) return;
        if (index < 0 || index >= spotNumber) return;

        ImageView iv = null;
        // Every dot is rewritten, so exactly one ends up selected even if several were selected
        // before.
        for (int i = 0; i < spotNumber; i++) {
            iv = (ImageView) getChildAt(i);
            if (i == index) {
                iv.setImageDrawable(getSelectDrawable());
            } else {
                iv.setImageDrawable(getUnSelectDrawable());
            }
        }
    }

    /**
     * 选中状态的圆点图形
     */
    private Drawable getSelectDrawable() {
        int selectColorInt;
        try {
            selectColorInt = Color.parseColor(selectColor);
        } catch (Exception e) {
            // parseColor throws IllegalArgumentException on a malformed string, which lands here.
            selectColorInt = Color.parseColor("#ffef4a44");
        }


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int w = (int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_9);
        int h = (int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_4);
        gradientDrawable.setColor(selectColorInt);
        // Width is margin_9 and height is margin_4, with corners rounded by margin_3.
        gradientDrawable.setSize(w, h);
        gradientDrawable.setCornerRadius((int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_3));
        // The result of tinting with SkinColor.MAIN_COLOR is returned, not gradientDrawable
        // itself.
        Drawable drawable = SkinManager.getInstance().tintDrawable(gradientDrawable, SkinColor.MAIN_COLOR);
        return drawable;
    }

    /**
     * 非选中状态的圆点图形
     */
    private Drawable getUnSelectDrawable() {
        int colorInt;
        try {
            // Dark mode uses its own fixed color and ignores unSelectColor.
            if (DarkModeUtil.isDark()) {
                colorInt = Color.parseColor("#26dedede");
            } else {
                colorInt = Color.parseColor(unSelectColor);
            }
        } catch (Exception e) {
            colorInt = Color.parseColor("#26111111");
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        int h = (int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_4);
        int w = (int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.margin_4);
        gradientDrawable.setColor(colorInt);
        // Both sides come from margin_4, so the oval is drawn as a circle.
        gradientDrawable.setSize(h, w);
        return gradientDrawable;
    }

}
