package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Dark bar of text items popped up over an anchor (e.g. "copy | forward"); a tap reports the
 * item's position to the PopupWindowBarListener and closes the bar.
 */
public class PopupWindowBar extends PopupWindow {

    public interface PopupWindowBarListener {
        void onPopupItem(int position);
    }

    public PopupWindowBar(Context context, String[] items, final PopupWindowBarListener listener) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xE6333333);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onPopupItem(position);
                    }
                }
            });
            bar.addView(item);
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Shows the bar centred above the anchor.
     */
    public void showAbove(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, x, y);
    }
}
