/*
 * Lists the user's groups, each with a team name highlighted against the search string, an
 * optional member count, an indicator, a divider and, when multi-select is on, a select button.
 * The selection itself lives in the shared ContactsSelectDatas, so every bind reads it again by
 * group id to choose the icon. Taps on the button are forwarded to the hosting Context when it
 * implements ISelectMyGroupListener.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.ISelectMyGroupListener;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.InGroupData;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InGroupAdapter extends BaseAdapter {
    private Context mContext;
    private List<InGroupData> mItems;
    private boolean isMulti = true;
    private String mSearchStr;
    /**
     * Shared selection state; may be null, in which case the list is single-select and no row
     * shows as selected.
     */
    private ContactsSelectDatas selectDatas;

    public InGroupAdapter(Context context, ContactsSelectDatas datas) {
        mContext = context;
        selectDatas = datas;
        // Multi-select only with a non-null datas that reports isMultiSelect.
        isMulti = null != datas && datas.isMultiSelect();

    }

    /**
     * Copies the list, so later addData calls never change the caller's list; null becomes an
     * empty list.
     */
    public void setData(List<InGroupData> items) {
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use when setData has not run yet.
     */
    public void addData(List<InGroupData> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<InGroupData> getData() {
        return mItems;
    }

    /**
     * mItems stays null until setData or addData runs, hence the null check.
     */
    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    @Override
    public InGroupData getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final InGroupViewHolder holder;

        if (convertView == null) {
            holder = new InGroupViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.contacts_ingroup_list_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.contacts_list_item_name);
            holder.countView = (TextView) view.findViewById(R.id.contacts_list_item_count);
            holder.indicatorView = (ImageView) view.findViewById(R.id.indicator);
            holder.dividerView = view.findViewById(R.id.divider);
            holder.selectBtn = (ImageView) view.findViewById(R.id.select_btn_1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (InGroupViewHolder) view.getTag();
            // Clears the count left by the previous group; it is shown again below only if this
            // group allows it.
            holder.countView.setVisibility(View.GONE);
        }

        final InGroupData group = getItem(position);
        Util.setSearchStr(mContext, holder.nameView, group.getTeamName(), mSearchStr);
        holder.indicatorView.setVisibility(View.VISIBLE);
        holder.countView.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(position == mItems.size() - 1 ? View.GONE : View.VISIBLE);

        // The count appears only when getNumVisible is exactly the string "1"; any other value,
        // null included, hides it.
        if ("1".equals(group.getNumVisible())) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(group.getNum()));
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // 多选选项样式
        if (isMulti) {
            holder.selectBtn.setVisibility(View.VISIBLE);
            DarkModeUtil.setNotForceDarkAllowed(holder.selectBtn);
            // The icon is chosen from the shared selection on every bind, so a recycled row never
            // keeps another group's selected state.
            if (null != selectDatas && selectDatas.isInGroupItemSelected(group.getId())) {
                holder.selectBtn.setImageResource(R.drawable.icon_selected);
            } else {
                holder.selectBtn.setImageResource(R.drawable.icon_wait_select);
            }
        } else {
            holder.selectBtn.setVisibility(View.GONE);
        }
        // Each bind sets a new listener bound to this row's group; without an implementing Context
        // the tap does nothing.
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ISelectMyGroupListener) {
                    ((ISelectMyGroupListener) mContext).onSelectInGroup(group, holder.selectBtn);
                }
            }
        });

        return view;
    }

    class InGroupViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView indicatorView;
        public View dividerView;
        public ImageView selectBtn;
    }

    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }
}
