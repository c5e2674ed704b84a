/*
 * Callbacks for selection during group creation: clearing the chosen people and starting a new
 * pick.
 */
package com.galnovex.sns.im.entity;

public interface IGroupCreateSelect {
    /**
     * 清空已选人员列表
     */
    void clear();
    void startSelectUser();
}
