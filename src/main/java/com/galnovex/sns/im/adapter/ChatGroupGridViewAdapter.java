/*
 * Renders a chat group's members as a grid in which entries carrying a MARK extend value act as
 * add and remove buttons instead of members. getItemViewType and getView both read that value to
 * pick one of three cell kinds: invite, kick or a regular member. Button taps go to the
 * MemberOptListener registered with setListener. A member tap opens that user's info screen, with
 * a private mode hint when the group limits it. Member cells load an avatar, an optional overlay
 * image from AvatarPlusImgCache and an owner badge.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatGroupInfoActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupGridViewAdapter extends BaseAdapter {

    /**
     * 视图元素类型
     */
    private enum Type {
        /**
         * Declaration order fixes the ordinals returned by getItemViewType: invite 0, kick 1, user
         * 2.
         */
        invite,// +
        kick,// -
        user/* 成员 */
    }

    /**
     * Receives taps on the add and remove cells; no call is made while no listener is set.
     */
    public interface MemberOptListener {
        /**
         * 添加
         */
        public void onAddClick();

        /**
         * 减少
         */
        public void onKickClick();
    }

    private class ViewHold {
        ImageView mMemberIcon;
        ImageView mMemberIconMask;
        TextView mMemberName;
        View clickMark;
        View container;
        View ownerMark;

        public ViewHold(View view) {
            mMemberIcon = (ImageView) view.findViewById(R.id.chatgroup_info_grid_item_icon);
            mMemberName = (TextView) view.findViewById(R.id.chatgroup_info_grid_item_text);
            clickMark = view.findViewById(R.id.click_member_mark);
            container = view.findViewById(R.id.container);
            ownerMark = view.findViewById(R.id.chatgroup_info_grid_item_owner_logo);
            mMemberIconMask = (ImageView) view.findViewById(R.id.chatgroup_info_grid_item_icon_mask);
        }
    }

    private final Context context;
    private final AvatarManager avatarManager;

    private MemberOptListener listener;
    /**
     * Holds both members and marker entries, and setData replaces it by reference.
     */
    private List<YYChatGroupMember> mMemberGridViewList = new ArrayList<>();

    public ChatGroupGridViewAdapter(Context context) {
        this.context = context;
        AvatarBuild builder = new AvatarBuild(context);
        builder.setAvatarRadius((int) context.getResources().getDimension(R.dimen.chatgroup_info_grid_image_size)).setDefaultMucIcon();
        avatarManager = builder.build();
    }

    public MemberOptListener getListener() {
        return listener;
    }

    public void setListener(MemberOptListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMemberGridViewList.size();
    }

    /**
     * A null argument is ignored, leaving the current list and display as they were.
     */
    public void setData(List<YYChatGroupMember> data) {
        if (data != null) {
            this.mMemberGridViewList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The MARK value is parsed from its string form. A marker equal to INVITE_MARK maps to
        // invite and one equal to CLICK_MARK maps to kick; a missing or other value falls through
        // to user.
        if (mMemberGridViewList.get(position).getExtendValue(ChatGroupInfoActivity.MARK) != null && ChatGroupInfoActivity.INVITE_MARK == JUMPHelper.safeParseInt(mMemberGridViewList.get(position).getExtendValue(ChatGroupInfoActivity.MARK).toString())) {
            return Type.invite.ordinal();
        } else if (mMemberGridViewList.get(position).getExtendValue(ChatGroupInfoActivity.MARK) != null && ChatGroupInfoActivity.CLICK_MARK == JUMPHelper.safeParseInt(mMemberGridViewList.get(position).getExtendValue(ChatGroupInfoActivity.MARK).toString())) {
            return Type.kick.ordinal();
        } else {
            return Type.user.ordinal();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mMemberGridViewList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_group_info_grid_item, null);
            holder = new ViewHold(convertView);
            convertView.setTag(holder);
        }

        holder = (ViewHold) convertView.getTag();

        // The click marker and the overlay are hidden on every bind, so a recycled cell does not
        // keep the state of its previous position. The overlay is null-checked because
        // findViewById returns null when the layout lacks that view.
        holder.clickMark.setVisibility(View.GONE);
        final YYChatGroupMember member = mMemberGridViewList.get(position);

        if (holder.mMemberIconMask != null) {
            holder.mMemberIconMask.setVisibility(View.GONE);
        }
        if (member.getExtendValue(ChatGroupInfoActivity.MARK) != null && (Integer) member.getExtendValue(ChatGroupInfoActivity.MARK) == ChatGroupInfoActivity.INVITE_MARK) {
            holder.container.setVisibility(View.VISIBLE);
            holder.mMemberIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_add_member));
            holder.mMemberIcon.setOnClickListener(new AntiFastClickListener() {

                @Override
                protected void onValidClick(View v) {
                    // The listener is read at tap time, so a listener set after the cell was bound
                    // is still used.
                    if (getListener() != null) {
                        getListener().onAddClick();
                    }
                }
            });

            // Clears the text and the owner badge, since a recycled cell may last have shown a
            // member.
            holder.mMemberName.setText("");
            holder.ownerMark.setVisibility(View.GONE);

        } else if (member.getExtendValue(ChatGroupInfoActivity.MARK) != null && (Integer) member.getExtendValue(ChatGroupInfoActivity.MARK) == ChatGroupInfoActivity.CLICK_MARK) {
            holder.container.setVisibility(View.VISIBLE);
            holder.mMemberIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_minus_member));
            holder.mMemberIcon.setOnClickListener(new AntiFastClickListener() {

                @Override
                public void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onKickClick();
                    }
                }
            });

            holder.mMemberName.setText("");
            holder.ownerMark.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // 加载成员头像
            avatarManager.loadAvatarOnRoute(member, AvatarType.user, holder.mMemberIcon);
            holder.mMemberName.setText(member.getName());

            // The overlay is used only when AvatarPlusImgCache has a non-empty URL for the member
            // id and the cell has an overlay view; that image is then loaded into the mask view.
            boolean isUseMask = false;// 是否使用遮罩
            if (!TextUtils.isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(member.getId())) && holder.mMemberIconMask != null) {
                isUseMask = true;
                String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(member.getId());
                holder.mMemberIconMask.setVisibility(View.VISIBLE);
                ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, holder.mMemberIconMask, context.getResources().getColor(R.color.transparent), 0, null);
            }

            // The owner badge shows only when no overlay was applied, the member is the owner and
            // JUMPHelper reports a team chat group. For example, an owner with a cached overlay
            // image gets no badge.
            holder.ownerMark.setVisibility(!isUseMask && member.isOwner() && JUMPHelper.isTeamChatGroup(member.getChatGroupId()) ? View.VISIBLE : View.GONE);

            holder.mMemberIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When hasLimitPrivateModePermission holds for the group, the info screen
                    // opens with extra arguments and the private mode contact hint; otherwise it
                    // opens with the member id alone. In both cases the id string is converted by
                    // safeParseInt.
                    if (YYIMChatManager.getInstance().hasLimitPrivateModePermission(member.getChatGroupId())) {
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(member.getId()), false, 0, context.getString(R.string.hint_private_mode_contact_message));
                    } else {
                        RedirectHelper.startUserInfo(context,JUMPHelper.safeParseInt(member.getId()));
                    }

                }
            });
        }

        return convertView;
    }

}
