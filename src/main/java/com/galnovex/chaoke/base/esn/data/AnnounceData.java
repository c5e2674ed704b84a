package com.galnovex.chaoke.base.esn.data;

import org.json.JSONObject;
import java.io.Serializable;

public class AnnounceData implements Serializable {
    private String isTop;

    public String getIsTop() {
        return isTop;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private boolean read;

    public boolean isRead() {
        return read;
    }
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }
    private String id;

    public String getId() {
        return id;
    }

    public AnnounceData() {
    }

    public AnnounceData(JSONObject json) {
        isTop = json.isNull("isTop") ? null : json.optString("isTop");
        title = json.isNull("title") ? null : json.optString("title");
        read = json.optBoolean("read");
        createTime = json.optLong("createTime");
        id = json.isNull("id") ? null : json.optString("id");
    }

    public void setReaded() {
        read = true;
    }
}
