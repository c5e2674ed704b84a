/*
 * A settings list row that inflates its layout into itself. It reads the title, icon, arrow,
 * divider line and new-feature badge options from XML, then applies them once in bindViews. Icon,
 * arrow and line default to shown and the badge to hidden, and a missing arrow drawable falls back
 * to nav_forward. After construction, only the badge visibility can be changed.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;

public class SettingInfoRow extends RelativeLayout {
    private String title;
    private boolean arrowShow;
    private boolean iconShow;
    private boolean lineShow;
    private Drawable iconSrc;
    private Drawable arrowSrc;
    private TextView titleView;
    private ImageView iconView;
    private ImageView arrowView;
    private View lineView;
    private TextView newFeatureView;
    private boolean newFeatureShow;
    private String newFeatureText;

    /**
     * 构造方法
     */
    public SettingInfoRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingInfoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation comes first so bindViews can find the child views. The attribute values read
        // next must all be set before bindViews runs at the end of the constructor.
        inflate(context, R.layout.layout_setting_info_row, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingInfoRow, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                title = typedArray.getString(R.styleable.SettingInfoRow_str_title_text);
                arrowShow = typedArray.getBoolean(R.styleable.SettingInfoRow_arrow_show, true);
                iconShow = typedArray.getBoolean(R.styleable.SettingInfoRow_icon_show, true);
                lineShow = typedArray.getBoolean(R.styleable.SettingInfoRow_line_show, true);
                iconSrc = typedArray.getDrawable(R.styleable.SettingInfoRow_icon_src);
                arrowSrc = typedArray.getDrawable(R.styleable.SettingInfoRow_arrow_src);
                newFeatureShow = typedArray.getBoolean(R.styleable.SettingInfoRow_new_feature_show, false);
                newFeatureText = typedArray.getString(R.styleable.SettingInfoRow_new_feature_text);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        arrowView = (ImageView) findViewById(R.id.arrow);
        newFeatureView = (TextView) findViewById(R.id.tv_new_feature);
        lineView = findViewById(R.id.line);
        titleView.setText(title);
        iconView.setVisibility(iconShow ? View.VISIBLE : View.GONE);
        lineView.setVisibility(lineShow ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(arrowShow ? View.VISIBLE : View.GONE);
        // The badge text is set even when the badge is hidden, so showing it later through
        // setNewFeatureShow displays the XML text.
        newFeatureView.setVisibility(newFeatureShow ? View.VISIBLE : View.GONE);
        newFeatureView.setText(newFeatureText);
        iconView.setImageDrawable(iconSrc);
        // A null arrowSrc means no arrow_src attribute, so nav_forward is used. The arrow is still
        // hidden when arrow_show is false.
        arrowView.setImageDrawable((arrowSrc != null) ? arrowSrc : this.getResources().getDrawable(R.drawable.nav_forward));
    }

    /**
     * 设置新功能按钮的显示隐藏
     */
    public void setNewFeatureShow(boolean newFeatureShow) {
        // Changes only the view; the newFeatureShow field keeps its XML value.
        newFeatureView.setVisibility(newFeatureShow ? View.VISIBLE : View.GONE);
    }
}
