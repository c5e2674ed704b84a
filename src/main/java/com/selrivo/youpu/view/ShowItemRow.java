/*
 * A row with a label and a right-hand sub text, whose trailing indicator is drawn as a compound
 * drawable on the sub text rather than as a separate view. Attributes are read once in the
 * constructor. bindViews then applies the label, the sub text, the max lines (default 1) and the
 * indicator. Setters later change the sub text, its ellipsizing and the indicator.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;

public class ShowItemRow extends RelativeLayout {

    private String labelText;
    private String subText;
    private boolean showIndicator;
    private Drawable indicatorSrc;
    private int maxLines;

    private TextView labelTv;
    private TextView subTextTv;

    public ShowItemRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation comes before reading attributes so bindViews can find both TextViews once the
        // fields are filled.
        inflate(context, R.layout.layout_show_item_row, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowItemRow, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                labelText = typedArray.getString(R.styleable.ShowItemRow_row_text);
                subText = typedArray.getString(R.styleable.ShowItemRow_row_right_text);
                showIndicator = typedArray.getBoolean(R.styleable.ShowItemRow_row_show_indicator, true);
                indicatorSrc = typedArray.getDrawable(R.styleable.ShowItemRow_row_indicator_src);
                maxLines = typedArray.getInteger(R.styleable.ShowItemRow_row_max_line, 1);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        bindViews();
    }

    private void bindViews() {
        labelTv = (TextView) findViewById(R.id.tv_show_item_label);
        subTextTv = (TextView) findViewById(R.id.tv_show_item_sub);
        labelTv.setText(labelText);
        subTextTv.setText(subText);
        subTextTv.setMaxLines(maxLines);
        setIndicatorVisible(showIndicator);
    }

    public void setSubStr(String info) {
        subTextTv.setText(info);
    }

    /**
     * 设置右侧文字，并决定是否在末尾省略
     */
    public void setSubText(String param, boolean trailer) {
        subTextTv.setText(param);
        // With trailer, text past the max lines ends in an ellipsis; otherwise ellipsizing is
        // switched off.
        if (trailer) {
            subTextTv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            subTextTv.setEllipsize(null);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        // Falls back to ckp_ic_right_arrow when row_indicator_src is unset, and sizes it to its
        // minimum size because setCompoundDrawables needs bounds. Hiding removes every compound
        // drawable on the sub text, not only the right one.
        if (visible) {
            Drawable drawable = indicatorSrc;
            if (drawable == null) {
                drawable = getResources().getDrawable(R.drawable.ckp_ic_right_arrow);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subTextTv.setCompoundDrawables(null, null, drawable, null);
        } else {
            subTextTv.setCompoundDrawables(null, null, null, null);
        }
    }

    public TextView getLabelTv() {
        return labelTv;
    }

    public TextView getSubTextTv() {
        return subTextTv;
    }
}
