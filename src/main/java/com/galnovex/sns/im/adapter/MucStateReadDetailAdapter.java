/*
 * Lists the users shown in a read-state detail screen, each with an avatar and a name. Group
 * members and plain users get a name combined with their nickname, and any other IUser shows its
 * name alone. The row's checkbox and divider are hidden on every bind.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.NickNameTextUtils;

import java.util.ArrayList;
import java.util.List;

public class MucStateReadDetailAdapter extends BaseAdapter {

    /**
     * setList stores the given list as is and does not call notifyDataSetChanged. The caller must
     * refresh the list after replacing it.
     */
    private List<IUser> list = new ArrayList<IUser>();

    private final Context context;

    private AvatarManager avatarManager;


    public MucStateReadDetailAdapter(Context context) {

        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius(R.dimen.avatar_width);
        avatarManager = avatarBuild.build();

    }

    public List<IUser> getList() {
        return list;
    }

    public void setList(List<IUser> list) {
        this.list = list;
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

    class ViewHold {

        public ViewHold(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.member_icon);
            name = (TextView) convertView.findViewById(R.id.member_name);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            divide = convertView.findViewById(R.id.list_divide);
        }

        ImageView icon;
        TextView name;
        CheckBox checkBox;
        View divide;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. The ViewHold keeps the four view lookups for reuse.
            convertView = View.inflate(context, R.layout.member_item, null);
            convertView.setTag(new ViewHold(convertView));
        }
        IUser user = list.get(position);
        ViewHold view = (ViewHold) convertView.getTag();
        // YYChatGroupMember and YYUser both carry a nickname, so they go through the same
        // formatter. The check order decides which cast is used.
        if (user instanceof YYChatGroupMember) {
            view.name.setText(NickNameTextUtils.getNickNameSpannableForReadList(user.getName(), ((YYChatGroupMember) user).getNickName()));
        } else if (user instanceof YYUser) {
            view.name.setText(NickNameTextUtils.getNickNameSpannableForReadList(user.getName(), ((YYUser) user).getNickName()));
        } else {
            view.name.setText(user.getName());
        }
        // Hidden on every bind, so a recycled row never shows them.
        view.checkBox.setVisibility(View.GONE);
        view.divide.setVisibility(View.GONE);
        // The avatar is loaded as a user avatar, with the whole IUser passed in instead of only
        // its name and URL.
        avatarManager.loadAvatarOnRoute(user, AvatarType.user, view.icon);
        return convertView;
    }
}
