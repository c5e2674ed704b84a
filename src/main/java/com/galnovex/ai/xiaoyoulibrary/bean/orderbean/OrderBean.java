package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import java.util.List;

public class OrderBean extends MessageBean {

    private boolean bridge;
    private Supplier supplier;
    private List<LoopValue> loopValue;

    public boolean isBridge() {
        return bridge;
    }

    public void setBridge(boolean bridge) {
        this.bridge = bridge;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public List<LoopValue> getLoopValue() {
        return loopValue;
    }

    public void setLoopValue(List<LoopValue> loopValue) {
        this.loopValue = loopValue;
    }
}
