/*
 * Lists the chat groups held by YYIMChatManager, one row per group with its name and icon. The
 * list is empty until requery pulls the current groups from the manager and triggers a redraw.
 * Each row shows either a fixed icon set through setDefaultIcon or an avatar from the
 * AvatarManager built in the constructor, which is sized from the contract list icon dimension and
 * uses the group default icon.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupAdapter extends UserAdapter {

    private Context context;
    private final AvatarManager avatarManager;

    /**
     * Resource id for a fixed row icon. The default 0 leaves avatar loading in use, because only a
     * positive value overrides it.
     */
    private int defaultIcon;

    private LayoutInflater inflater;
    private List<YYChatGroup> chatgroupList = new ArrayList<YYChatGroup>();

    public ChatGroupAdapter(Context context) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        AvatarBuild builder = new AvatarBuild(context);
        builder.setDefaultMucIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.contract_list_icon_size));
        avatarManager = builder.build();
    }

    public void setDefaultIcon(int res) {
        this.defaultIcon = res;
    }

    /**
     * Must be called before any rows appear; it swaps in the manager's current group list and
     * redraws.
     */
    public void requery() {
        chatgroupList = YYIMChatManager.getInstance().getChatGroups();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatgroupList.size();
    }

    @Override
    public YYChatGroup getItem(int position) {
        return chatgroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.view_chatgroup_list_item, parent, false);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.chatgroup_icon);
            viewHolder.nameText = (TextView) view.findViewById(R.id.chatgroup_name);
            // The holder is stored under a keyed tag, which leaves the row's unkeyed tag free;
            // reuse reads it back with the same key.
            view.setTag(R.string.HOLDER_TAG_VIEW_HOLDER, viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag(R.string.HOLDER_TAG_VIEW_HOLDER);
        }

        YYChatGroup chatGroup = chatgroupList.get(position);
        viewHolder.nameText.setText(chatGroup.getChatGroupName());
        if (this.defaultIcon > 0) {
            viewHolder.iconView.setImageResource(defaultIcon);
        } else {
            avatarManager.loadAvatarOnRoute(chatGroup, AvatarType.muc, viewHolder.iconView);
        }

        return view;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameText;
    }

}
