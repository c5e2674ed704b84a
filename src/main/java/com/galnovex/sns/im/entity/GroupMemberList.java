package com.galnovex.sns.im.entity;

import com.galnovex.chaoke.base.esn.data.UserData;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群（团队）成员列表：管理员、成员与被移除的成员
 */
public class GroupMemberList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserData> admins;
    private List<UserData> members;
    private List<Integer> delList;

    /**
     * 管理员在前的全部成员
     */
    public List<UserData> getAllMemberList() {
        List<UserData> all = new ArrayList<>();
        if (admins != null) {
            all.addAll(admins);
        }
        if (members != null) {
            all.addAll(members);
        }
        return all;
    }

    public List<UserData> getAdmins() {
        return admins;
    }

    public void setAdmins(List<UserData> admins) {
        this.admins = admins;
    }

    public List<UserData> getMembers() {
        return members;
    }

    public void setMembers(List<UserData> members) {
        this.members = members;
    }

    public List<Integer> getDelList() {
        return delList;
    }

    public void setDelList(List<Integer> delList) {
        this.delList = delList;
    }
}
