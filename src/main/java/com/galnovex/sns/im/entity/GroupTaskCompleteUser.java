/*
 * Holds the users who completed a group task; the list is kept by reference and is null until set.
 */
package com.galnovex.sns.im.entity;

import java.util.List;

public class GroupTaskCompleteUser {


    /**
     * 任务完成人
     */

    private List<String> completeUser;

    public List<String> getCompleteUser() {

        return completeUser;
    }

    public void setCompleteUser(List<String> completeUser) {
        this.completeUser = completeUser;
    }
}
