/*
 * Shows an internal group's members as a sectioned list with pinned headers, grouping adjacent
 * members by first letter. The current user is placed in a section of their own and labelled as
 * owner unless admin sort is on. setData splits the list into the mDatas map of section index to
 * members. The count, item, header and row methods read that map. Rows show each member's user
 * name and avatar. The current user's row never offers a checkbox in selection mode.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDarkModeTextView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYInnerGroupMember;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:内部群聊管理成员列表
 */
public class ChatInnerGroupMemberAdapter extends SectionedBaseAdapter {

    private Context activity;
    /**
     * Section index (0, 1, 2, ...) to members in list order. setData replaces it wholesale, so
     * indexes stay contiguous from 0.
     */
    protected Map<Integer, List<YYInnerGroupMember>> mDatas = new HashMap<Integer, List<YYInnerGroupMember>>();
    private AvatarManager avatarManager;

    private boolean isAdminSideBarSort = false;//是否是群管理下的侧边栏排序

    public ChatInnerGroupMemberAdapter(Context activity) {
        super(false);
        this.activity = activity;
        AvatarBuild avatarBuild = new AvatarBuild(activity);
        avatarBuild.setAvatarRadius((int) activity.getResources().getDimension(R.dimen.item_member_icon_size))
                .setDefaultUserIcon();
        avatarManager = avatarBuild.build();
    }

    /**
     * 排序类型
     */
    public void setAdminSideBarSort(boolean adminSideBarSort) {
        // Only the next setData call regroups members. Headers also read this flag at bind time to
        // decide on the owner label.
        isAdminSideBarSort = adminSideBarSort;
    }


    public Map<Integer, List<YYInnerGroupMember>> getData() {
        return mDatas;
    }

    /**
     * Members must already be ordered so that groups are contiguous, because only neighbours are
     * compared. In normal sort, [me, x "A", y "A", z "B"] gives {0:[me], 1:[x,y], 2:[z]}. Each new
     * section starts with the member that broke the run, so no stored section is empty.
     */
    public void setData(List<YYInnerGroupMember> members) {
        if (members != null) {
            Map<Integer, List<YYInnerGroupMember>> mDatas = new HashMap<Integer, List<YYInnerGroupMember>>();
            List<YYInnerGroupMember> sectionList = new ArrayList<YYInnerGroupMember>();
            int section = 0;
            for (int x = 0; x < members.size(); x++) {
                sectionList = mDatas.get(section);
                if (sectionList == null) {
                    sectionList = new ArrayList<YYInnerGroupMember>();
                    mDatas.put(section, sectionList);
                }
                if (isInSameSection(members, x, isAdminSideBarSort)) {
                    sectionList.add(members.get(x));
                } else {
                    section++;
                    sectionList = new ArrayList<YYInnerGroupMember>();
                    sectionList.add(members.get(x));
                    mDatas.put(section, sectionList);
                }
            }
            // The map is built in a local variable and swapped in only after the loop, so readers
            // never see a partial grouping.
            this.mDatas = mDatas;
        } else {
            if (mDatas == null) {
                mDatas = new HashMap<Integer, List<YYInnerGroupMember>>();
            }
            // A null list clears the existing map in place, which leaves zero sections.
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        if (mDatas.get(section) != null)
            return mDatas.get(section).get(position);
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Concatenates section, "000" and position before parsing. Section 1, position 4 gives
        // 10004.
        return JUMPHelper.safeParseLong("" + section + "000" + position);
    }

    @Override
    public int getSectionCount() {
        return mDatas.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<YYInnerGroupMember> sectionList = mDatas.get(section);
        if (sectionList != null)
            return sectionList.size();
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.member_item, parent, false);
            convertView.setTag(new ChatInnerGroupMemberAdapter.ViewHold(convertView));
        }
        return bindView(section, position, convertView, parent);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.member_item_head, parent, false);
            convertView.setTag(new ChatInnerGroupMemberAdapter.ViewHold(convertView));
        }
        // Each section holds at least one member, so get(0) finds the member whose first letter
        // titles the header.
        if (mDatas.size() > 0) {
            ChatInnerGroupMemberAdapter.ViewHold holder = (ChatInnerGroupMemberAdapter.ViewHold) convertView.getTag();
            YYInnerGroupMember member = mDatas.get(section).get(0);
            String str = String.valueOf(member.getExtendValue("firstLetter"));
            holder.tip.setText(str);
            // With admin sort off, a section led by the current user is labelled with the owner
            // string. The header's checkbox, if the header layout has one, is hidden.
            if (!isAdminSideBarSort && isCreater(member)) {
                holder.tip.setText(activity.getString(R.string.im_owner));
                //群主不支持选中
                if (holder.mCheckbox != null) {
                    holder.mCheckbox.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private View bindView(int section, int position, View convertView, ViewGroup parent) {
        // The holder is the one attached in getItemView. A null tag skips binding and returns the
        // view unchanged.
        final ChatInnerGroupMemberAdapter.ViewHold viewHolder = (ChatInnerGroupMemberAdapter.ViewHold) convertView.getTag();
        if (viewHolder != null) {
            if (mDatas.size() > 0) {
                final YYInnerGroupMember memberData = mDatas.get(section).get(position);
                // Name, avatar and profile id all come from the wrapped user returned by getiUser,
                // not the member itself.
                viewHolder.name.setText(memberData.getiUser().getName());
                // Clears any compound drawable left on the name view from earlier use of a
                // recycled row.
                viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                avatarManager.loadAvatarOnRoute(memberData.getiUser(), AvatarType.user, viewHolder.icon);
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RedirectHelper.startUserInfo(activity, JUMPHelper.safeParseInt(memberData.getiUser().getId()));
                    }
                });
                // In selection mode, the row whose user id matches the logged-in user hides its
                // checkbox and drops its row click. Every other row shows an enabled checkbox
                // restored from the base class's selection by user id.
                if (isSelect()) {
                    //隐藏自己的选择框
                    if (StringUtil.equals(memberData.getiUser().getId(), UserInfoManager.getInstance().getMuserId() + "")) {
                        viewHolder.mCheckbox.setVisibility(View.GONE);
                        viewHolder.container.setOnClickListener(null);
                    } else {
                        viewHolder.mCheckbox.setEnabled(true);
                        viewHolder.mCheckbox.setChecked(isUserSelected(memberData.getiUser().getId()));
                        viewHolder.mCheckbox.setActivated(true);
                        viewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checkbox is flipped only when the base class accepts the
                                // selection change for this user.
                                if (selectChange(memberData.getiUser(), !viewHolder.mCheckbox.isChecked())) {
                                    viewHolder.mCheckbox.setChecked(!viewHolder.mCheckbox.isChecked());
                                }
                            }
                        });
                        viewHolder.mCheckbox.setVisibility(View.VISIBLE);
                    }
                } else if (isCustomClick()) {
                    // In custom-click mode the checkbox is hidden and a row tap hands the user to
                    // the base class's onUserclick.
                    viewHolder.mCheckbox.setVisibility(View.GONE);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserclick(memberData.getiUser());
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Index 0 always starts a section. Admin sort compares only first letters. Normal sort splits
     * any neighbour pair involving the current user and otherwise compares first letters, so the
     * current user always forms a section alone. A missing first letter becomes the text "null"
     * and matches other missing ones.
     */
    private boolean isInSameSection(List<YYInnerGroupMember> members, int location, boolean isAdminSort) {
        if (location > 0) {
            if (isAdminSort) {
                String firstLetter = String.valueOf(members.get(location).getExtendValue("firstLetter"));
                String preFirstLetter = String.valueOf(members.get(location - 1).getExtendValue("firstLetter"));
                if (firstLetter.equals(preFirstLetter)) {
                    return true;
                }
            } else {
                if (isCreater(members.get(location - 1)) && isCreater(members.get(location))) {
                    return true;
                }
                if (isCreater(members.get(location - 1)) || isCreater(members.get(location))) {
                    return false;
                }
                String firstLetter = String.valueOf(members.get(location).getExtendValue("firstLetter"));
                String preFirstLetter = String.valueOf(members.get(location - 1).getExtendValue("firstLetter"));
                if (firstLetter.equals(preFirstLetter)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 该群成员是否为当前登录用户（作为创建者显示）
     *
     * @param member 群成员
     */
    private boolean isCreater(YYInnerGroupMember member) {
        // Compares the user id with the logged-in user's id converted to text. A null user id
        // would fail here.
        return member.getiUser().getId().equals(String.valueOf(UserInfoManager.getInstance().getMuserId()));
    }

    /**
     * Shared by the row and header layouts. Views a layout lacks stay null, which is why the
     * header path checks mCheckbox before use.
     */
    private class ViewHold {
        public ImageView icon;
        public TextView name;
        public CustomDarkModeTextView tip;
        public CheckBox mCheckbox;
        View container;

        public ViewHold(View view) {
            name = (TextView) view.findViewById(R.id.member_name);
            icon = (ImageView) view.findViewById(R.id.member_icon);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            container = view.findViewById(R.id.member_layout);
            tip = (CustomDarkModeTextView) view.findViewById(R.id.item_tip);
        }
    }
}
