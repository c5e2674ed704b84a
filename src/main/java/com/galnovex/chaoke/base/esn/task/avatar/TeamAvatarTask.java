package com.galnovex.chaoke.base.esn.task.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 团队头像：有图标时加载图标（圆角 avatarRadius），没有时显示 centerInBitmapResId（未设置则为默认头像）
 */
public class TeamAvatarTask extends AbsAvatarTask {

    protected final Context context;
    protected final String id;
    protected final String icon;
    protected final String name;
    protected final int avatarRadius;
    protected final int centerInBitmapResId;
    protected final boolean isShowRectangle;
    private volatile boolean isCanceled;

    public TeamAvatarTask(Context context, String id, String icon, String name, int avatarRadius,
                          int centerInBitmapResId, boolean isShowRectangle) {
        this.context = context;
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.avatarRadius = avatarRadius;
        this.centerInBitmapResId = centerInBitmapResId;
        this.isShowRectangle = isShowRectangle;
    }

    @Override
    public void executeTask(final ImageView imageView) {
        isCanceled = false;
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        if (TextUtils.isEmpty(icon)) {
            imageView.setImageResource(getDefaultResId());
            return;
        }
        // 方形显示时不做圆角
        int radius = isShowRectangle ? 0 : avatarRadius;
        ImageLoader.getInstance().displayImage(icon, imageView,
                ImageLoaderUtil.getYangjiaoluoDisplayImageOptions(getDefaultResId(), radius));
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    protected int getDefaultResId() {
        return centerInBitmapResId != 0 ? centerInBitmapResId : R.drawable.avatar_default;
    }
}
