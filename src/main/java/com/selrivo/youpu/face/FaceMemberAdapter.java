/*
 * List adapter that shows face-to-face group members as avatar and name cells. The member list
 * reference can be swapped with setMembers, which refreshes the view. Cells are recycled through a
 * view holder kept in each view's tag, and avatars come from one AvatarManager built in the
 * constructor with a rounded radius.
 */
package com.selrivo.youpu.face;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;

import java.util.ArrayList;
import java.util.List;

public class FaceMemberAdapter extends BaseAdapter {
    /**
     * The empty list here is replaced by the constructor argument, so the adapter works on
     * whatever list the caller passes.
     */
    private List<YYFaceToFaceChatGroup.FaceToFaceMember> members = new ArrayList<>();
    private Context context;
    AvatarManager avatarManager;

    public FaceMemberAdapter(Context context, List<YYFaceToFaceChatGroup.FaceToFaceMember> members) {
        this.context = context;
        this.members = members;
        AvatarBuild build = new AvatarBuild(context);
        // The avatar manager is built once per adapter and reused for every cell, so all avatars
        // share this radius.
        build.setAvatarRadius(R.dimen.face_to_face_icon_size);
        avatarManager =build.build();
    }

    public void setMembers(List<YYFaceToFaceChatGroup.FaceToFaceMember> members) {
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // up on the next refresh.
        this.members = members;
        notifyDataSetChanged();
    }

    public List<YYFaceToFaceChatGroup.FaceToFaceMember> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when members are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // A new view gets a fresh holder stored in its tag; a recycled view reuses the holder from
        // its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_face_to_face_member, null);
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        // Reset on every bind because a recycled view may carry state from an earlier row.
        viewHolder.nameView.setVisibility(View.VISIBLE);
        if (members != null) {
            YYFaceToFaceChatGroup.FaceToFaceMember member = members.get(position);
            // Loads the member's avatar as a user avatar into the recycled image view, replacing
            // whatever that view showed before.
            avatarManager.loadAvatarOnRoute(member, AvatarType.user, viewHolder.avatarView);
            viewHolder.nameView.setText(member.getName());
        }
        return convertView;
    }

    private class ViewHolder2 {
        ImageView avatarView;
        TextView nameView;

        public ViewHolder2(View view) {
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }
}
