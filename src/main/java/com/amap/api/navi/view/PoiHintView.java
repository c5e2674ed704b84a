/*
 * Shows one route point in one of two forms: with an empty hint it shows the icon and a fixed
 * prompt, and otherwise it shows a type label in the value view and the hint in the hint view. The
 * child views are looked up once at construction, so setContent can be called again on the same
 * instance to switch forms.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.col._3n.gf;
import com.galnovex.email.R;

/**
 * HintView Widget
 */
public class PoiHintView extends RelativeLayout {

    private TextView valueText;
    private TextView hintText;
    private ImageView iconView;


    private void initViews() {
        // The lookups below run right after this call, and the views they return are cached in
        // fields that setContent uses.
        gf.a(getContext(), R.array.schedule_repeat, this);
        valueText = (TextView) this.findViewById(2147479821);
        hintText = (TextView) this.findViewById(2147479823);
        iconView = (ImageView) this.findViewById(2147479824);
    }

    public PoiHintView(Context context) {
        super(context);
        initViews();
    }


    /**
     * @param itemType item type
     * @param hint     hint value
     */
    public void setContent(int itemType, final String hint) {
        // An empty or null hint gives the prompt form, using type 0 for start and 1 for end. Any
        // other type leaves the hint text as it was.
        if (TextUtils.isEmpty(hint)) {
            iconView.setVisibility(VISIBLE);
            valueText.setVisibility(GONE);
            if (itemType == 0) {
                hintText.setText("输入起点");
            } else if (itemType == 1) {
                hintText.setText("输入终点");
            }
        } else {
            iconView.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            this.valueText.setText(getLabel(itemType));
            if (!TextUtils.isEmpty(hint)) {
                hintText.setText(hint);
            }
        }
    }

    /**
     * Picks a resource string for types 0, 1 and 2. Any other type returns an empty string, which
     * leaves the value view blank.
     */
    private String getLabel(int itemType) {
        switch (itemType) {
            case 0:
                return gf.b(getContext()).getString(com.vivo.push.R.drawable.abc_btn_borderless_material);
            case 1:
                return gf.b(getContext()).getString(com.vivo.push.R.drawable.abc_btn_check_material);
            case 2:
                return gf.b(getContext()).getString(com.vivo.push.R.drawable.abc_btn_check_material_anim);
            default:
        }
        return "";
    }
}
