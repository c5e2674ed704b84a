/*
 * Lists the departments or the members that can be picked as an announcement's readers. isDeptMode
 * chooses the row layout once for the whole adapter. The selection lives outside the adapter:
 * selectedMembers is the caller's list, and a row is checked when its id matches an entry's id.
 * Each checkbox tap is passed to the context through OnReadPlaceCheckListener instead of changing
 * that list here. The constructor reports the initial selection and list size through
 * OnReadPlacesSelectedListener when the context implements it. When selectable is false the
 * checkboxes show the selection but ignore touches.
 */
package com.selrivo.youpu.app.announce.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.OnReadPlacesSelectedListener;
import com.selrivo.youpu.app.announce.OnReadPlaceCheckListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.ReadPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读范围选择页面部门布局适配器
 */
@SuppressWarnings("deprecation")
public class ReadPlaceAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 可阅读部门与人员
     */
    private List<ReadPlace.Info> members;

    /**
     * 当前选中的可阅读部门与人员
     */
    private List<ReadPlace.Info> selectedMembers;

    /**
     * 可阅读部门与人员的选中情况（未用）
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * 当前可阅读部门与人员列表是否为部门列表
     */
    private boolean isDeptMode;

    /**
     * 头像
     */
    private AvatarManager avatarManager;

    /**
     * 记录可否选中
     */
    private boolean selectable;

    /**
     * 构造器
     *
     * @param context         上下文
     * @param members         可阅读部门与人员
     * @param selectedMembers 当前可阅读部门与人员
     * @param isDeptMode      当前可阅读部门与人员列表是否为部门列表
     * @param selectable      记录可否选中
     */
    public ReadPlaceAdapter(Context context, List<ReadPlace.Info> members,
                            List<ReadPlace.Info> selectedMembers, boolean isDeptMode, boolean selectable) {
        this.context = context;
        this.members = members;
        // A null list becomes an empty one, so the size() calls in the constructor and in the
        // click handler need no null check.
        if (this.members == null) {
            this.members = new ArrayList<ReadPlace.Info>();
        }
        // Only the reference is stored, so changes the caller makes to this list appear on the
        // next redraw.
        this.selectedMembers = selectedMembers;
        this.isDeptMode = isDeptMode;

        // The avatar radius comes from the contact_follow_setting_avatar_width dimension,
        // truncated to whole pixels.
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius(
                        (int) context
                                .getResources()
                                .getDimension(
                                        R.dimen.contact_follow_setting_avatar_width))
                .build();

        // This runs before selectable is stored. The listener gets the selected list as it was
        // passed, possibly null, together with the total count.
        if (this.context instanceof OnReadPlacesSelectedListener) {
            ((OnReadPlacesSelectedListener) this.context).onPlacesSelected(
                    selectedMembers, this.members.size());
        }
        this.selectable = selectable;
    }

    /**
     * 设置当前已选中的可阅读部门与人员
     *
     * @param selectedMembers 当前选中的可阅读部门与人员
     */
    public void setSelectedMembers(List<ReadPlace.Info> selectedMembers) {
        // Only the reference changes; the caller has to call notifyDataSetChanged to update the
        // checkboxes.
        this.selectedMembers = selectedMembers;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * 获取指定索引的可阅读部门与人员
     *
     * @param position 索引
     * @return 指定索引的可阅读部门与人员
     */
    public ReadPlace.Info getMember(int position) {
        // Returns null when there is no list or the position is at or past the end.
        return members == null || position >= members.size() ? null : members
                .get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReadPlace.Info member = getMember(position);
        final ReadPlaceViewHolder holder;
        // isDeptMode is fixed for the adapter, so a recycled view always comes from the same
        // layout and its tag is a holder filled for that mode.
        if (isDeptMode) {
            if (convertView == null) {
                holder = new ReadPlaceViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_announce_readplace_dept, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.contacts_list_item_name);
                holder.indicator = convertView.findViewById(R.id.indicator);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.contacts_list_item_count);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                // The tag carries the row's item and is set again on reuse, so the checkbox always
                // refers to the entry its row currently shows.
                holder.checkBox.setTag(member);
                int width = (int) (Util.getWindowWidth(context) * 0.8f);
                holder.nameView.setMaxWidth(width);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ReadPlaceViewHolder) convertView.getTag();
                if (holder.checkBox != null) {
                    holder.checkBox.setTag(member);
                }
            }
            // Department rows hide the count badge but keep its space in the layout.
            holder.countView.setVisibility(View.INVISIBLE);
        } else {
            if (convertView == null) {
                holder = new ReadPlaceViewHolder();
                // The member layout has no count or indicator views, so those holder fields stay
                // null in this mode and are never touched for member rows.
                convertView = View.inflate(context,
                        R.layout.item_announce_readplace_member, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.user_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                holder.checkBox.setTag(member);
                int width = (int) (Util.getWindowWidth(context) * 0.8f);
                holder.nameView.setMaxWidth(width);
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.avatar);

                // A newly inflated member row loads the avatar for its member by name and avatar
                // value.
                avatarManager.loadAvatar(member.getName(), member.getAvatar(),
                        holder.avatar);

                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ReadPlaceViewHolder) convertView.getTag();
                if (holder.checkBox != null) {
                    holder.checkBox.setTag(member);
                }
                // 复用的行也要显示当前人员的头像
                avatarManager.loadAvatar(member.getName(), member.getAvatar(),
                        holder.avatar);
            }
        }

        // A new listener is installed on each bind, so the position it records belongs to this
        // row. It is set before setChecked below, so that call also fires it with the state being
        // bound. checkedMap ends up keyed by position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkedMap.put(position, true);
                } else {
                    checkedMap.remove(position);
                }
            }
        });

        // The check state comes from the caller's selection on every bind, so recycled checkboxes
        // do not keep the state of the row they showed before.
        if (isSelected(member.getId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // CompoundButton toggles its checked state before calling the click listener, so isChecked
        // inside onClick reads the new state.
        if (selectable) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        if (context instanceof OnReadPlaceCheckListener) {
                            // An addition is reported only if the item is not already in
                            // selectedMembers (contains uses equals). Removal is always reported.
                            // A null selectedMembers counts as an empty selection.
                            if (selectedMembers == null || !selectedMembers.contains(member)) {
                                ((OnReadPlaceCheckListener) context)
                                        .onPlaceChecked(member, true,
                                                members.size());
                            }
                        }
                    } else {
                        if (context instanceof OnReadPlaceCheckListener) {
                            ((OnReadPlaceCheckListener) context)
                                    .onPlaceChecked(member, false, members.size());
                        }
                    }

                }
            });
        } else {
            // In read-only mode the box still shows the state set above but takes no touches.
            holder.checkBox.setEnabled(false);
            holder.checkBox.setClickable(false);
        }

        holder.nameView.setText(member.getName());

        return convertView;
    }

    /**
     * 判断指定部门/人员是否已选中
     *
     * @param id 指定部门/人员ID
     * @return true表示已选中, false-未选中
     */
    private boolean isSelected(String id) {
        // No selection list means no row is checked.
        if (selectedMembers == null) {
            return false;
        }
        // The scan is linear in the size of the selection and stops at the first entry whose id
        // text equals the row's id, so duplicate entries make no difference.
        for (ReadPlace.Info member : selectedMembers) {
            if (id.equals(String.valueOf(member.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 控件包装类
     */
    public class ReadPlaceViewHolder {

        /**
         * 部门名称控件
         */
        public TextView nameView;

        /**
         * 部门成员数控件
         */
        public TextView countView;

        /**
         * 展开收起箭头控件（人员隐藏）
         */
        public View indicator;

        /**
         * 复选框控件
         */
        public CheckBox checkBox;

        /**
         * 下划线
         */
        public View divider;

        /**
         * 头像控件
         */
        public ImageView avatar;
    }

}
