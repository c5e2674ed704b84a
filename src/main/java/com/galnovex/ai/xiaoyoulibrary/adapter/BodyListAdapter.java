/*
 * Fills a list of key/value rows from BodyData items, styled by an optional CommonModelData.
 * getView inflates a new row for each position, applies the model's value line limit and fixed key
 * width, then copies the item's key and value into the two text views. A null model or a zero
 * setting leaves the layout's own defaults in place.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.BodyData;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonModelData;
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils;

import java.util.List;

public class BodyListAdapter extends BaseAdapter {

    private List<BodyData> items;
    private LayoutInflater inflater;
    private CommonModelData modelData;

    public BodyListAdapter(Context context, List<BodyData> items, CommonModelData modelData) {
        this.items = items;
        this.modelData = modelData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed view is never reused. Every call inflates a fresh row, so no text or width
        // from another position can carry over.
        view = inflater.inflate(AppResources.LayoutRes2.xy_common_body_list_item, null);
        TextView keyView = view.findViewById(AppResources.IdRes2.tv_key);
        TextView valueView = view.findViewById(AppResources.IdRes2.tv_value);
        if (modelData != null) {
            int valueLine = modelData.getBodyValueMaxLine();
            // Zero means no limit is configured, so the layout's own max lines stays in effect.
            if (valueLine != 0) {
                valueView.setMaxLines(valueLine);
            }
            int bodyKeyLength = modelData.getBodyKeyLength();
            if (bodyKeyLength != 0) {
                // The key width is configured in dp and converted to pixels against the row's
                // context. The height wraps the key text.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(bodyKeyLength, view.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
                keyView.setLayoutParams(llp);
            }
        }

        String key = items.get(i).getKey();
        String value = items.get(i).getValue();
        // A null or empty key or value skips setText, so the layout's default text shows instead.
        if (!TextUtils.isEmpty(key)) {
            keyView.setText(key);
        }
        if (!TextUtils.isEmpty(value)) {
            valueView.setText(value);
        }
        return view;
    }

}
