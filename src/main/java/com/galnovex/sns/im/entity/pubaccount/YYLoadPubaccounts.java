package com.galnovex.sns.im.entity.pubaccount;

import java.io.Serializable;
import java.util.List;

/**
 * 公共号列表接口的返回
 */
public class YYLoadPubaccounts implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ts;
    private List<YYPubAccountInfo.DataBean> list;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<YYPubAccountInfo.DataBean> getList() {
        return list;
    }

    public void setList(List<YYPubAccountInfo.DataBean> list) {
        this.list = list;
    }
}
