/*
 * Binds circle rows, each showing the short name and a selected or wait-select icon, and tracks
 * selection as a set of circle ids rather than positions. setSelected and selectAll change the set
 * and refresh the whole list. getSelectedIds hands out the set itself, which SelectQzFragment
 * clears and copies.
 */
package com.selrivo.youpu.bind.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.HashSet;
import java.util.List;

public class QzSelectAdapter extends BaseQuickAdapter
{
    /**
     * Keyed by getQzId, so two rows with the same id share one entry.
     */
    private HashSet<Integer> selectedIds = new HashSet<Integer>();

	public QzSelectAdapter(@Nullable List data) {
		super(data);
		mLayoutResId = R.layout.list_item_select_qz_parent;
	}

	@Override
	protected void convert(BaseViewHolder holder, Object item) {
		bindItem(holder, (Quanzi) item);
	}


	protected void bindItem(BaseViewHolder holder, Quanzi qz) {

		holder.setText(R.id.qz_name_tv, qz.getShortName());
		holder.setVisible(R.id.indicator_iv, true);
		holder.setImageResource(R.id.indicator_iv, isSelected(qz) ? R.drawable.icon_selected : R.drawable.icon_wait_select);
	}

    public boolean isSelected(Quanzi qz) {
        return selectedIds.contains(qz.getQzId());
    }

    public void setSelected(Quanzi qz, boolean newValue) {
        if(!newValue) {
            selectedIds.remove(qz.getQzId());
        } else {
            selectedIds.add(qz.getQzId());
        }
		notifyDataSetChanged();
    }

    public void selectAll() {
        for(int i = 0; i < getItemCount(); i++) {
            Quanzi qz = (Quanzi)getItem(i);
            if(qz != null) {
                setSelected(qz, true);
            }
        }
		notifyDataSetChanged();
    }

	/**
	 * Returns the live set, not a copy, so changes made through it change the selection directly.
	 */
	public HashSet<Integer> getSelectedIds() {
		return selectedIds;
	}

}
