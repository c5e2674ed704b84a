/*
 * Bundles three strings, qzid, appid and currentQzId, in a plain holder with getters and setters.
 * Its only declared constructor takes all three, so there is no no-argument constructor, and the
 * setters can overwrite any of them afterwards.
 */
package com.selrivo.youpu.vo;

public class AppH5UpdateBean {

    private String qzid;

    private String appid;

    private String currentQzId;

    public String getQzid() {
        return qzid;
    }

    public void setQzid(String qzid) {
        this.qzid = qzid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCurrentQzId() {
        return currentQzId;
    }

    public void setCurrentQzId(String currentQzId) {
        this.currentQzId = currentQzId;
    }

    public AppH5UpdateBean(String qzid, String appid, String currentQzId) {
        this.qzid = qzid;
        this.appid = appid;
        this.currentQzId = currentQzId;
    }




}
