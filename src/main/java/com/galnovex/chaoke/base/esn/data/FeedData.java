package com.galnovex.chaoke.base.esn.data;

import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.google.gson.Gson;
import java.util.Map;
import com.galnovex.chaoke.base.esn.vo.FeedRangeRecord;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.BaseFeed;
import java.io.Serializable;

public class FeedData extends BaseFeed implements Serializable {


    private boolean gifing;

    public boolean isGifing() {
        return gifing;
    }

    public void setGifing(boolean gifing) {
        this.gifing = gifing;
    }




    private String feedMarker;

    public String getFeedMarker() {
        return feedMarker;
    }

    public void setFeedMarker(String feedMarker) {
        this.feedMarker = feedMarker;
    }
    private boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private int SNum;

    public int getSNum() {
        return SNum;
    }

    public void setSNum(int SNum) {
        this.SNum = SNum;
    }
    private GPSData signGps;

    public GPSData getSignGps() {
        return signGps;
    }

    public void setSignGps(GPSData signGps) {
        this.signGps = signGps;
    }




    private FeedData SFeed;

    public FeedData getSFeed() {
        return SFeed;
    }

    public void setSFeed(FeedData SFeed) {
        this.SFeed = SFeed;
    }
    private String headLineTitle;

    public String getHeadLineTitle() {
        return headLineTitle;
    }

    public void setHeadLineTitle(String headLineTitle) {
        this.headLineTitle = headLineTitle;
    }
    private String headLineContent;

    public String getHeadLineContent() {
        return headLineContent;
    }

    public void setHeadLineContent(String headLineContent) {
        this.headLineContent = headLineContent;
    }
    private String headLineImage;

    public String getHeadLineImage() {
        return headLineImage;
    }

    public void setHeadLineImage(String headLineImage) {
        this.headLineImage = headLineImage;
    }
    private String headLineUrl;

    public String getHeadLineUrl() {
        return headLineUrl;
    }

    public void setHeadLineUrl(String headLineUrl) {
        this.headLineUrl = headLineUrl;
    }


    private int clientType;

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }





    private FeedRangeRecord feedRange;

    public FeedRangeRecord getFeedRange() {
        return feedRange;
    }

    public void setFeedRange(FeedRangeRecord feedRange) {
        this.feedRange = feedRange;
    }









    private int shareId;

    public int getShareId() {
        return shareId;
    }
    private int sourceId;

    public int getSourceId() {
        return sourceId;
    }
    private Map<String, String> atUsers;

    public Map<String, String> getAtUsers() {
        return atUsers;
    }


    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }






    public void setAtUsers(Map<String, String> atUsers) {
        this.atUsers = atUsers;
    }




    private boolean system;

    public boolean isSystem() {
        return system;
    }

    /** The json that its readers parse back (GsonUtils.toObject(.., FeedData.class)), as UserData gives. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }




}
