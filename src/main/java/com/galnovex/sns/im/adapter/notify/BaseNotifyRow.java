/*
 * Common base for notify row renderers, holding the context, the search key and an AvatarManager.
 * The manager is built once in the constructor with the default user icon and a corner radius from
 * notify_item_avatar_width. Subclasses inflate in getView and fill the view in bindView.
 */
package com.galnovex.sns.im.adapter.notify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYMessage;

public abstract class BaseNotifyRow {

    protected Context context;

    protected String mSearchKey;


    private AvatarManager avatarManager;

    public BaseNotifyRow(Context context) {
        this.context = context;
        AvatarBuild build = new AvatarBuild(context);
        build.setDefaultUserIcon().setAvatarRadius(
                (int) context.getResources().getDimension(
                        R.dimen.notify_item_avatar_width));
        avatarManager = build.build();
    }

    public Context getContext() {
        return context;
    }

    public AvatarManager getAvatarManager() {
        return avatarManager;
    }


    /**
     * The returned view must carry a NotifyViewHolder tag, since the adapter casts it to toggle
     * the header.
     */
    public abstract View getView(View convertView, ViewGroup parent);

    public abstract View bindView(View v, YYMessage item);

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }
}
