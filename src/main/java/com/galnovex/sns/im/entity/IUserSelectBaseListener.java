package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.ArrayList;

/**
 * 人员选取界面回调监听
 */
public interface IUserSelectBaseListener {
    /**
     * 选取人员变更时
     *
     * @param iuser
     * @param b
     */
    public boolean selectChange(IUser iuser, boolean b);

    /**
     * 选取所有人变更时
     *
     * @param iuserList
     * @param b
     */
    public boolean selectAll(ArrayList<IUser> iuserList, boolean b);

    /**
     * 是否选择该人员
     *
     * @param userId
     * @return
     */
    public boolean isUserSelected(String userId);

    /**
     * 是否是新加入人员。主要用于控制不能删除人员用法
     *
     * @param userId
     * @return
     */
    public boolean isAlreadyExistsMembers(String userId);

    /**
     * Tap on a user, separate from selectChange, which carries the new checked state in its
     * boolean.
     */
    public void onUserclick(IUser iuser);
}
