// Stand-in for the Lelink (hpplay) cast SDK: the app id and secret the SDK is set up with.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {

    private final String appId;
    private final String appSecret;

    private LelinkSetting(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class LelinkSettingBuilder {

        private final String appId;
        private final String appSecret;

        public LelinkSettingBuilder(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public LelinkSetting build() {
            return new LelinkSetting(appId, appSecret);
        }
    }
}
