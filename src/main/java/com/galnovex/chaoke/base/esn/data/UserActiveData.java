package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

/**
 * 当前用户在空间中的活跃信息。
 */
public class UserActiveData implements Serializable {

    private int qz_id;
    private int member_id;
    private int active;
    private long last_active_time;

    public int getQz_id() {
        return qz_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getActive() {
        return active;
    }

    public long getLast_active_time() {
        return last_active_time;
    }
}
