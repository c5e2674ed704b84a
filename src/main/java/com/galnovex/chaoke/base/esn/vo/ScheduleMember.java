/*
 * Holds a schedule's participants in three lists by response (waiting, accepted and refused), each
 * possibly null until set.
 */
package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleMember implements Serializable {
    private List<ScheduleUser> wait;
    private List<ScheduleUser> accept;
    private List<ScheduleUser> refused;


    public List<ScheduleUser> getWait() {
        return wait;
    }

    public void setWait(List<ScheduleUser> wait) {
        this.wait = wait;
    }

    public List<ScheduleUser> getAccept() {
        return accept;
    }

    public void setAccept(List<ScheduleUser> accept) {
        this.accept = accept;
    }

    public List<ScheduleUser> getRefused() {
        return refused;
    }

    public void setRefused(List<ScheduleUser> refused) {
        this.refused = refused;
    }

    // 待确认和已接受的成员，不含已拒绝的
    public List<ScheduleUser> getAllMember() {
        // Builds a new list on each call, waiting members first and then accepted ones, skipping
        // null lists; with both null it returns an empty list, and adding to it leaves the stored
        // lists unchanged.
        List<ScheduleUser> scheduleUsers = new ArrayList<>();
        if (wait != null) {
            scheduleUsers.addAll(wait);
        }
        if (accept != null) {
            scheduleUsers.addAll(accept);
        }

        return scheduleUsers;
    }
}
