/*
 * Builds a small navigation item from a JSON description: an optional remote icon and an optional
 * title, arranged by a position code and sized by a font step. initData copies the known keys into
 * fields and then always calls initView, which creates the child views and adds them to this
 * layout. Colors come from a theme tint set by setThemeColor and from per-item colors in the JSON,
 * with the JSON colors applied last. setThemeColor has to run before initData, because the tint is
 * read only while the views are built.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTextImageView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private String title;
    private String titleColor;
    private String icon;
    private String iconColor;
    private String callback;
    //字体大小0小，1中，2大
    private int fontSize;
    //标题位置0右边，1左边，2下，3上
    private int titlePosition = 1;
    /**
     * Zero means no tint, so a tint whose int value is 0 can never be applied.
     */
    private int tintColor = 0;

    public RemoteTextImageView(Context context) {
        super(context);
    }

    public RemoteTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Absent keys leave their fields as they are, so a missing fontSize keeps 0 (small) and a
     * missing titlePosition keeps 1.
     */
    public void initData(JSONObject data) {
        JSONObject itemJO = data;
        try {
            if (itemJO.has("title")) {
                title = itemJO.getString("title");
            }
            if (itemJO.has("titleColor")) {
                titleColor = itemJO.getString("titleColor");
            }
            if (itemJO.has("icon")) {
                icon = itemJO.getString("icon");
            }
            if (itemJO.has("iconColor")) {
                iconColor = itemJO.getString("iconColor");
            }
            if (itemJO.has("callback")) {
                callback = itemJO.getString("callback");
            }
            if (itemJO.has("fontSize")) {
                // optInt falls back to 1 only when the key exists but its value is not a number.
                fontSize = itemJO.optInt("fontSize", 1);
            }
            if (itemJO.has("titlePosition")) {
                // getInt throws for a non-numeric value; the catch then keeps every field that was
                // read before it.
                titlePosition = itemJO.getInt("titlePosition");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // initView runs even after a parse failure, building the item from whatever fields
            // were read.
            initView();
        }
    }

    /**
     * 设置主题色
     *
     * @param themeColor
     */
    public void setThemeColor(int themeColor) {
        tintColor = themeColor;
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(icon)) {
            ivIcon = new ImageView(getContext());
            // The icon is a fixed dimen_22 square whatever fontSize says.
            LinearLayout.LayoutParams iconParams = new LayoutParams(getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_22), getResources().getDimensionPixelOffset(R.dimen
                    .dimen_22));
            ivIcon.setLayoutParams(iconParams);
            ImageLoaderUtil.displaySimpleImage(getContext(), icon, ivIcon);
            ivIcon.setId(R.id.base_nav_remote_icon);
            // The tint goes on first and iconColor overrides it; an unparseable iconColor is
            // ignored and the tint remains.
            if (tintColor != 0) {
                ivIcon.setColorFilter(tintColor);
            }
            if (!TextUtils.isEmpty(iconColor)) {
                try {
                    ivIcon.setColorFilter(Color.parseColor(iconColor));
                } catch (Exception e) {
                }
            }
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            // font_17 is the base: fontSize 0 subtracts 4 px, 2 adds 4 px and any other value
            // keeps the base, so a 34 px base gives 30, 34 or 38 px.
            int size = getResources().getDimensionPixelSize(R.dimen.font_17);
            if (fontSize == 0) {
                size = size - 4;
            } else if (fontSize == 2) {
                size = size + 4;
            }
            // Pixel units because size was already resolved from a dimension.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (tintColor != 0) {
                tvTitle.setTextColor(tintColor);
            }
            // titleColor is set after the tint, so it takes precedence. Unparseable strings are
            // ignored and the tint stays.
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    tvTitle.setTextColor(Color.parseColor(titleColor));
                } catch (Exception e) {
                }
            }
            tvTitle.setId(R.id.base_nav_remote_text);
        }
        // Position matters only when both views exist: 0 puts the icon left of the title, 2 the
        // icon above it, 3 the title above the icon, and any other value, including the default 1,
        // the title left of the icon.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(title)) {
            if (titlePosition == 0) {
                setOrientation(LinearLayout.HORIZONTAL);
                addView(ivIcon);
                addView(tvTitle);
            } else if (titlePosition == 2) {
                setOrientation(LinearLayout.VERTICAL);
                addView(ivIcon);
                addView(tvTitle);
            } else if (titlePosition == 3) {
                setOrientation(LinearLayout.VERTICAL);
                addView(tvTitle);
                addView(ivIcon);
            } else {
                setOrientation(LinearLayout.HORIZONTAL);
                addView(tvTitle);
                addView(ivIcon);
            }
        } else {
            // With a single view the orientation is left as it was.
            if (!TextUtils.isEmpty(icon)) {
                addView(ivIcon);
            }
            if (!TextUtils.isEmpty(title)) {
                addView(tvTitle);
            }
        }
        // Sets only a right padding of dimen_7_5, replacing any earlier padding on all four sides.
        setPadding(0, 0, (int)getResources().getDimension(R.dimen.dimen_7_5), 0);
    }
}
