package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class FeedMarkerBean implements Serializable {
    private boolean isMarker;

    public boolean isIsMarker() {
        return isMarker;
    }
    private String feedMarkerText;

    public void setFeedMarkerText(String feedMarkerText) {
        this.feedMarkerText = feedMarkerText;
    }

    public void setIsMarker(boolean isMarker) {
        this.isMarker = isMarker;
    }

    public FeedMarkerBean(boolean isMarker) {
        this.isMarker = isMarker;
    }
}
