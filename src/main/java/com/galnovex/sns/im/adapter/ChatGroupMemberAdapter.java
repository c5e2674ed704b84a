/*
 * Shows a chat group's members as a sectioned list with pinned headers, where each section holds
 * adjacent members that share a first letter, or the run of admins. setData splits the incoming
 * list into the mDatas map of section index to members. The count, item, header and row methods
 * all read that map by index. Rows bind a name, an owner tag and an avatar. Tapping the avatar
 * opens the user's profile, and the row's behaviour depends on the selection or custom-click mode
 * reported by the base class.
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
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.view.CustomDarkModeTextView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.NickNameTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员适配器
 */
public class ChatGroupMemberAdapter extends SectionedBaseAdapter {

    private Context context;

    /**
     * Section index (0, 1, 2, ...) to that section's members in list order. setData rebuilds it
     * wholesale, so section indexes are always contiguous from 0.
     */
    protected Map<Integer, List<YYChatGroupMember>> mDatas = new HashMap<Integer, List<YYChatGroupMember>>();

    /**
     * Built once per adapter with a corner radius taken from the member icon size and a default
     * user icon. It is reused for every row.
     */
    private AvatarManager avatarManager;

    private String mode;

    private boolean isAdminSideBarSort = false;//是否是群管理下的侧边栏排序

    /**
     * super(false) is passed unchanged to the sectioned base adapter. Only the avatar loader is
     * prepared here.
     */
    public ChatGroupMemberAdapter(Context context) {
        super(false);
        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius(
                (int) context.getResources().getDimension(R.dimen.item_member_icon_size))
                .setDefaultUserIcon();
        avatarManager = avatarBuild.build();
    }

    /**
     * Same avatar setup as the one-argument constructor, but this one also keeps mode.
     */
    public ChatGroupMemberAdapter(Context context, String mode) {
        super(false);
        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius(
                (int) context.getResources().getDimension(R.dimen.item_member_icon_size))
                .setDefaultUserIcon();
        avatarManager = avatarBuild.build();
        this.mode = mode;
    }

    /**
     * 排序类型
     */
    public void setAdminSideBarSort(boolean adminSideBarSort) {
        // Sections are computed only inside setData, so a change here takes effect at the next
        // setData call. Rows and headers already bound keep the grouping they were built with.
        isAdminSideBarSort = adminSideBarSort;
    }

    public boolean isAdminSideBarSort() {
        return isAdminSideBarSort;
    }

    public Map<Integer, List<YYChatGroupMember>> getData() {
        return mDatas;
    }

    /**
     * Expects members already ordered so that each group is contiguous, because only neighbours
     * are compared. In normal sort, admins [A1, A2] followed by "C", "C", "D" gives {0:[A1,A2],
     * 1:[C,C], 2:[D]}. If the same letter appears in two separate runs, it becomes two sections.
     */
    public void setData(List<YYChatGroupMember> members) {
        if (members != null) {
            // The new map is built in a local variable and assigned at the end. Getters never see
            // a half-built map.
            Map<Integer, List<YYChatGroupMember>> mDatas = new HashMap<Integer, List<YYChatGroupMember>>();
            List<YYChatGroupMember> sectionList = new ArrayList<YYChatGroupMember>();
            int section = 0;
            for (int x = 0; x < members.size(); x++) {
                // Looks up the current section's list again on each pass. On the first pass this
                // creates section 0, and isInSameSection returns true for index 0, so section 0
                // never stays empty.
                sectionList = mDatas.get(section);
                if (sectionList == null) {
                    sectionList = new ArrayList<YYChatGroupMember>();
                    mDatas.put(section, sectionList);
                }
                if (isInSameSection(members, x, isAdminSideBarSort())) {
                    sectionList.add(members.get(x));
                } else {
                    // A break opens the next index with this member as its first entry. As a
                    // result, every stored section has at least one member.
                    section++;
                    sectionList = new ArrayList<YYChatGroupMember>();
                    sectionList.add(members.get(x));
                    mDatas.put(section, sectionList);
                }
            }
            this.mDatas = mDatas;
        } else {
            // A null list empties the current map in place rather than replacing it, which leaves
            // zero sections.
            if (mDatas == null) {
                mDatas = new HashMap<Integer, List<YYChatGroupMember>>();
            }
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        if (mDatas.get(section) != null) {
            return mDatas.get(section).get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the section digits, then "000", then the position, parsed as a number. Section
        // 2, position 15 gives "2000015", which becomes 2000015.
        return JUMPHelper.safeParseLong("" + section + "000" + position);
    }

    @Override
    public int getSectionCount() {
        return mDatas.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<YYChatGroupMember> sectionList = mDatas.get(section);
        if (sectionList != null) {
            return sectionList.size();
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.member_item, parent, false);
            convertView.setTag(new ViewHold(convertView));
        }
        return bindView(section, position, convertView, parent);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.member_item_head, parent, false);
            convertView.setTag(new ViewHold(convertView));
        }
        // The guard covers the empty map. Because setData never stores an empty section, get(0)
        // below always finds the section's first member.
        if (mDatas.size() > 0) {
            ViewHold holder = (ViewHold) convertView.getTag();
            YYChatGroupMember member = mDatas.get(section).get(0);
            // String.valueOf turns a missing firstLetter into the text "null". The header then
            // shows "null", and isInSameSection treats two such members as having the same letter.
            String str = String.valueOf(member.getExtendValue("firstLetter"));
            holder.tip.setText(str);
            // Outside admin sort, a section led by an admin is labelled with the owner string
            // instead of a letter. The row tag below checks isOwner instead.
            if (!isAdminSideBarSort() && member.isAdmin()) {
                holder.tip.setText(context.getString(R.string.im_owner));
            }
        }
        return convertView;
    }

    private View bindView(int section, int position, View convertView,
                          ViewGroup parent) {
        ViewHold viewHolder = (ViewHold) convertView.getTag();
        if (viewHolder != null) {
            if (mDatas.size() > 0) {
                final YYChatGroupMember member = mDatas.get(section).get(position);

                // The name text is built from both the name and the nick name by
                // NickNameTextUtils.
                viewHolder.name.setText(
                        NickNameTextUtils.getNickNameSpannableForAllMember(member.getName(), member.getNickName()));
                // The category view is null-checked because ViewHold looks it up with findViewById
                // and the layout may lack it. Rows that are not tagged are set to GONE, so a
                // recycled owner row does not keep the tag.
                if (!isAdminSideBarSort() && member.isOwner() && viewHolder.category != null) {
                    viewHolder.category.setText(R.string.group_owner);
                    viewHolder.category.setVisibility(View.VISIBLE);
                    viewHolder.category.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
                } else {
                    if(viewHolder.category!=null) {
                        viewHolder.category.setVisibility(View.GONE);
                    }
                }
                avatarManager.loadAvatarOnRoute(member, AvatarType.user,
                        viewHolder.icon);
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A group with the limited private-mode permission opens the profile with
                        // extra arguments and a private-mode hint message. Otherwise the plain
                        // profile screen opens. Both paths parse the member id to an int.
                        if (YYIMChatManager.getInstance().hasLimitPrivateModePermission(member.getChatGroupId())) {
                            RedirectHelper.startUserInfo(context,
                                    JUMPHelper.safeParseInt(member.getId()), false, 0
                                    , context.getString(R.string.hint_private_mode_contact_message));
                        } else {
                            RedirectHelper.startUserInfo(context,
                                    JUMPHelper.safeParseInt(member.getId()));
                        }
                    }
                });
                // In selection mode, the checkbox state comes from the base class's selection
                // record by member id. This restores the correct state on recycled views.
                if (isSelect()) {
                    viewHolder.mCheckbox.setEnabled(true);
                    viewHolder.mCheckbox.setChecked(isUserSelected(member.getId()));
                    viewHolder.mCheckbox.setActivated(true);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox is flipped only when the base class accepts the change.
                            // A refused selection leaves the box as it was.
                            if (selectChange(member, !viewHolder.mCheckbox.isChecked())) {
                                viewHolder.mCheckbox.setChecked(!viewHolder.mCheckbox.isChecked());
                            }
                        }
                    });
                } else if (isCustomClick()) {
                    // In custom-click mode the checkbox is hidden and a row tap goes to the base
                    // class's onUserclick with this member.
                    viewHolder.mCheckbox.setVisibility(View.GONE);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserclick(member);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Index 0 always starts a section. Admin sort compares only first letters. Normal sort keeps
     * adjacent admins together and always splits an admin from a non-admin, then compares first
     * letters. For example, an admin followed by a non-admin with the same letter returns false.
     */
    private boolean isInSameSection(List<YYChatGroupMember> members,
                                    int location, boolean isAdminSort) {
        if (location > 0) {
            if (isAdminSort) {
                String firstLetter = String.valueOf(members.get(location).getExtendValue("firstLetter"));
                String preFirstLetter = String.valueOf(members.get(location - 1).getExtendValue("firstLetter"));
                if (firstLetter.equals(preFirstLetter)) {
                    return true;
                }
            } else {
                if (members.get(location - 1).isAdmin() && members.get(location).isAdmin()) {
                    return true;
                }
                if (members.get(location - 1).isAdmin() || members.get(location).isAdmin()) {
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
     * Used by both the row layout and the header layout. Views a layout lacks come back null from
     * findViewById, which is why category and the checkbox are checked before use in some paths.
     */
    private class ViewHold {
        public ImageView icon;
        public TextView name, category;
        public CustomDarkModeTextView tip;
        public CheckBox mCheckbox;
        View container;

        public ViewHold(View view) {
            name = (TextView) view.findViewById(R.id.member_name);
            icon = (ImageView) view.findViewById(R.id.member_icon);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            container = view.findViewById(R.id.member_layout);
            tip = (CustomDarkModeTextView) view.findViewById(R.id.item_tip);
            category = (TextView) view.findViewById(R.id.member_category);
        }
    }

}
