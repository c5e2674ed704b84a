/*
 * Holds four string fields that Gson fills from qz_id, qz_name, short_name and instance_id. The id
 * is a String here, unlike the int qzId in OrgSpaceRespBean, so passing it between the two needs a
 * conversion. Absent keys leave null.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

public class QzRespBean {
    @SerializedName("qz_id")
    private String qzId;
    @SerializedName("qz_name")
    private String qzName;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("instance_id")
    private String instanceId;

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
