package com.galnovex.chaoke.base.esn.data;

import android.app.Activity;
import com.galnovex.sns.im.entity.avatar.IUser;
import java.io.Serializable;

public class SimpleSelectUser implements ISelectUser, IUser, Serializable {
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    private String id;

    public String getId() {
        return id;
    }

    public SimpleSelectUser setId(String id) {
        this.id = id;
        return this;
    }
    private String name;

    public String getName() {
        return name;
    }

    public SimpleSelectUser setName(String name) {
        this.name = name;
        return this;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public MType getType() {
        return MType.USER;
    }

    @Override
    public String getIcon() {
        return getAvatar();
    }
}
