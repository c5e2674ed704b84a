package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * "Select all" row of a list: a check mark and its label. The page handles the click and sets the
 * mark with setSelect.
 */
public class SelectAllView extends LinearLayout {

    private final CheckBox checkBox;
    private final android.view.View divider;

    public SelectAllView(Context context) {
        this(context, null);
    }

    public SelectAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, 0, pad, 0);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        row.addView(checkBox);
        TextView label = new TextView(context);
        label.setText(R.string.select_all_baseview);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(getResources().getColor(R.color.main_text_color));
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new android.view.View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.main_divider_color));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, pad / 30)));
    }

    /**
     * Visibility of the line under the row.
     */
    public void setShowDivider(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setSelect(boolean select) {
        checkBox.setChecked(select);
    }

    public boolean isSelect() {
        return checkBox.isChecked();
    }
}
