package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 动态的一条分享记录；作者、内容、时间等公共字段来自 BaseJob
 */
public class FeedShareData extends BaseJob implements Serializable {
    private boolean expand;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    private int fid;

    public int getFid() {
        return fid;
    }
    private int clientType;

    public int getClientType() {
        return clientType;
    }
    private int fromid;

    public int getFromid() {
        return fromid;
    }
}
