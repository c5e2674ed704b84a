/*
 * Collects the result of one sign-in position check: the device location, the sign type used, and
 * at most one matched GPS address, Wi-Fi record and Bluetooth record. Setting a match also copies
 * its name and MAC into plain fields. getPlaceId picks which match supplies the place id according
 * to signType, so signType must be set before that call.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

import com.amap.api.location.AMapLocation;
import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.selrivo.youpu.vo.SignWorkAddress;
import com.selrivo.youpu.vo.SignWorkBle;
import com.selrivo.youpu.vo.SignWorkWifi;

public class SignInAddress {
    private AMapLocation location;
    private String addressName;
    private String wifiMac;
    private String wifiName;
    private String blueToothMac;
    private String blueToothName;
    private SignConst.SignType signType;
    private String placeId;
    private SignWorkAddress matchedGpsAddress;
    private SignWorkWifi matchedWifi;
    private SignWorkBle matchedBle;

    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public SignWorkAddress getMatchedGpsAddress() {
        return matchedGpsAddress;
    }

    /**
     * A null argument is ignored, so an earlier match and its copied name stay in place, while a
     * non-null one replaces both. setMatchedWifi and setMatchedBle follow the same rule.
     */
    public void setMatchedGpsAddress(SignWorkAddress matchedGpsAddress) {
        if (matchedGpsAddress == null) return;
        this.matchedGpsAddress = matchedGpsAddress;
        this.addressName = matchedGpsAddress.getName();
    }

    public SignWorkWifi getMatchedWifi() {
        return matchedWifi;
    }

    /**
     * wifiName is taken from getWifiAbbreviation, not from a full name field.
     */
    public void setMatchedWifi(SignWorkWifi matchedWifi) {
        if (matchedWifi == null) return;
        this.matchedWifi = matchedWifi;
        this.wifiMac = matchedWifi.getWifiMac();
        this.wifiName = matchedWifi.getWifiAbbreviation();
    }

    public SignWorkBle getMatchedBle() {
        return matchedBle;
    }

    public void setMatchedBle(SignWorkBle matchedBle) {
        if (matchedBle == null) return;
        this.matchedBle = matchedBle;
        this.blueToothMac = matchedBle.getMAC();
        this.blueToothName = matchedBle.getName();
    }

    /**
     * Recomputes placeId on every call and stores it in the field. Switching on a null signType
     * throws NullPointerException. For example, signType WIFI with no matched Wi-Fi returns "",
     * and any other sign type keeps whatever placeId was stored before, which is null if none was.
     */
    public String getPlaceId() {
        switch (signType) {
            case ADDRESS:
                placeId = matchedGpsAddress != null ? matchedGpsAddress.getPid() : "";
                break;
            case WIFI:
                placeId = matchedWifi != null ? matchedWifi.getPid() : "";
                break;
            case BLUETOOTHS:
                placeId = matchedBle != null ? matchedBle.getPid() : "";
                break;
            default:
                break;
        }
        return placeId;
    }

    /**
     * Set only through setMatchedGpsAddress, so it is null until a GPS match arrives.
     */
    public String getAddressName() {
        return addressName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setSignType(SignConst.SignType signType) {
        this.signType = signType;
    }

    public SignConst.SignType getSignType() {
        return signType;
    }

    public String getBlueToothMac() {
        return blueToothMac;
    }

    public String getBlueToothName() {
        return blueToothName;
    }

    /**
     * placeId here is the field value from the last getPlaceId call, so it prints null if
     * getPlaceId has not yet run.
     */
    @Override
    public String toString() {
        return "SignInAddress{" +
                "location=" + location +
                ", addressName='" + addressName + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", bleMac='" + blueToothMac + '\'' +
                ", bleName='" + blueToothName + '\'' +
                ", signType=" + signType + '\'' +
                ", placeId=" + placeId +
                '}';
    }
}
