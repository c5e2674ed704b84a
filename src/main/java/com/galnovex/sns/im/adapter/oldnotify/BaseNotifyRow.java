package com.galnovex.sns.im.adapter.oldnotify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYMessage;

/**
 * Renders one view type of the old notice list. OldNotifyAdapter keeps one instance per type, so
 * per-row data must come from the bound message, not from fields.
 */
public abstract class BaseNotifyRow {

    protected Context context;

    private AvatarManager avatarManager;

    public BaseNotifyRow(Context context) {
        this.context = context;
        AvatarBuild build = new AvatarBuild(context);
        build.setDefaultUserIcon().setAvatarRadius(
                (int) context.getResources().getDimension(R.dimen.notify_item_avatar_width));
        avatarManager = build.build();
    }

    public Context getContext() {
        return context;
    }

    public AvatarManager getAvatarManager() {
        return avatarManager;
    }

    public abstract View getView(View convertView, ViewGroup parent);

    public abstract View bindView(View v, YYMessage item);
}
