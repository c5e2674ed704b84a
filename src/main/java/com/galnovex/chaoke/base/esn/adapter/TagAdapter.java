package com.galnovex.chaoke.base.esn.adapter;

import android.view.View;

import com.galnovex.chaoke.base.esn.view.FlowLayout;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout 的数据适配器：子类为每个标签创建视图，数据变化后调用 notifyDataChanged 刷新布局
 */
public abstract class TagAdapter<T> {

	/**
	 * 数据变化监听，由 TagFlowLayout 实现
	 */
	public interface OnDataChangedListener {

		void onChanged();
	}

	private List<T> datas;
	private OnDataChangedListener onDataChangedListener;

	public TagAdapter(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	/** 数据为 JSON 数组时，元素按 T 取出 */
	public TagAdapter(JSONArray datas) {
		this.datas = toList(datas);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> toList(JSONArray array) {
		List<T> list = new ArrayList<>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add((T) array.opt(i));
			}
		}
		return list;
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.onDataChangedListener = listener;
	}

	public int getCount() {
		return datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	/** 替换数据并刷新 */
	public void setData(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
		notifyDataChanged();
	}

	public void setData(JSONArray datas) {
		setData(TagAdapter.<T>toList(datas));
	}

	public void notifyDataChanged() {
		if (onDataChangedListener != null) {
			onDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
