/*
 * Builds a full-screen popup that lists comma-separated labels as tappable rows with gray
 * dividers, plus a cancel row. Each row's layout carries its index as a tag and shares the
 * caller's click listener, which reads that tag to learn the choice. Tapping the backdrop or the
 * cancel row dismisses the popup. Row height is given in dp and converted with the cached screen
 * density.
 */
package com.galnovex.projection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.zm.projectionscreenlibrary.Resources2;

public class ItemPopupWindow extends PopupWindow {

    private View rootView;
    /**
     * Screen density cache; it stays 0 until getDensity first reads it.
     */
    float density;
    private LinearLayout contentLayout;
    private LinearLayout cancelLayout;

    private Context context;


    public ItemPopupWindow(Context context,
                           View.OnClickListener itemsOnClick,
                           String items) {
        super();
        // Must be set before the loop, since dpToPx reads resources through it.
        this.context = context;
        //加载布局
        rootView = LayoutInflater.from(context).inflate(Resources2.Layouts.aitv_window, null);
        cancelLayout = (LinearLayout) rootView.findViewById(Resources2.Ids.cancel);
        contentLayout = (LinearLayout) rootView.findViewById(Resources2.Ids.content);
        // Labels cannot contain commas; an empty string still yields one empty row.
        String itemsArr[] = items.split(",");
        for (int i = 0; i < itemsArr.length; i++) {
            String currentItem = itemsArr[i];
            View itemView = LayoutInflater.from(context).inflate(Resources2.Layouts.aitv_window_item, null);
            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(Resources2.Ids.pop_noname);
            TextView textView = (TextView) itemView.findViewById(Resources2.Ids.text);
            textView.setText(currentItem);
            // The tag goes on the row layout, which is the view the click listener receives, not
            // on the inflated root.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(itemsOnClick);
            // Each row is 45 dp high, e.g. at density 2.75 this is 45 × 2.75 + 0.5 = 124.25, so
            // 124 pixels.
            contentLayout.addView(itemView, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(45)));

            // A 1-pixel divider follows every row, including the last.
            TextView divider = new TextView(context);
            divider.setBackgroundColor(Color.GRAY);
            divider.setHeight(1);
            contentLayout.addView(divider);

        }


        // Clicks that reach the root, such as on the dimmed backdrop, dismiss the popup; rows
        // handle their own clicks first.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });


        //设置外部可点击
        this.setOutsideTouchable(true);
        /* 设置弹出窗口特征 */
        //设置视图
        this.setContentView(rootView);
        //设置弹出窗体的高和宽
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获得焦点
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(Resources2.Styles.aitv_window);
    }


    public float getDensity() {
        // Density is read only while the cached value is not positive, so later calls reuse it.
        if (density <= 0) {
            DisplayMetrics dm;
            dm = context.getResources().getDisplayMetrics();
            density = dm.density;
        }
        return density;
    }

    public int dpToPx(float dp) {
        float scale = getDensity();
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }
}
