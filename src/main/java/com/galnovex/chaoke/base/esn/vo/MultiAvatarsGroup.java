/*
 * Adapts a numeric id and a list of IUser objects to IGroupUser. It reports the id as a string,
 * the list size as the group size, and null for icon and name.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.List;

public class MultiAvatarsGroup<T> implements IGroupUser {

    private int id;

    private List<? extends IUser> users;

    public MultiAvatarsGroup(int id) {
        this.id = id;
    }

    /**
     * setUsers must run first, because until then users is null and this call throws
     * NullPointerException.
     */
    @Override
    public int getSize() {
        return users.size();
    }

    @Override
    public List getUsers() {
        return users;
    }

    public void setUsers(List<? extends IUser> users) {
        this.users = users;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }


    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

}
