/*
 * Adds fragment switching, by UserFragment and tag, to the user-selection callbacks.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.activity.fragment.UserFragment;

public interface IUserSelectListener extends IUserSelectBaseListener {

    /**
     * 切换到其他界面
     *
     * @param fragment
     * @param tag
     */
    public void changeFragment(UserFragment fragment, String tag);
}
