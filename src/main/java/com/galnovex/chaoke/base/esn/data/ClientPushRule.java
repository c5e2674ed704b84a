package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class ClientPushRule implements Serializable {
    public String recordType;
    public String taskId;
}
