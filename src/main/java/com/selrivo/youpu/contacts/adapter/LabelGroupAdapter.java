/*
 * Shows label groups, each with a search-highlighted name, the label's count and a divider between
 * rows. Callers set the list with setLabelList and may append with addLabelList. getView reuses
 * rows through LabelViewHolder and rewrites every field on each bind.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.LabelData;

import java.util.List;

public class LabelGroupAdapter extends BaseAdapter {

    /**
     * Held by reference: setLabelList stores the caller's list, and getFollows and getLabelList
     * both return this same list.
     */
    List<LabelData> mLabelList;

    private Context mContext;
    private String mSearchStr;
    private LayoutInflater mInflater;

    /**
     * Sets the search string at construction; the other constructor leaves it null until
     * setSearchStr is called.
     */
    public LabelGroupAdapter(Context context, String searchStr) {
        mSearchStr = searchStr;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public LabelGroupAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setLabelList(List<LabelData> labelList) {
        mLabelList = labelList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list set earlier, so setLabelList with a non-null list must have been called
     * first.
     */
    public void addLabelList(List<LabelData> LabelList) {
        mLabelList.addAll(LabelList);
        notifyDataSetChanged();
    }

    public List<LabelData> getFollows() {
        return mLabelList;
    }

    @Override
    public int getCount() {
        return mLabelList == null ? 0 : mLabelList.size();
    }

    @Override
    public LabelData getItem(int position) {
        return mLabelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both branches below lead to every field being written, so recycled rows need no reset.
        LabelData label = getItem(position);
        final LabelViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_follow_group_list_item, parent, false);
            holder = new LabelViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_list_item_name);
            holder.numView = (TextView) convertView.findViewById(R.id.num_tv);
            holder.dividerView = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }

        String name = label.getName();
        Util.setSearchStr(mContext, holder.nameView, name, mSearchStr);

        String countValue = String.valueOf(label.getCount());
        holder.numView.setText(countValue);
        // Divider for every row except the last: with a count of 4, positions 0 to 2 show it and
        // position 3 hides it.
        if (position < getCount() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class LabelViewHolder {
        View dividerView;
        TextView nameView;
        TextView numView;
    }

    public List<LabelData> getLabelList() {
        return mLabelList;
    }

    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }
}
