package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Quanzi implements Serializable {
    private List<Quanzi> subChildren;

    public List<Quanzi> getSubChildren() {
        return subChildren;
    }

    public void setSubChildren(List<Quanzi> subChildren) {
        this.subChildren = subChildren;
    }
    private int qzId;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }
    private boolean jumpToMain;

    public boolean isJumpToMain() {
        return jumpToMain;
    }

    public void setJumpToMain(boolean jumpToMain) {
        this.jumpToMain = jumpToMain;
    }
    private int diworkType;

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }
    private String shortName;

    public String getShortName() {
        return shortName;
    }
    private boolean mainQz;

    public boolean isMainQz() {
        return mainQz;
    }
    private boolean outer;

    public boolean isOuter() {
        return outer;
    }
    private boolean admin;

    public boolean isAdmin() {
        return admin;
    }
    @SerializedName("default")
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }
    private String qzName;

    public String getQzName() {
        return qzName;
    }
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }
    private String productLineCode;

    public String getProductLineCode() {
        return productLineCode;
    }
    private int onlineEditIsopen;

    public int getOnlineEditIsopen() {
        return onlineEditIsopen;
    }
    private String feedMarkerText;

    public String getFeedMarkerText() {
        return feedMarkerText;
    }
    private boolean marker;

    public boolean isMarker() {
        return marker;
    }
    private boolean onCloudAccount;

    public boolean isOnCloudAccount() {
        return onCloudAccount;
    }
    private boolean showWaterMark;

    public boolean isShowWaterMark() {
        return showWaterMark;
    }
    private WaterMark watermark;

    public WaterMark getWatermark() {
        return watermark;
    }
    private boolean feedType;

    public boolean isFeedType() {
        return feedType;
    }
    private boolean saleSpace;

    public boolean isSaleSpace() {
        return saleSpace;
    }
    private boolean orgSub;

    public boolean isOrgSub() {
        return orgSub;
    }
    private boolean showFeedWaterMark;

    public boolean isShowFeedWaterMark() {
        return showFeedWaterMark;
    }

    public static class WaterMark implements Serializable {
        private int addressbook;

        public int getAddressbook() {
            return addressbook;
        }
        private int feed;

        public int getFeed() {
            return feed;
        }
        private int file;

        public int getFile() {
            return file;
        }
        private int announce;

        public int getAnnounce() {
            return announce;
        }
    }

}
