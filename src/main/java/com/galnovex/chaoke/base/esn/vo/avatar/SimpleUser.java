package com.galnovex.chaoke.base.esn.vo.avatar;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.io.Serializable;

/**
 * 由选人结果中的一项构造的用户: id、名称和头像。
 */
public class SimpleUser implements IUser, Serializable {

    private String id;
    private String name;
    private String icon;

    public SimpleUser(ISelectUser user) {
        this.id = user.getId();
        this.name = user.getName();
        this.icon = user.getAvatar();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
