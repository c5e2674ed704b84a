package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.galnovex.chaoke.base.esn.vo.Items;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条各类列表适配器的基类：持有条目列表，子类只负责 getView。
 */
public abstract class NewsBaseAdapter extends BaseAdapter {

	protected Context context;

	/** 适配器自己的列表，setItems/addItems 复制传入的条目，调用方可以继续复用自己的列表 */
	protected List<Items> items = new ArrayList<Items>();

	/** 布局种类数，有多种布局的子类在构造时改写 */
	protected int viewTypeCount = 1;

	public NewsBaseAdapter(Context context) {
		this.context = context;
	}

	/** 替换全部条目，null 表示清空 */
	public void setItems(List<Items> newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	/** 追加一页条目 */
	public void addItems(List<Items> moreItems) {
		if (moreItems != null) {
			items.addAll(moreItems);
		}
		notifyDataSetChanged();
	}

	public List<Items> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
}
