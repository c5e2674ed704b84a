/*
 * Feeds a grid made of group member cells followed by two action cells, one to add and one to
 * remove members. Members come in through setData, only the first maxNum of them get a cell, and
 * the last two positions always hold the add and remove buttons. Those buttons send their clicks
 * to the MemberOptListener set by the caller. A member cell loads its avatar through the shared
 * AvatarManager and opens that user's profile when tapped. Each inflated cell keeps a ViewHold in
 * its tag, so recycled cells skip the view lookups.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final AvatarManager avatarManager;

    /**
     * Starts empty and is never set to null, because setData ignores a null list. The list handed
     * in is stored by reference.
     */
    private List<ISelectUser> mMemberGridViewList = new ArrayList<ISelectUser>();
    /**
     * Caps how many member cells are shown. getCount takes the smaller of the list size and
     * maxNum, then adds the two button cells.
     */
    private int maxNum;

    public GroupMemberGridViewAdapter(Context context, int maxNum) {
        this.context = context;
        this.maxNum = maxNum;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        // The radius comes from the grid image size dimension, truncated from the float that
        // getDimension returns.
        avatarBuild.setAvatarRadius((int) this.context.getResources().getDimension(R.dimen.chatgroup_info_grid_image_size)).setDefaultMucIcon();
        avatarManager = avatarBuild.build();
    }

    /**
     * May be null. Both button handlers read it through getListener at click time, so a listener
     * set after binding still gets the click.
     */
    private MemberOptListener listener;

    public interface MemberOptListener {
        void onAddClick();

        void onKickClick();
    }

    public MemberOptListener getListener() {
        return listener;
    }

    public void setListener(MemberOptListener listener) {
        this.listener = listener;
    }

    /**
     * Used only to report three view types in getViewTypeCount.
     */
    private enum Type {
        invite, kick, user
    }

    @Override
    public int getViewTypeCount() {
        return Type.values().length;
    }

    @Override
    public int getCount() {
        // members (capped at maxNum) plus the add and kick buttons
        return (mMemberGridViewList.size() <= maxNum ? mMemberGridViewList.size() : maxNum) + 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside the member list, which includes the two button
        // positions whenever the list is shorter than maxNum.
        if (mMemberGridViewList == null || position < 0 || position >= mMemberGridViewList.size())
            return null;
        return mMemberGridViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null argument leaves the current list in place and does not refresh the grid.
     */
    public void setData(List<ISelectUser> memberGridViewList) {
        if (memberGridViewList != null) {
            mMemberGridViewList = memberGridViewList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. The ViewHold is stored as the tag so the view lookups run
            // only once per cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_group_info_grid_item, null);
            convertView.setTag(new ViewHold(convertView));
        }
        ViewHold view = (ViewHold) convertView.getTag();
        // Hidden on every bind so a recycled cell never shows the mark.
        view.clickMark.setVisibility(View.GONE);
        // The second-to-last position is the add button. With 3 members and maxNum 10, position 3
        // is add and position 4 is remove.
        if (position == getCount() - 2) {
            view.container.setVisibility(View.VISIBLE);
            view.mMemberIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_add_member));
            view.mMemberIcon.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (GroupMemberGridViewAdapter.this.getListener() != null) {
                        GroupMemberGridViewAdapter.this.getListener().onAddClick();
                    }
                }
            });
            view.mMemberName.setText(R.string.add);
            // Hidden on every bind, because a recycled cell may have been a member cell before.
            view.ownerMark.setVisibility(View.GONE);
        } else if (position == getCount() - 1) {
            view.container.setVisibility(View.VISIBLE);
            view.mMemberIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_minus_member));
            view.mMemberIcon.setOnClickListener(new AntiFastClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (GroupMemberGridViewAdapter.this.getListener() != null) {
                        GroupMemberGridViewAdapter.this.getListener().onKickClick();
                    }
                }
            });
            view.mMemberName.setText(R.string.delete);
            view.ownerMark.setVisibility(View.GONE);
        } else {
            // Positions before the two buttons are always below the list size. getItem therefore
            // returns null here only when the list holds a null entry, and that cell's container
            // is hidden.
            final ISelectUser member = (ISelectUser) getItem(position);
            if (member == null) {
                view.container.setVisibility(View.GONE);
                return convertView;
            } else {
                view.container.setVisibility(View.VISIBLE);
            }
            avatarManager.loadAvatar(member.getName(), member.getAvatar(), view.mMemberIcon);
            view.mMemberName.setText(member.getName());
            view.ownerMark.setVisibility(View.GONE);
            // The member is captured when the cell is bound. Its id string is turned into an int
            // by JUMPHelper.safeParseInt before the profile screen is opened.
            view.mMemberIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(member.getId()));
                }
            });
        }
        return convertView;
    }

    private class ViewHold {
        public ViewHold(View convertView) {
            mMemberIcon = (ImageView) convertView.findViewById(R.id.chatgroup_info_grid_item_icon);
            mMemberName = (TextView) convertView.findViewById(R.id.chatgroup_info_grid_item_text);
            clickMark = convertView.findViewById(R.id.click_member_mark);
            container = convertView.findViewById(R.id.container);
            ownerMark = convertView.findViewById(R.id.chatgroup_info_grid_item_owner_logo);
        }

        ImageView mMemberIcon;
        TextView mMemberName;
        View clickMark;
        View ownerMark;
        View container;

    }

}
