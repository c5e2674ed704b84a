/*
 * Carries two separate string-keyed maps of ForwardFid values, read and replaced only through
 * accessors; both stay null until set, because the constructor assigns nothing.
 */
package com.galnovex.chaoke.base.esn.vo;

import java.util.Map;

public class ForwardFilesData {
    private Map<String,ForwardFid> fromFidData;
    private Map<String,ForwardFid> fromUrlData;

    public ForwardFilesData(){

    }

    public Map<String,ForwardFid> getFromFidData() {
        return fromFidData;
    }

    public void setFromFidData(Map<String,ForwardFid> fromFidData) {
        this.fromFidData = fromFidData;
    }

    public Map<String,ForwardFid> getFromUrlData() {
        return fromUrlData;
    }

    public void setFromUrlData(Map<String,ForwardFid> fromUrlData) {
        this.fromUrlData = fromUrlData;
    }
}
