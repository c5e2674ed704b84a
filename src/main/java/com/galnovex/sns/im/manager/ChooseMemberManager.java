/*
 * Holds, in one lazily created static instance, the members already selected and a list of hidden
 * ID strings for member picking, shared by every caller of getInstance.
 */
package com.galnovex.sns.im.manager;

import com.galnovex.sns.im.entity.YYInnerGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存选人时的已选成员和隐藏列表.
 */
public class ChooseMemberManager {

    private List<YYInnerGroupMember> selectedUsers = new ArrayList<YYInnerGroupMember>();
    private List<String> hideList = new ArrayList<String>();

    private static volatile ChooseMemberManager mInstance = null;

    public static ChooseMemberManager getInstance() {

        if (mInstance == null) {
            synchronized (ChooseMemberManager.class) {
                if (mInstance == null) {
                    mInstance = new ChooseMemberManager();
                }
            }
        }

        return mInstance;
    }

    public List<YYInnerGroupMember> getSelectedUsers() {
        // The getters recreate an empty list if a setter stored null, so callers never receive
        // null.
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<YYInnerGroupMember>();
        }
        return selectedUsers;
    }

    public void setSelectedUsers(List<YYInnerGroupMember> selectedUsers) {
        // Stores the given list itself, so later changes the caller makes to that list show
        // through here.
        this.selectedUsers = selectedUsers;
    }

    public List<String> getHideList() {
        if (hideList == null) {
            hideList = new ArrayList<String>();
        }
        return hideList;
    }

    public void setHideList(List<String> hideList) {
        this.hideList = hideList;
    }

    private ChooseMemberManager() {

    }

}
