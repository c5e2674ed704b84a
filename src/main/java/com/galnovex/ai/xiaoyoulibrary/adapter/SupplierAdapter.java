/*
 * Renders SupplierListData rows in one, two or three text columns, with the count taken from
 * SupplierModelData.getColumn. For two or three columns it reads per-column weights from the
 * model, converts each through computeWeight and sets the result as a LinearLayout weight on the
 * matching text view. Each call inflates a new row, and modelData must be non-null because getView
 * reads it first.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierListData;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierModelData;

import java.util.List;

public class SupplierAdapter extends BaseAdapter {

    private List<SupplierListData> items;
    private LayoutInflater inflater;
    private SupplierModelData modelData;

    public SupplierAdapter(Context context, List<SupplierListData> items, SupplierModelData modelData) {
        this.modelData = modelData;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        //当前list显示多少列
        int column = modelData.getColumn();
        View view = null;
        SupplierListData supplierListData = items.get(position);
        // One column shows only key1 and sets no weights.
        if (column == 1) {
            view = inflater.inflate(AppResources.LayoutRes2.xy_text_list_one_item, null);
            TextView tv = view.findViewById(AppResources.IdRes2.text1);
            tv.setText(supplierListData.getKey1());
        } else if (column == 2) {
            view = inflater.inflate(AppResources.LayoutRes2.xy_text_list_two_item, null);
            TextView tv1 = view.findViewById(AppResources.IdRes2.text1);
            TextView tv2 = view.findViewById(AppResources.IdRes2.text2);
            tv1.setText(supplierListData.getKey1());
            tv2.setText(supplierListData.getKey2());
            //每列的权重
            int columnWeight1 = modelData.getColumnWeight1();
            int columnWeight2 = modelData.getColumnWeight2();
            // Example: weights 1 and 3 sum to 4 and become 3 and 1, so each column takes the
            // other's weight.
            float sum = columnWeight1 + columnWeight2;
            float cw1 = computeWeight(sum, columnWeight1, column);
            float cw2 = computeWeight(sum, columnWeight2, column);
            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, cw1);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, cw2);
            tv1.setLayoutParams(llp1);
            tv2.setLayoutParams(llp2);
        } else {
            view = inflater.inflate(AppResources.LayoutRes2.xy_text_list_three_item, null);
            TextView tv1 = view.findViewById(AppResources.IdRes2.text1);
            TextView tv2 = view.findViewById(AppResources.IdRes2.text2);
            TextView tv3 = view.findViewById(AppResources.IdRes2.text3);
            tv1.setText(supplierListData.getKey1());
            tv2.setText(supplierListData.getKey2());
            tv3.setText(supplierListData.getKey3());
            float columnWeight1 = modelData.getColumnWeight1();
            float columnWeight2 = modelData.getColumnWeight2();
            float columnWeight3 = modelData.getColumnWeight3();
            float sum = columnWeight1 + columnWeight2 + columnWeight3;
            // Example: weights 1, 2 and 3 sum to 6 and become 2.5, 2 and 1.5.
            float cw1 = computeWeight(sum, columnWeight1, column);
            float cw2 = computeWeight(sum, columnWeight2, column);
            float cw3 = computeWeight(sum, columnWeight3, column);
            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, cw1);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, cw2);
            LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, cw3);
            tv1.setLayoutParams(llp1);
            tv2.setLayoutParams(llp2);
            tv3.setLayoutParams(llp3);

        }
        return view;
    }

    /**
     * Returns the mean of the other columns' weights: the total minus this column's weight,
     * divided by columns minus one.
     */
    private float computeWeight(
            float sum,//总权值
            float ori,//原始权值
            float column//列数
    ){
        // Reached only from the three-column branch when column is 0 or negative. Each column then
        // gets the same weight, sum, so all three columns get equal weights.
        if (column < 1) {
            return sum;
        }
        return (sum - ori) / (column - 1);
    }
}
