package com.galnovex.chaoke.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnovex.chaoke.base.esn.R;

/**
 * 配置并创建 AvatarManager。默认用户头像作为加载中显示的图片（未单独设置预显示图片时）。
 */
public class AvatarBuild {

    private final Context context;
    private int avatarRadius;
    private int centerInBitmapResId;
    private int preShowBitmap;
    private int defaultUserIcon;
    private int defaultMucIcon;
    private int defaultPubaccountIcon;
    private boolean showRectangle;
    private Bitmap.Config rgbMode = Bitmap.Config.RGB_565;

    public AvatarBuild(Context context) {
        this.context = context;
    }

    public AvatarBuild setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
        return this;
    }

    /**
     * 团队、公众号没有图标时显示的图片
     */
    public AvatarBuild setCenterInBitmap(int resId) {
        this.centerInBitmapResId = resId;
        return this;
    }

    public AvatarBuild setPreShowBitmap(int resId) {
        this.preShowBitmap = resId;
        return this;
    }

    /**
     * 用户头像使用默认头像（avatar_default）预显示
     */
    public AvatarBuild setDefaultUserIcon() {
        return setDefaultUserIcon(R.drawable.avatar_default);
    }

    public AvatarBuild setDefaultUserIcon(int resId) {
        this.defaultUserIcon = resId;
        return this;
    }

    public AvatarBuild setDefaultMucIcon() {
        return setDefaultMucIcon(R.drawable.avatar_default);
    }

    public AvatarBuild setDefaultMucIcon(int resId) {
        this.defaultMucIcon = resId;
        return this;
    }

    public AvatarBuild setDefaultPubaccountIcon() {
        return setDefaultPubaccountIcon(R.drawable.avatar_default);
    }

    public AvatarBuild setDefaultPubaccountIcon(int resId) {
        this.defaultPubaccountIcon = resId;
        return this;
    }

    public AvatarBuild setShowRectangle(boolean showRectangle) {
        this.showRectangle = showRectangle;
        return this;
    }

    public AvatarBuild setRgbMode(Bitmap.Config rgbMode) {
        this.rgbMode = rgbMode;
        return this;
    }

    public AvatarManager build() {
        AvatarManager manager = new AvatarManager(context);
        manager.setAvatarRadius(avatarRadius);
        manager.setPreShowBitmap(preShowBitmap != 0 ? preShowBitmap : defaultUserIcon);
        int centerIn = centerInBitmapResId != 0 ? centerInBitmapResId
                : (defaultMucIcon != 0 ? defaultMucIcon : defaultPubaccountIcon);
        manager.setCenterInBitmapResId(centerIn);
        manager.setShowRectangle(showRectangle);
        manager.setRgbMode(rgbMode);
        return manager;
    }
}
