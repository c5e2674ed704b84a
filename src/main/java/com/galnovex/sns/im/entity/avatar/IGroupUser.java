package com.galnovex.sns.im.entity.avatar;

import java.util.List;

/**
 * 群组形式的头像对象：由成员头像拼成.
 */
public interface IGroupUser extends IUser {

    /**
     * 拼头像所用的成员
     */
    List<IUser> getUsers();

    /**
     * 成员数，默认为拼头像所用成员的个数
     */
    default int getSize() {
        List<IUser> users = getUsers();
        return users == null ? 0 : users.size();
    }
}
