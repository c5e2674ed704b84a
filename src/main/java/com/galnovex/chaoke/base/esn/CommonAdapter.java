/*
 * Backs a ListView or GridView with a list of items of type T, each row inflated from one item
 * layout. Callers change the data through setData, addData, addItem, deleteItem or clear, and each
 * of these calls notifyDataSetChanged. setData also asks any bound ListView or GridView to lay out
 * again. For each row, getView obtains a ViewHolder and hands it, with the row's item, to the
 * subclass's convert, which fills in the row's views.
 */
package com.galnovex.chaoke.base.esn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {


    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * 数据集
     */
    protected List<T> mDatas = new ArrayList<T>();
    protected final int mItemLayoutId;

    private ListView bindListView;

    private GridView bindGridView;

    public CommonAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // appear after the next notifyDataSetChanged.
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Returns the live list, not a copy; it is null after clear until setData, addData or addItem
     * creates a new one.
     */
    public List<T> getData() {
        return mDatas;
    }

    /**
     * 设置数据集适配器
     */
    public void setData(List<T> data) {
        if (data != null) {
            // Copies the given list, so later changes to the caller's list do not alter the
            // adapter's data.
            mDatas = new ArrayList<>(data);
        } else {
            // A null argument empties the data; the list is recreated first because clear may have
            // set it to null.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
        }
        notifyDataSetChanged();
        // Bound views get requestLayout so their size can follow the new item count; the add,
        // delete and clear methods skip this step.
        if (bindListView != null) {
            bindListView.requestLayout();
        }

        if (bindGridView != null){
            bindGridView.requestLayout();
        }
    }

    /**
     * 向数据集适配器中添加数据（用于分页或追加情况）
     */
    public void addData(List<T> data) {

        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (data != null) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 向数据集适配器中添加1条数据
     */
    public void addItem(T item) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (item != null) {
            mDatas.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 向mdatas中删除数据
     */
    public void deleteItem(int item) {
        if (mDatas == null) {
            return;
        }
        // Removes by index, not by item; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        mDatas.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        // Drops the list itself rather than emptying it; getCount then reports 0, and the add
        // methods build a new list.
        mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null, e.g. position 5 with 5 items; a negative
        // position reaches get, and its exception is caught, which also gives null.
        if (mDatas == null || position >= mDatas.size()) {
            return null;
        }
        try {
            return mDatas.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow positions rather than items when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        // convert may receive a null item when getItem finds nothing at this position.
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {

        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    /**
     * 设置listview，在刷新Adapter后往往需要对listview重新布局以适应变化
     */
    public void setBindListView(ListView listView) {
        bindListView = listView;
    }

    /**
     * 设置 GridView
     */
    public void setBindGridView(GridView gridView) {
        this.bindGridView = gridView;
    }

}
