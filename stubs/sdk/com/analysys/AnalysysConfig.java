// Stand-in for the Analysys (易观) analytics SDK: start-up settings.
package com.analysys;

public class AnalysysConfig {

    private boolean autoProfile;
    private String appKey;
    private String channel;

    public void setAutoProfile(boolean autoProfile) {
        this.autoProfile = autoProfile;
    }

    public boolean isAutoProfile() {
        return autoProfile;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
