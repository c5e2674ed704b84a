/*
 * Lists external contact categories with a name, member count and arrow, highlighting the search
 * string in each name. When the shared ContactsSelectDatas is in multi-select mode, each row shows
 * a select icon that reflects isExtlGroupItemSelected. Tapping that icon hands the category and
 * button to the Context if it implements ISelectExternalGroupListener. The mode is fixed at
 * construction, so a later change in selectDatas is not picked up.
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
import com.selrivo.youpu.contacts.ISelectExternalGroupListener;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ExternalAdapter extends BaseAdapter {
    private List<CategoryBean> mItems;
    private String mSearchStr;
	/**
	 * The constructor always overwrites this, so the default true never takes effect.
	 */
	private boolean isMulti = true;
    private Context mContext;
    private ContactsSelectDatas selectDatas;

    public ExternalAdapter(Context context, ContactsSelectDatas selectDatas) {
        mContext = context;
        this.selectDatas = selectDatas;
		isMulti = selectDatas != null && selectDatas.isMultiSelect() ;
    }

    /**
     * Null swaps in a fresh empty list rather than clearing the old one; a non-null list is kept
     * by reference.
     */
    public void setData(List<CategoryBean>datas) {
        if (datas == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * 数据加载更多
     * @param data
     */
    public void addData(List<CategoryBean> data){
        // A null batch leaves the list unchanged and triggers no refresh.
        if(mItems == null){
            mItems = new ArrayList<>();
        }
        if(data != null){
            mItems.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<CategoryBean>getData(){
    	return mItems;
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public CategoryBean getItem(int position) {
		// Callers must pass a position below getCount, and unlike getCount this does not tolerate
		// a null list.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ExternalViewHolder holder;

        if (convertView == null) {
			holder = new ExternalViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.contacts_ingroup_list_item, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.contacts_list_item_name);
			holder.tvMemberCount = (TextView) view.findViewById(R.id.contacts_list_item_count);
			holder.ivIndicator = (ImageView) view.findViewById(R.id.indicator);
			holder.divider = view.findViewById(R.id.divider);
			holder.btnSelect = (ImageView) view.findViewById(R.id.select_btn_1);
			view.setTag(holder);
		} else {
            view = convertView;
            holder = (ExternalViewHolder) view.getTag();
            // A recycled row may still show the previous row's count and button, so both are
            // hidden before rebinding.
            holder.tvMemberCount.setVisibility(View.GONE);
            holder.btnSelect.setVisibility(View.GONE);
        }
		
        final CategoryBean item = getItem(position);
		Util.setSearchStr(mContext,holder.tvName,item.getCateName(),mSearchStr);

		holder.ivIndicator.setVisibility(View.VISIBLE);
		holder.tvMemberCount.setVisibility(View.VISIBLE);
		// The last row has no divider; e.g. with 3 items only position 2 hides it.
		holder.divider.setVisibility(position == mItems.size() - 1 ? View.GONE : View.VISIBLE);

		holder.tvMemberCount.setVisibility(View.VISIBLE);
		holder.tvMemberCount.setText(String.valueOf(item.getMemberCount()));

		if (isMulti) {
			holder.btnSelect.setVisibility(View.VISIBLE);
            DarkModeUtil.setNotForceDarkAllowed(holder.btnSelect);
            if (selectDatas != null && selectDatas.isExtlGroupItemSelected(item.getCatId())) {
				holder.btnSelect.setImageResource(R.drawable.icon_selected);
			} else {
				holder.btnSelect.setImageResource(R.drawable.icon_wait_select);
			}
		} else {
			holder.btnSelect.setVisibility(View.GONE);
		}

		// Set on every bind, capturing this row's item and holder. In single-select mode the
		// button is GONE, so a tap never reaches the listener.
		holder.btnSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mContext instanceof ISelectExternalGroupListener){
                    ISelectExternalGroupListener selectListener = (ISelectExternalGroupListener) mContext;
					selectListener.onSelectExtlGroup(item,holder.btnSelect);
				}
			}
		});
		
        return view;
    }

    /**
     * Triggers no refresh; the new highlight appears as rows are rebound.
     */
    public void setSearchStr(String str) {
        mSearchStr = str;
    }
    
	class ExternalViewHolder {
		public TextView tvName;
		public TextView tvMemberCount;
		public ImageView ivIndicator;
		public View divider;
		public ImageView btnSelect;
	}
}
