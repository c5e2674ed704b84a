package com.galnovex.chaoke.base.esn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间（圈子）二级列表：一级为空间，二级为其子空间。
 * 子类给出两级行的布局（名称显示在 tv_qz_name 中），并设置各自的附加视图。
 */
public abstract class QzBaseExpandableAdapter extends BaseExpandableListAdapter {

	protected Context mContext;
	protected List<Quanzi> qzs = new ArrayList<>();

	public QzBaseExpandableAdapter(Context context) {
		this.mContext = context;
	}

	public void setQzs(List<Quanzi> qzs) {
		this.qzs = qzs == null ? new ArrayList<Quanzi>() : qzs;
		notifyDataSetChanged();
	}

	protected abstract int getGroupViewId();

	protected abstract int getChildViewId();

	/**
	 * @param isChild 是否为子空间行
	 */
	protected abstract void updateExtraView(Quanzi quanzi, ViewHolder holder, boolean isChild);

	@SuppressWarnings("unchecked")
	private List<Quanzi> children(int groupPosition) {
		List<Quanzi> children = qzs.get(groupPosition).getSubChildren();
		return children == null ? new ArrayList<Quanzi>() : children;
	}

	@Override
	public int getGroupCount() {
		return qzs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Quanzi getGroup(int groupPosition) {
		return qzs.get(groupPosition);
	}

	@Override
	public Quanzi getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).getQzId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getQzId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(getGroup(groupPosition), getGroupViewId(), groupPosition, convertView, parent, false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return bind(getChild(groupPosition, childPosition), getChildViewId(), childPosition, convertView, parent, true);
	}

	private View bind(Quanzi quanzi, int layoutId, int position, View convertView, ViewGroup parent, boolean isChild) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		holder.setText(R.id.tv_qz_name, TextUtils.isEmpty(quanzi.getShortName()) ? quanzi.getQzName() : quanzi.getShortName());
		updateExtraView(quanzi, holder, isChild);
		return holder.getConvertView();
	}
}
