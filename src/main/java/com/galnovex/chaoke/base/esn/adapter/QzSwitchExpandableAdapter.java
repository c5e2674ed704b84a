package com.galnovex.chaoke.base.esn.adapter;

import android.content.Context;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

/**
 * 切换空间的列表：当前空间打勾，需要时显示有新动态的红点
 */
public class QzSwitchExpandableAdapter extends QzBaseExpandableAdapter {

	private int defaultQzId;
	private boolean showRedDot;

	public QzSwitchExpandableAdapter(Context context) {
		super(context);
	}

	public void setQzs(List<Quanzi> qzs, boolean showRedDot) {
		this.showRedDot = showRedDot;
		setQzs(qzs);
	}

	/** 打勾的空间 */
	public void setDefaultQzId(int qzId) {
		this.defaultQzId = qzId;
		notifyDataSetChanged();
	}

	@Override
	protected int getGroupViewId() {
		return R.layout.list_item_qz_switch_parent;
	}

	@Override
	protected int getChildViewId() {
		return R.layout.list_item_qz_switch_children;
	}

	@Override
	protected void updateExtraView(Quanzi quanzi, ViewHolder holder, boolean isChild) {
		holder.setVisibility(R.id.iv_qz_selected, quanzi.getQzId() == defaultQzId ? View.VISIBLE : View.INVISIBLE);
		holder.setVisibility(R.id.v_qz_red_dot, showRedDot && quanzi.isMarker() ? View.VISIBLE : View.GONE);
	}
}
