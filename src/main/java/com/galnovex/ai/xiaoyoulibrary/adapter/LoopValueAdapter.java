/*
 * Lists order lines from LoopValue items. Each row shows the material name and a
 * quantity-unit-price summary. getView inflates a new row on every call and reads the item at that
 * position, so each entry needs a non-null material.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.LoopValue;

import java.util.List;

public class LoopValueAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<LoopValue> values;

    public LoopValueAdapter(Context context, List<LoopValue> values) {
        this.values = values;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(AppResources.LayoutRes2.xy_order_select_label_item, null);
        LoopValue loopValue = values.get(i);
        String inputUnit = loopValue.getInputUnit();
        // Concatenating with "" turns the quantity into text.
        String num = loopValue.getNastnum() + "";
        String price = loopValue.getNatorigtaxprice();
        String name = loopValue.getMateriel().getName();
        TextView order_select_name = view.findViewById(AppResources.IdRes2.order_select_name);
        TextView order_select_number_price = view.findViewById(AppResources.IdRes2.order_select_number_price);
        order_select_name.setText(name);
        // For example, quantity 2, unit "kg" and price "9.5" display as "2kg*9.5".
        order_select_number_price.setText(num + inputUnit + "*" + price);
        return view;
    }
}
