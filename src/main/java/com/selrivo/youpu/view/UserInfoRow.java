/*
 * A profile-style row with a label, sub text, indicator image and bottom divider. It is configured
 * from XML attributes read in the constructor and applied once by bindViews. The indicator and
 * divider default to shown, and the sub text to one line in #999999. A missing indicator drawable
 * falls back to ckp_ic_right_arrow. Setters afterwards change the label, the sub text, and the
 * indicator or divider visibility.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

public class UserInfoRow extends RelativeLayout {

    private String labelText;
    private String subText;
    private boolean showIndicator;
    private boolean showDivider;
    private Drawable indicatorSrc;
    private int maxLines;
    private int subTextColor;

    private TextView labelTv;
    private TextView subTextTv;
    private ImageView indicatorView;
    private View dividerView;

    public UserInfoRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation comes first so bindViews, called at the end of the constructor, can find the
        // child views.
        inflate(context, R.layout.layout_user_info_row, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoRow, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                labelText = typedArray.getString(R.styleable.UserInfoRow_lable_text);
                subText = typedArray.getString(R.styleable.UserInfoRow_sub_text);
                showIndicator = typedArray.getBoolean(R.styleable.UserInfoRow_show_indicator, true);
                showDivider = typedArray.getBoolean(R.styleable.UserInfoRow_show_bottom_divider, true);
                indicatorSrc = typedArray.getDrawable(R.styleable.UserInfoRow_indicator_src);
                maxLines = typedArray.getInteger(R.styleable.UserInfoRow_max_line, 1);
                // When sub_text_color is unset, the sub text uses the parsed #999999 gray.
                subTextColor = typedArray.getColor(R.styleable.UserInfoRow_sub_text_color, Color.parseColor("#999999"));
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        bindViews();
    }

    public void setMaxLine(int maxLine) {
        // Stores the value only. bindViews applied maxLines to the sub text during construction
        // and is not called again, so the view keeps its earlier limit.
        this.maxLines = maxLine;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        // Keeps the field in step with what the label shows.
        labelTv.setText(this.labelText);
    }

    private void bindViews() {
        labelTv = (TextView) findViewById(R.id.tv_label);
        subTextTv = (TextView) findViewById(R.id.tv_sub_text);
        indicatorView = (ImageView) findViewById(R.id.iv_indicator);
        dividerView = findViewById(R.id.divider);
        labelTv.setText(labelText);
        subTextTv.setText(subText);
        subTextTv.setMaxLines(maxLines);
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        subTextTv.setTextColor(subTextColor);
        // The drawable is set even when the indicator is hidden, so setIndicatorVisible(true)
        // later shows either the XML image or the fallback arrow.
        indicatorView.setImageDrawable((indicatorSrc != null) ? indicatorSrc : getResources().getDrawable(R.drawable.ckp_ic_right_arrow));
    }

    public void setSubStr(String info) {
        subTextTv.setText(info);
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getSubTextTv() {
        return subTextTv;
    }
}
