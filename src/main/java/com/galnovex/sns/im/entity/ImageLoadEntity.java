/*
 * Wraps a bare image URL as an IUser: getIcon returns the URL, while getId and getName always
 * return null.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.avatar.IUser;

public class ImageLoadEntity implements IUser {
    private final String url;

    public ImageLoadEntity(String url) {
        this.url = url;
    }

    @Override
    public String getIcon() {
        return url;//返回需要加载图片的url即可
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
