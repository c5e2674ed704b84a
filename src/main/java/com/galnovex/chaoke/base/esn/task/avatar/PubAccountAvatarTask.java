package com.galnovex.chaoke.base.esn.task.avatar;

import android.content.Context;

/**
 * 公众号头像，显示规则同团队头像
 */
public class PubAccountAvatarTask extends TeamAvatarTask {

    public PubAccountAvatarTask(Context context, String id, String icon, String name, int avatarRadius,
                                int centerInBitmapResId, boolean isShowRectangle) {
        super(context, id, icon, name, avatarRadius, centerInBitmapResId, isShowRectangle);
    }
}
