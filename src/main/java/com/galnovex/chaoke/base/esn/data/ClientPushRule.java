package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class ClientPushRule implements Serializable {
    public int recordType;
    public String taskId;
    /** 上报间隔 (分钟) */
    public int interval;
}
