/*
 * Backs a list view of notification messages, choosing one of two row renderers for each message
 * by the type AppNotifyEnum assigns it. getView asks getItemViewType for the type and fetches or
 * creates the matching BaseNotifyRow from a per-type cache. That row inflates or reuses the view,
 * then the adapter toggles the header and binds the message with the current search key. One row
 * object per type serves every position, so the only per-bind state a row receives is the search
 * key set just before bindView.
 */
package com.galnovex.sns.im.adapter.notify;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.sns.im.adapter.notify.app.AppNotifyRow;
import com.galnovex.sns.im.adapter.notify.dynamic.DynamicNotifyRow;
import com.galnovex.sns.im.entity.YYMessage;

import java.util.ArrayList;
import java.util.List;

public class AppNotifyAdapter extends BaseAdapter {
    private Context context;
    private List<YYMessage> list = new ArrayList<YYMessage>();
    /**
     * Keyed by view-type ordinal; holds at most one row per type, created lazily by
     * getBaseNotifyRow.
     */
    private SparseArray<BaseNotifyRow> baseNotifyRowCache = new SparseArray<BaseNotifyRow>();
    private String mSearchKey;

    public AppNotifyAdapter(Context context) {
        this.context = context;
    }


    public List<YYMessage> getList() {
        return list;
    }

    public void setList(List<YYMessage> list) {
        // The adapter keeps the caller's list object itself; null is accepted and makes getCount
        // return 0.
        this.list = list;
        notifyDataSetChanged();
    }

    public void appendMessags(List<YYMessage> list) {
        if (list == null) {
            return;
        }

        // Creates a backing list if setList left it null, so appending still works afterwards.
        if (this.list == null) {
            this.list = new ArrayList<YYMessage>();
        }

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public YYMessage getItem(int position) {
        // Out-of-range or empty lookups give null instead of throwing; getItemViewType and getView
        // index the list directly and rely on positions staying below getCount.
        if (list == null || list.size() <= 0 || position < 0 || position >= list.size()) {
            return null;
        }

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two enum constants, so 0 and 1 are the only view types getItemViewType may return.
        return AppNotifyEnum.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null) {
            return AppNotifyEnum.app.ordinal();
        }
        return AppNotifyEnum.getType(list.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null) {
            return convertView;
        }

        YYMessage item = list.get(position);

        BaseNotifyRow baseNotifyRow = getBaseNotifyRow(position);

        if (baseNotifyRow != null) {
            View v = baseNotifyRow.getView(convertView, parent);
            // The cast holds because the row's getView tags each inflated view with a
            // NotifyViewHolder.
            NotifyViewHolder viewHolder = (NotifyViewHolder) v.getTag();

            // 仅第一项显示头部
            if (position == 0) {
                viewHolder.headView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headView.setVisibility(View.GONE);
            }

            // Set on every bind because the cached row is shared by all positions of its type.
            baseNotifyRow.setSearchKey(mSearchKey);
            baseNotifyRow.bindView(v, item);
            return v;
        } else {
            return convertView;
        }
    }

    /**
     * 获取单例的BaseNotifyRow
     *
     * @param position
     * @return
     */
    private BaseNotifyRow getBaseNotifyRow(int position) {
        int type = getItemViewType(position);
        BaseNotifyRow baseNotifyRow = baseNotifyRowCache.get(type);
        if (baseNotifyRow == null) {
            baseNotifyRow = getNotifyRowByType(type);
            if (baseNotifyRow != null) {
                baseNotifyRowCache.put(type, baseNotifyRow);
            }
        }
        return baseNotifyRow;
    }

    /**
     * 根据类型获取NotifyRow
     *
     * @param type
     * @return
     */
    private BaseNotifyRow getNotifyRowByType(int type) {
        if (type == AppNotifyEnum.dynamic.ordinal()) {
            return new DynamicNotifyRow(context);
        } else {
            return new AppNotifyRow(context);
        }
    }

    /**
     * Only stored here; rows pick it up on their next getView, so the list must be redrawn for a
     * new key to show.
     */
    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }
}
