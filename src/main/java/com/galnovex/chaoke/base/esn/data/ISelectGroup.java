package com.galnovex.chaoke.base.esn.data;

import java.util.List;

/**
 * 选人结果中的群组/部门/标签/讨论组, getType() 为 GROUP, 成员见 getUsers()。
 */
public interface ISelectGroup extends ISelectUser {

    MGroupType getGroupType();

    List<ISelectUser> getUsers();
}
