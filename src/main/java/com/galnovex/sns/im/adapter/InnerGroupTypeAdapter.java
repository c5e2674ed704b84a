/*
 * Lists group types by name and shows a check icon on the one row whose index equals selected.
 * setData and setSelected both store their value and redraw the list.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.InnerGroupList;

import java.util.List;

public class InnerGroupTypeAdapter extends BaseAdapter {
    private Context context;
    private List<InnerGroupList.QzListBean> data;
    /**
     * Index of the checked row, starting at the first row. It is not bounds-checked, so an index
     * outside the data leaves every row unchecked.
     */
    private int selected = 0;

    public InnerGroupTypeAdapter(Context context) {
        this.context = context;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setData(List<InnerGroupList.QzListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data set, the count is zero, so getView and getItem are not reached before
        // setData.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        if (view == null) {
            view = View.inflate(context, R.layout.item_innergroup_type, null);
            viewHold = new ViewHold();
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        // These lookups run on every bind, including for recycled rows, instead of once when the
        // row is inflated.
        viewHold.tvName = view.findViewById(R.id.tv_innergroup_name);
        viewHold.imageView = view.findViewById(R.id.iv_innergroup_check);
        viewHold.tvName.setText(data.get(i).getName());
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout whether
        // checked or not.
        if (i == selected) {
            viewHold.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHold.imageView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHold {
        public TextView tvName;
        public ImageView imageView;
    }
}
