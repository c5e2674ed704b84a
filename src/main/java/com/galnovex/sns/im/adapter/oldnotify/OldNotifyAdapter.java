/*
 * Feeds a ListView with YYMessage notifications of one category, set at construction. Each item is
 * drawn by a BaseNotifyRow chosen from that category. Items whose pid is empty or the text "null"
 * are drawn by the more-mark row instead. Row objects are created lazily, one per category, and
 * reused for every position. getView asks the row to create or reuse a view and then to bind the
 * message into it. The list mutators change the backing list in place and then call
 * notifyDataSetChanged.
 */
package com.galnovex.sns.im.adapter.oldnotify;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.sns.im.adapter.oldnotify.dynamic.DynamicNotifyRow;
import com.galnovex.sns.im.adapter.oldnotify.group.TeamNotifyRow;
import com.galnovex.sns.im.adapter.oldnotify.micropost.MicropostNotifyRow;
import com.galnovex.sns.im.adapter.oldnotify.moremark.MoreMarkRow;
import com.galnovex.sns.im.adapter.oldnotify.space.SpaceNotifyRow;
import com.galnovex.sns.im.adapter.oldnotify.undefined.UndefinedNotifyRow;
import com.galnovex.sns.im.entity.YYMessage;

import java.util.List;

public class OldNotifyAdapter extends BaseAdapter {
    private List<YYMessage> list;
    private ESNNotifyEnum esnNotifyEnum;
    private Context context;
    /**
     * Caches row renderers by enum ordinal, so at most one instance exists per category and it
     * serves every position of that type.
     */
    private SparseArray<BaseNotifyRow> baseNotifyRowCache = new SparseArray<BaseNotifyRow>();

    public OldNotifyAdapter(List<YYMessage> requests, ESNNotifyEnum esnNotifyEnum, Context context) {
        // The caller's list object is kept by reference, so appendMessags and removeMoremark
        // change that same list.
        this.list = requests;
        this.esnNotifyEnum = esnNotifyEnum;
        this.context = context;
    }

    public List<YYMessage> getList() {
        return list;
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    public void setList(List<YYMessage> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 删除“更多标记”
     */
    public void removeMoremark() {
        // Assumes the last item is the more-mark entry and removes it without checking. On an
        // empty list, size()-1 is -1 and remove throws.
        list.remove(list.size() - 1);
        this.notifyDataSetChanged();
    }

    /**
     * 追加消息
     *
     * @param messages
     */
    public void appendMessags(List<YYMessage> messages) {
        // The backing list must support addAll. A fixed-size or unmodifiable list would throw
        // here.
        this.list.addAll(messages);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reports seven view types, one per enum constant, so every ordinal from 0 to 6 that
        // getItemViewType returns stays in the range ListView requires.
        return ESNNotifyEnum.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // pid为空的消息是“更多标记”
        String pid = list.get(position).getPid();
        // A pid of null, "" or the literal text "null" marks the more-mark entry.
        if (TextUtils.isEmpty(pid) || "null".equals(pid)) {
            return ESNNotifyEnum.moreMark.ordinal();
        }
        // Every other item uses the adapter's single category, so a list has at most two view
        // types in use.
        return esnNotifyEnum.ordinal();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YYMessage request = list.get(position);
        ESNNotifyEnum ne = esnNotifyEnum;
        // Repeats the more-mark test from getItemViewType. The two must agree, or ListView could
        // hand a recycled view of one type to a row expecting the other.
        if(TextUtils.isEmpty(request.getPid()) || "null".equals(request.getPid())) {
            ne = ESNNotifyEnum.moreMark;
        }

        // Resolves, or lazily creates, the renderer for the chosen type.
        BaseNotifyRow baseNotifyRow = getBaseNotifyRow(ne);
        if (baseNotifyRow != null) {
            // The row inflates a new view when convertView is null and otherwise reuses it.
            // bindView then fills it with this message.
            convertView = baseNotifyRow.getView(convertView,parent);
            baseNotifyRow.bindView(convertView,request);
            return convertView;
        }
        // Reached only if no renderer exists for the type, in which case the recycled view is
        // returned unchanged.
        return convertView;
    }

    /**
     * 获取行
     *
     * @param eSNNotifyEnum
     * @return
     */
    private BaseNotifyRow getBaseNotifyRow(ESNNotifyEnum eSNNotifyEnum) {
        BaseNotifyRow baseNotifyRow = baseNotifyRowCache.get(eSNNotifyEnum.ordinal());
        if (baseNotifyRow == null) {
            baseNotifyRow = getNotifyRowByType(eSNNotifyEnum);
            if (baseNotifyRow != null) {
                baseNotifyRowCache.put(eSNNotifyEnum.ordinal(), baseNotifyRow);
            }
        }

        return baseNotifyRow;
    }

    /**
     * Maps each category to a new renderer bound to the adapter's context. Because team and system
     * are separate cases, they each get their own TeamNotifyRow instance in the cache.
     */
    private BaseNotifyRow getNotifyRowByType(ESNNotifyEnum eSNNotifyEnum) {
        switch (eSNNotifyEnum) {
            case team:
                return new TeamNotifyRow(context);
            case dynamic:
                return new DynamicNotifyRow(context);
            case micropost:
                return new MicropostNotifyRow(context);
            case space:
                return new SpaceNotifyRow(context);
            case system:
                return new TeamNotifyRow(context);//system与群组使用同一种行
            case moreMark:
                return new MoreMarkRow(context);
            case undefined:
                return new UndefinedNotifyRow(context);
            default:
                return null;
        }
    }


}
