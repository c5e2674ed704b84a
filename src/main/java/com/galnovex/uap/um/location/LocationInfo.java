package com.galnovex.uap.um.location;

/**
 * 一次定位请求：provider（"gps"，否则网络定位）、是否只定位一次、是否要逆地理编码出地址
 */
public class LocationInfo {
    private String provider = "lbs";
    private boolean single = true;
    private boolean getAddress;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public boolean isGetAddress() {
        return getAddress;
    }

    public void setGetAddress(boolean getAddress) {
        this.getAddress = getAddress;
    }
}
