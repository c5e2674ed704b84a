package com.galnovex.chaoke.base.esn.data;

import org.json.JSONObject;
import java.io.Serializable;

public class NoticeData implements Serializable {
    private String typeDetail;

    public String getTypeDetail() {
        return typeDetail;
    }
    private int objectId;

    public int getObjectId() {
        return objectId;
    }
    private String muid;

    public String getMuid() {
        return muid;
    }
    private String pendingState;

    public String getPendingState() {
        return pendingState;
    }
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }
    private String noticeGroupId;

    public String getNoticeGroupId() {
        return noticeGroupId;
    }
    private int feedId;

    public int getFeedId() {
        return feedId;
    }
    private boolean showButton;

    public boolean isShowButton() {
        return showButton;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private boolean mIsNew;

    public boolean ismIsNew() {
        return mIsNew;
    }
    private long created;

    public long getCreated() {
        return created;
    }
    private String uname;

    public String getUname() {
        return uname;
    }
    private String content;

    public String getContent() {
        return content;
    }
    private String highLight;

    public String getHighLight() {
        return highLight;
    }
    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public NoticeData() {
    }

    public NoticeData(JSONObject json) {
        typeDetail = json.isNull("typeDetail") ? null : json.optString("typeDetail");
        objectId = json.optInt("objectId");
        muid = json.isNull("muid") ? null : json.optString("muid");
        pendingState = json.isNull("pendingState") ? null : json.optString("pendingState");
        h5Url = json.isNull("h5Url") ? null : json.optString("h5Url");
        noticeGroupId = json.isNull("noticeGroupId") ? null : json.optString("noticeGroupId");
        feedId = json.optInt("feedId");
        showButton = json.optBoolean("showButton");
        avatar = json.isNull("avatar") ? null : json.optString("avatar");
        mIsNew = json.optBoolean("mIsNew");
        created = json.optLong("created");
        uname = json.isNull("uname") ? null : json.optString("uname");
        content = json.isNull("content") ? null : json.optString("content");
        highLight = json.isNull("highLight") ? null : json.optString("highLight");
        typeName = json.isNull("typeName") ? null : json.optString("typeName");
    }

    public void showButton(boolean showButton) {
        this.showButton = showButton;
    }
}
