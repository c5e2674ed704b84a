/*
 * Lists public accounts as rows of avatar plus name, reusing recycled row views through a holder
 * stored under a resource-id tag. One AvatarManager, built with the default public account icon
 * and a radius taken from the contact list icon size, loads every row's avatar. setPubAccountList
 * swaps the data without refreshing, so the caller must notify the list.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYPubAccount;

import java.util.ArrayList;
import java.util.List;

public class PubAccountAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any list is set; setPubAccountList replaces it
     * with the caller's list object.
     */
    private List<YYPubAccount> pubAccountList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private AvatarManager avatarManager;

    public PubAccountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setDefaultPubaccountIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.contract_list_icon_size));
        avatarManager = avatarBuild.build();
    }

    public void setPubAccountList(List<YYPubAccount> pubAccountList) {
        this.pubAccountList = pubAccountList;
    }

    @Override
    public int getCount() {
        return pubAccountList.size();
    }

    @Override
    public YYPubAccount getItem(int position) {
        return pubAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final YYPubAccount pubAccount = pubAccountList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_chatgroup_list_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.chatgroup_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.chatgroup_name);
            // The holder is stored under its own key, apart from the view's plain tag, and read
            // back with the same key on reuse.
            convertView.setTag(R.string.HOLDER_TAG_VIEW_HOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.HOLDER_TAG_VIEW_HOLDER);
        }
        holder.nameText.setText(pubAccount.getName());
        // the video conference account gets its own centered icon
        if(pubAccount.getAccountId().equals("netconference")){
            // The manager is shared by all rows, so the centered bitmap must be set on each bind;
            // the else branch resets it to 0 so a recycled row does not keep the icon from another
            // account.
            avatarManager.setCenterInBitmapResId(R.drawable.video_pub_account_icon);
        }else{
            avatarManager.setCenterInBitmapResId(0);
        }
        avatarManager.loadAvatarOnRoute(pubAccount, AvatarType.pubaccount, holder.iconView);

        return convertView;
    }

    /**
     * Caches the two views found at inflate time so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView nameText;
    }
}
