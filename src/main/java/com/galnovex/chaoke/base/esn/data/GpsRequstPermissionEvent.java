package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class GpsRequstPermissionEvent implements Serializable {
    public String qzId;
    public String recordType;
    public String taskId;
}
