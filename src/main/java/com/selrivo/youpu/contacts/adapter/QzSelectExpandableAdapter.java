/*
 * Extends the base expandable circle list so the user can pick circles (Quanzi), at most five of
 * them, and never the current user's own circle. The base class builds the rows from the layouts
 * given here and calls updateExtraView for each one, which draws the checkbox from selectedQz.
 * setSelectedQz toggles a circle, applying the limit and the own-circle rule, while addSelectedQz
 * adds one without either check.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.adapter.QzBaseExpandableAdapter;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

public class QzSelectExpandableAdapter extends QzBaseExpandableAdapter {
	
	/**
	 * Kept in the order circles were added; contains and remove rely on Quanzi's equals.
	 */
	private List<Quanzi> selectedQz = new ArrayList<>();
	
	public QzSelectExpandableAdapter(Context context) {
		super(context);
	}
	
	public List<Quanzi> getSelectedQz() {
		return selectedQz;
	}
	
	/**
	 * Only skips duplicates: it applies neither the five-item limit nor the own-circle check.
	 */
	public void addSelectedQz(Quanzi qz) {
		if(!selectedQz.contains(qz)) {
			selectedQz.add(qz);
            notifyDataSetChanged();
		}
	}
	
	/**
	 * Toggles selection: the user's own circle is ignored, removal is always allowed, and adding
	 * when five are already selected shows a toast and changes nothing.
	 */
	public void setSelectedQz(Quanzi qz) {
		if(qz.getQzId() == UserInfoManager.getInstance().getQzId()) {
			return;
		}
		if(!selectedQz.contains(qz)) {
			if(selectedQz.size() >= 5) {
				ToastUtil.showToast(mContext, mContext.getString(R.string.contacts_feed_region));
				return;
			}
            selectedQz.add(qz);
        } else {
            selectedQz.remove(qz);
        }
        notifyDataSetChanged();
	}

	@Override
	protected int getGroupViewId() {
		return R.layout.list_item_qz_select_parent;
	}

	@Override
	protected int getChildViewId() {
		return R.layout.list_item_qz_select_children;
	}


	@Override
	protected void updateExtraView(Quanzi item, ViewHolder viewHolder, boolean isGroup) {
		ImageView cd = (ImageView) viewHolder.getView(R.id.cb_select);
		// The own circle always shows the default icon, whether or not it is in selectedQz.
		if(item.getQzId() == UserInfoManager.getInstance().getQzId()) {
			cd.setImageResource(R.drawable.contacts_feed_region_default);
			return;
		}
		if(selectedQz.contains(item)) {
			cd.setImageResource(R.drawable.contacts_feed_region_selected);
		} else {
			cd.setImageResource(R.drawable.contacts_feed_region_normal);
		}
	}
}
