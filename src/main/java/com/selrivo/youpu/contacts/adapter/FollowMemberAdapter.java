/*
 * Binds followed users into rows of contacts_list_item_2 through the ContactsAdapter base, which
 * supplies the ViewHolder, mContext and mSearchStr. Each row gets the first avatar, a
 * search-highlighted name and a right-side text showing the follow state.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;

public class FollowMemberAdapter extends ContactsAdapter<UserData> {

    private AvatarManager mAvatarManager;

    public FollowMemberAdapter(Context context) {
        super(context, R.layout.contacts_list_item_2);
        initAvatarManager(context);
    }

    private void initAvatarManager(Context context) {
        mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources()
                .getDimension(R.dimen.avatar_width))
                .build();
    }

    @Override
    public void convert(ViewHolder holder, UserData userData, int position) {
        // Only the first element of getAvatars is used.
        String avatar = userData.getAvatars()[0];
        mAvatarManager.loadAvatar(userData.getName(), avatar, (ImageView) holder.getView(R.id.avatar));
        Util.setSearchStr(mContext, (TextView) holder.getView(R.id.user_name), userData.getName(), mSearchStr);
        holder.setVisibility(R.id.tv_right, View.VISIBLE);
        // getFollow takes priority; getFollowStatus is read only when it is 0. For example, follow
        // 0 with status 2 gives follow_each.
        int follow = userData.getFollow();
        if (follow == 0) {
            follow = userData.getFollowStatus();
        }
        switch (follow) {
            case 1:
                holder.setText(R.id.tv_right, mContext.getString(R.string.follow_already));
                break;
            case 2:
                holder.setText(R.id.tv_right, mContext.getString(R.string.follow_each));
                break;
            // Values 3 and 4, like any other unmatched value, show not_follow.
            case 3:
            case 4:
                holder.setText(R.id.tv_right, mContext.getString(R.string.not_follow));
                break;
            default:
                holder.setText(R.id.tv_right, mContext.getString(R.string.not_follow));
                break;
        }
    }

}
