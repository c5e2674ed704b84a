package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centred dark rounded toast with white text (e.g. "收藏成功").
 */
public class CustomToast {

    private final Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public void show(String text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        int ph = (int) (20 * density);
        int pv = (int) (12 * density);
        tv.setPadding(ph, pv, ph, pv);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        tv.setBackground(bg);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(tv);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void show(int resId, int duration) {
        show(context.getString(resId), duration);
    }
}
