package com.galnovex.ai.xiaoyoulibrary.ui.flowlayout;

import android.view.View;

import org.json.JSONArray;

/**
 * TagFlowLayout 的数据适配器，数据取自 JSONArray，每一项生成一个标签 View。
 */
public abstract class TagAdapter<T> {

    private JSONArray data;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(JSONArray data) {
        this.data = data;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) data.opt(position);
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
