/*
 * Lists the announcement categories offered when an announcement is created. Each row has a select
 * button, a child-count badge and an expand indicator. On every bind the adapter reads the
 * currently selected category id from its context, which must be an
 * AnnounceCreateChooseTypeActivity. Taps on the select button go to the context when it implements
 * AnnounceTypeCallback. A row is enabled for list clicks only when its category's child count
 * parses above zero. setTypes swaps the data and redraws.
 */
package com.selrivo.youpu.app.announce.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.AnnounceCreateChooseTypeActivity;
import com.selrivo.youpu.app.announce.AnnounceTypeCallback;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.AnnounceMyType;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建公告时选择分类的布局适配器
 */
public class AnnounceTypeAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 分类列表
     */
    private List<AnnounceMyType> types;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param types   分类列表
     */
    public AnnounceTypeAdapter(Context context, List<AnnounceMyType> types) {
        this.context = context;
        this.types = types;
    }

    /**
     * 设置分类列表
     *
     * @param types 分类列表
     */
    public void setTypes(List<AnnounceMyType> types) {
        // A null argument leaves an empty list rather than null. An existing list is cleared in
        // place, which also empties the list object a caller passed earlier; when there is no
        // list, a new empty one is created.
        if (types != null) {
            this.types = types;
        } else {
            if (this.types == null) {
                this.types = new ArrayList<AnnounceMyType>();
            } else {
                this.types.clear();
            }
        }
        // The redraw happens on every call, including the empty case.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return getType(position);
    }

    /**
     * 获取指定分类
     *
     * @param position 指定分类索引
     * @return 指定分类
     */
    public AnnounceMyType getType(int position) {
        // Returns null when there is no list or the position is at or past the end.
        return types == null || position >= types.size() ? null : types
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnnounceMyType type = getType(position);

        // The selection is read from the activity on each bind, so the adapter keeps no selection
        // of its own. The cast requires the context to be that activity.
        String selectedId = ((AnnounceCreateChooseTypeActivity) context)
                .getSelectedClassifyId();
        final AnnounceTypeViewHolder holder;
        if (convertView == null) {
            holder = new AnnounceTypeViewHolder();
            convertView = View
                    .inflate(context, R.layout.item_announce_type, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.announce_list_item_name);
            holder.indicator = convertView.findViewById(R.id.indicator);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.announce_list_item_count);
            holder.selectButton = (ImageView) convertView
                    .findViewById(R.id.select_btn_1);
            // The button's tag carries the row's category. It is set again on reuse below, because
            // a recycled button would otherwise still point to the category it showed before.
            holder.selectButton.setTag(type);
            // Names are capped at 80% of the window width; for example, a 1080-pixel window gives
            // a maximum of 864 pixels.
            int width = (int) (Util.getWindowWidth(context) * 0.8f);
            holder.nameView.setMaxWidth(width);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (AnnounceTypeViewHolder) convertView.getTag();
            if (holder.selectButton != null) {
                holder.selectButton.setTag(type);
            }
        }
        holder.countView.setVisibility(View.VISIBLE);
        holder.nameView.setText(type.getName());

        // A new listener is installed on each bind, so it captures this row's category, the
        // selected id read above and this holder.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a different category with power "1" causes a redraw. The callback below
                // runs on every tap, even on the category that is already selected.
                if (!type.getId().equals(selectedId)) {
                    if (type.getPower().equals("1")) {
                        notifyDataSetChanged();
                    }

                }

                // The callback gets the category and the button view; nothing is sent when the
                // context does not implement AnnounceTypeCallback.
                if (context instanceof AnnounceTypeCallback) {
                    ((AnnounceTypeCallback) context).onTypeSelected(type,
                            holder.selectButton);
                }
            }
        });

        // Clickable and enabled are reset first, because a recycled button may have been disabled
        // for an earlier row.
        holder.selectButton.setClickable(true);
        holder.selectButton.setEnabled(true);
        // The order of checks matters. The selected category is shown as selected first; otherwise
        // power "0" or an isModel of 1 disables the button; otherwise power "1" shows it as
        // selectable. Any other power keeps the image left by the recycled view.
        if (type.getId().equals(selectedId)) {
            holder.selectButton.setImageResource(R.drawable.icon_single_selectet);
        } else if (type.getPower().equals("0") || type.getIsModel() == 1) {
            holder.selectButton
                    .setImageResource(R.drawable.icon_single_select_unable);
            holder.selectButton.setClickable(false);
            holder.selectButton.setEnabled(false);
        } else if (type.getPower().equals("1")) {
            holder.selectButton
                    .setImageResource(R.drawable.icon_single_unselected);
        }
        // The child count is a string and is shown as it is; only the exact text "0" hides the
        // badge.
        holder.countView.setText(type.getChildCount());

        if (type.getChildCount().equals("0")) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }

        // The indicator uses the parsed count, so it shows only when the count parses above zero.
        // INVISIBLE keeps its space in the row.
        if (JUMPHelper.safeParseInt(type.getChildCount()) > 0) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose child count does not parse to a number above zero is disabled for list
        // clicks; otherwise the BaseAdapter default applies.
        if (types != null) {
            AnnounceMyType type = types.get(position);
            if (type != null) {
                if (JUMPHelper.safeParseInt(type.getChildCount()) <= 0) {
                    return false;
                }
            }
        }
        return super.isEnabled(position);
    }

    /**
     * 控件包装类
     */
    public class AnnounceTypeViewHolder {

        /**
         * 公告分类名称控件
         */
        public TextView nameView;

        /**
         * 数量控件
         */
        public TextView countView;

        /**
         * 展开收起箭头控件
         */
        public View indicator;

        /**
         * 选择按钮
         */
        public ImageView selectButton;

        /**
         * 下划线
         */
        public View divider;
    }

}
