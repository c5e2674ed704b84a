/*
 * Shows chat group members in a list for picking or opening, using selection and click hooks
 * inherited from UserAdapter. Each position gets one of two view types: members that
 * isAlreadyExistsMembers reports use a separate gone layout with no holder, and the rest use the
 * member row. getView binds the name and avatar. It then either sets up a checkbox that feeds
 * selectChange when isSelect() holds, or routes row clicks to onUserclick when isCustomClick()
 * holds. setMultiCall changes how the checkbox is activated for members with no mobile number.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupAdminAdapter extends UserAdapter {

    /**
     * Never left null by setData, so getCount can call size directly.
     */
    private List<YYChatGroupMember> list = new ArrayList<YYChatGroupMember>();

    private boolean isMultiCall = false;
    private final AvatarManager avatarManager;
    private final Context context;

    public ChatGroupAdminAdapter(Context context) {
        super(false);
        this.context = context;
        AvatarBuild builder = new AvatarBuild(context);
        builder.setAvatarRadius((int) context.getResources().getDimension(R.dimen.item_member_icon_size)).setDefaultUserIcon();
        avatarManager = builder.build();
    }

    public List<YYChatGroupMember> getData() {
        return this.list;
    }

    /**
     * A non-null list is stored by reference, not copied. A null argument empties the currently
     * held list in place, and that list is the last one passed in if there was one.
     */
    public void setData(List<YYChatGroupMember> list) {
        if (list != null) {
            this.list = list;
        } else {
            if (this.list == null) {
                this.list = new ArrayList<YYChatGroupMember>();
            }
            this.list.clear();
        }
        notifyDataSetChanged();
    }

    public void setMultiCall(boolean multiCall) {
        this.isMultiCall = multiCall;
    }

    private enum MemberShowType {
        SHOW_TYPE,
        GONE_TYPE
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
    public int getItemViewType(int position) {
        // Returns ordinal 0 for shown members and 1 for hidden ones, matching the two types
        // reported by getViewTypeCount, so recycled views come from the layout of the same type.
        return (isShown(position) ? MemberShowType.SHOW_TYPE : MemberShowType.GONE_TYPE).ordinal();
    }

    private boolean isShown(int position) {
        YYChatGroupMember user = list.get(position);
        String userId = user.getId();
        return !isAlreadyExistsMembers(userId);
    }

    @Override
    public int getViewTypeCount() {
        return MemberShowType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            if (isShown(position)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.member_item, parent, false);
                ViewHold viewHolder = new ViewHold(convertView);
                convertView.setTag(viewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nm_video_gone, parent, false);
            }
        }

        // Only member_item rows carry a holder. The gone layout has no tag, so hidden members
        // return here with nothing bound.
        final ViewHold viewHold = (ViewHold) convertView.getTag();
        if (viewHold == null) {
            return convertView;
        }

        final YYChatGroupMember memberData = list.get(position);
        viewHold.name.setText(memberData.getName());
        // Stays empty when the member has no user, and that counts as having no mobile number in
        // the checks below.
        String mobile = "";
        if (memberData.getUser() != null) {
            mobile = memberData.getUser().getMobile();
        }

        avatarManager.loadAvatarOnRoute(memberData, AvatarType.user, viewHold.icon);

        if (isSelect()) {

            if (isAlreadyExistsMembers(memberData.getId())) {
                viewHold.mCheckbox.setEnabled(false);
                viewHold.mCheckbox.setChecked(false);
                viewHold.mCheckbox.setActivated(true);

                // In multi-call mode, a member without a mobile number gets a deactivated
                // checkbox.
                if (isMultiCall && TextUtils.isEmpty(mobile)) {
                    viewHold.mCheckbox.setActivated(false);
                }
            } else {
                viewHold.mCheckbox.setEnabled(true);
                viewHold.mCheckbox.setChecked(isUserSelected(memberData.getId()));
                viewHold.mCheckbox.setActivated(true);

                if (isMultiCall && TextUtils.isEmpty(mobile)) {
                    viewHold.mCheckbox.setActivated(false);
                }
            }

            viewHold.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling first makes isChecked return the new state, which is then passed to
                    // selectChange along with the member.
                    viewHold.mCheckbox.setChecked(!viewHold.mCheckbox.isChecked());
                    selectChange(memberData, viewHold.mCheckbox.isChecked());

                }
            });

        } else if (isCustomClick()) {
            viewHold.mCheckbox.setVisibility(View.GONE);
            viewHold.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转到用户详情界面
                    onUserclick(memberData);
                }
            });
        }

        return convertView;
    }

    private class ViewHold {
        View container;
        public TextView name;
        public ImageView icon;
        public CheckBox mCheckbox;

        public ViewHold(View view) {
            this.name = (TextView) view.findViewById(R.id.member_name);
            this.icon = (ImageView) view.findViewById(R.id.member_icon);
            this.mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            this.container = view.findViewById(R.id.member_layout);
        }
    }
}
