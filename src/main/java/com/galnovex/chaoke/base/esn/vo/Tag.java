package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class Tag implements Serializable {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    private int tagId;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
    private int isMeApprove;

    public int getIsMeApprove() {
        return isMeApprove;
    }
    private List<TagMemeber> memeberList;

    public List<TagMemeber> getMemeberList() {
        return memeberList;
    }
    private int approveNum;

    public int getApproveNum() {
        return approveNum;
    }
    private String lastMemberTime;

    public String getLastMemberTime() {
        return lastMemberTime;
    }
}
