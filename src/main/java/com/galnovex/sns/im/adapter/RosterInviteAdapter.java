/*
 * Lists pending contact invitations, one row per YYRoster. Each row shows the inviter's avatar and
 * nickname, falling back to the roster id when no name is known. Tapping the avatar opens that
 * user's info page, and the accept and refuse buttons pass the roster id to YYIMRosterManager.
 * setData only swaps the list, so the caller must call notifyDataSetChanged for the rows to
 * update.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class RosterInviteAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setData; setData replaces the reference rather than
     * copying items.
     */
    private List<YYRoster> list = new ArrayList<YYRoster>();

    private Context context;

    private AvatarManager avatarManager;

    public RosterInviteAdapter(Context context) {
        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        // Avatars use the default user icon, with the radius taken from the list_height dimension.
        avatarBuild.setDefaultUserIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.list_height));
        avatarManager = avatarBuild.build();
    }

    public void setData(List<YYRoster> list) {
        // Stores the caller's list itself, so later changes the caller makes to it show at the
        // next redraw.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent; recycled rows are reused, but every view is looked up
            // again on each bind.
            convertView = inflater.inflate(R.layout.systeminfo_list_item, null);

        }
        // Final so the click listeners below act on this row's invite.
        final YYRoster invite = list.get(position);


        ImageView iv_item_icon = ((ImageView) convertView
                .findViewById(R.id.systeminfo_item_icon));

        String nickname = "";
        YYUser user = invite.getUser();
        if (user != null) {
            nickname = user.getName();
            user.getAvatar();
        }

        // Covers both a missing user and a user with an empty name, e.g. a null user gives the
        // roster id as the nickname.
        if(TextUtils.isEmpty(nickname)) {
            nickname = invite.getRosterId();
        }

        TextView tv_item_name = ((TextView) convertView.findViewById(R.id.systeminfo_item_name));
        tv_item_name.setText(nickname);

        avatarManager.loadAvatarOnRoute(user, AvatarType.user,iv_item_icon);

        iv_item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens user info with the roster id parsed to an int by JUMPHelper.safeParseInt.
                RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(invite.getRosterId()));
            }
        });

        TextView tv_item_desc = (TextView) convertView.findViewById(R.id.systeminfo_item_msg);
        // The nickname, or the roster id when there is no name, is put into the im_roster_invite
        // format string.
        tv_item_desc.setText(String.format(context.getString(R.string.im_roster_invite), nickname));

        // 处理事件
        TextView tv_item_result = (TextView) convertView.findViewById(R.id.systeminfo_item_result);
        Button btn_item_accept = (Button) convertView.findViewById(R.id.systeminfo_item_accept);
        Button btn_item_refuse = (Button) convertView.findViewById(R.id.systeminfo_item_refuse);

        // Reset on every bind, so each row shows the pending state: result hidden, both buttons
        // shown.
        tv_item_result.setVisibility(View.GONE);
        btn_item_accept.setVisibility(View.VISIBLE);
        btn_item_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null callback, and the adapter's list is not changed here, so the row
                // stays until new data is set.
                YYIMRosterManager.getInstance().acceptRosterInvite(invite.getRosterId(), null);
            }
        });

        btn_item_refuse.setVisibility(View.VISIBLE);
        btn_item_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with accept, this passes a null callback and leaves the list unchanged.
                YYIMRosterManager.getInstance().refuseRosterInvite(invite.getRosterId(), null);
            }
        });

        return convertView;
    }
}
