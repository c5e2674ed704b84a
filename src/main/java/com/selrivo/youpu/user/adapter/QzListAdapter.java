/*
 * Turns a list of QZInfo entries into list rows showing the entry name, an indicator and a group
 * tag. Item ids come from each entry's qzId. Rows are recycled, with their view lookups cached in
 * a holder stored as the view tag.
 */
package com.selrivo.youpu.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.MyUserInfo;

import java.util.List;

public class QzListAdapter extends BaseAdapter {

    /**
     * Held by reference; changes to the list show after notifyDataSetChanged.
     */
    private List<MyUserInfo.QZInfo> items;
    private LayoutInflater inflater;

    private Context context;

    public QzListAdapter(List<MyUserInfo.QZInfo> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        return items.get(i).getQzId();
    }

    /**
     * Reuses the convertView and its tagged holder when one is given; otherwise it inflates a row
     * and caches the child lookups once.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QzViewHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.list_item_qz_parent, null);
            holder = new QzViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.qz_icon_iv);
            holder.nameView = (TextView) view.findViewById(R.id.qz_name_tv);
            holder.indicatorView = (ImageView) view.findViewById(R.id.indicator_iv);
            holder.companyTagView = (TextView) view.findViewById(R.id.tv_company_tag);
            holder.groupTagView = (TextView) view.findViewById(R.id.tv_group_tag);
            view.setTag(holder);
        } else {
            holder = (QzViewHolder) view.getTag();
        }
        MyUserInfo.QZInfo qzInfo = items.get(i);

        holder.nameView.setText(qzInfo.getQzName());
        holder.indicatorView.setVisibility(View.VISIBLE);

        // Visibility is set in both branches because a recycled row may still carry the previous
        // entry's state.
        if (qzInfo.isDiworkGroup()) {
            holder.groupTagView.setVisibility(View.VISIBLE);
        } else {
            holder.groupTagView.setVisibility(View.GONE);
        }
        if (qzInfo.isSpace() || qzInfo.isDiworkCompany()) {
            holder.companyTagView.setVisibility(View.GONE);
        } else {
            holder.companyTagView.setVisibility(View.GONE);
        }
        return view;
    }

    class QzViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView indicatorView;
        TextView companyTagView;
        TextView groupTagView;

    }
}
