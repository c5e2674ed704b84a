/*
 * Shows departments in a list, each row with a name highlighted against the current search string,
 * the member count, an indicator and, in multi-select mode, a select button. Callers fill the
 * adapter with setData or addData and may set a search string, which is used on the next redraw.
 * getView inflates or reuses a row and binds it from getItem. Taps on the select button are handed
 * to the hosting Context when it implements ISelectAtDeptGroupListener.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FeedAtDeptAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeptBean> mItems = new ArrayList<DeptBean>();
    /**
     * Fixed at construction; decides whether rows show the select button.
     */
    private boolean isMulti = true;
    /**
     * May be null; passed to Util.setSearchStr on every bind, so a change shows only after the
     * list redraws.
     */
    private String mSearchStr;

    public FeedAtDeptAdapter(Context context, boolean isMulti) {
        mContext = context;
        this.isMulti = isMulti;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData calls also grow that list; null
     * becomes an empty list so getCount returns 0.
     */
    public void setData(List<DeptBean> items) {
        if (items == null) {
            mItems = new ArrayList<DeptBean>();
        } else {
            mItems = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends and refreshes only when items is non-null; a null argument leaves the rows unchanged
     * and triggers no refresh.
     */
    public void addData(List<DeptBean> items) {
        if (mItems == null) {
            mItems = new ArrayList<DeptBean>();
        }
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<DeptBean> getData() {
        return mItems;
    }

    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    @Override
    public DeptBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final DeptViewHolder holder;
        // Row views are looked up once and cached in the tag, so a recycled row skips
        // findViewById.
        if (convertView == null) {
            holder = new DeptViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.contacts_ingroup_list_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.contacts_list_item_name);
            holder.countView = (TextView) view.findViewById(R.id.contacts_list_item_count);
            holder.indicatorView = (ImageView) view.findViewById(R.id.indicator);
            holder.dividerView = view.findViewById(R.id.divider);
            holder.selectBtn = (ImageView) view.findViewById(R.id.select_btn_1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DeptViewHolder) view.getTag();
            // A recycled row may still show the previous item's count and button; both are hidden
            // here and the binding below sets them again.
            holder.countView.setVisibility(View.GONE);
            holder.selectBtn.setVisibility(View.GONE);
        }

        final DeptBean dept = getItem(position);
        Util.setSearchStr(mContext, holder.nameView, dept.getSub_name(), mSearchStr);
        holder.indicatorView.setVisibility(View.VISIBLE);
        holder.countView.setVisibility(View.VISIBLE);
        // Hides the divider under the last row only: with three items, position 2 gets GONE while
        // 0 and 1 get VISIBLE.
        holder.dividerView.setVisibility(position == mItems.size() - 1 ? View.GONE : View.VISIBLE);

        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(String.valueOf(dept.getMemberCount()));

        // 多选选项样式
        if (isMulti) {
            holder.selectBtn.setVisibility(View.VISIBLE);
            holder.selectBtn.setImageResource(R.drawable.icon_wait_select);
        } else {
            holder.selectBtn.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so it captures this row's dept; if the Context does
        // not implement the interface, the tap does nothing.
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ISelectAtDeptGroupListener) {
                    ((ISelectAtDeptGroupListener) mContext).onSelectAtDept(dept, holder.selectBtn);
                }
            }
        });
        return view;
    }

    class DeptViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView indicatorView;
        public View dividerView;
        public ImageView selectBtn;
    }

    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }

    public interface ISelectAtDeptGroupListener {
        void onSelectAtDept(DeptBean dept, ImageView btn);
    }
}
