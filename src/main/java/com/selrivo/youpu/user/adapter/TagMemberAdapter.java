/*
 * Turns a list of TagMemeber entries into rows showing each member's avatar and name. Avatars are
 * loaded through one AvatarManager shared by all rows. Rows are recycled, with their views cached
 * in a holder stored as the view tag.
 */
package com.selrivo.youpu.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.vo.TagMemeber;

import java.util.List;

public class TagMemberAdapter extends BaseAdapter {
    private Context context;
    private List<TagMemeber> members;
    private LayoutInflater inflater;
    private AvatarManager avatarManager;

    public TagMemberAdapter(Context context, List<TagMemeber> members) {
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
        // One manager serves every row, with the avatar_width dimension in pixels as its corner
        // radius.
        avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TagMemberViewHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.item_tag_user_list, null);
            holder = new TagMemberViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.tag_name);
            view.setTag(holder);
        } else {
            holder = (TagMemberViewHolder) view.getTag();
        }

        TagMemeber tagMemeber = members.get(i);
        // The avatar is loaded again on each bind, including recycled rows, using the member name
        // and the URL built by getAvatarUrl.
        avatarManager.loadAvatar(tagMemeber.getName(), AvatarManager.getAvatarUrl(tagMemeber.getAvatar()), holder.avatarView);
        holder.nameView.setText(tagMemeber.getName());
        return view;
    }


    class TagMemberViewHolder {
        ImageView avatarView;
        TextView nameView;
    }
}
