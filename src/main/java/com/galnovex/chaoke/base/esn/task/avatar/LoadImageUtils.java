package com.galnovex.chaoke.base.esn.task.avatar;

import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.entity.avatar.IGroupUser;

/**
 * 全局的头像加载入口。setRadius 设置之后各次加载使用的圆角，单次加载可另给圆角。
 */
public class LoadImageUtils {

    private static volatile LoadImageUtils instance;

    private final AvatarManager avatarManager;
    private int radius;

    private LoadImageUtils() {
        avatarManager = new AvatarBuild(ESNBaseApplication.getContext()).build();
    }

    public static LoadImageUtils getInstance() {
        if (instance == null) {
            synchronized (LoadImageUtils.class) {
                if (instance == null) {
                    instance = new LoadImageUtils();
                }
            }
        }
        return instance;
    }

    public LoadImageUtils setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public void loadAvatar(String name, String url, ImageView imageView) {
        loadAvatar(name, url, imageView, radius);
    }

    public void loadAvatar(String name, String url, ImageView imageView, int radius) {
        avatarManager.setAvatarRadius(radius);
        avatarManager.loadAvatar(name, url, imageView);
    }

    public void loadMucAvatar(IGroupUser group, ImageView imageView) {
        loadMucAvatar(group, imageView, radius);
    }

    public void loadMucAvatar(IGroupUser group, ImageView imageView, int radius) {
        avatarManager.setAvatarRadius(radius);
        avatarManager.loadMucAvatar(group, imageView, true);
    }

    /**
     * sizeResId 为头像大小的尺寸资源，作为圆角
     */
    public void loadTeamAvatar(int id, String name, String icon, ImageView imageView, int sizeResId) {
        avatarManager.setAvatarRadius((int) imageView.getResources().getDimension(sizeResId));
        avatarManager.loadTeamAvatar(String.valueOf(id), name, icon, imageView);
    }
}
