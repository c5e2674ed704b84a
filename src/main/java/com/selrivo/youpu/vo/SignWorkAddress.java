package com.selrivo.youpu.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班次的签到地点：名称、经纬度、允许签到的半径（米）
 */
public class SignWorkAddress implements Serializable, Parcelable {

    private int id;
    private String pid;
    private String name;
    private double latitude;
    private double longitude;
    private int addressRange;

    public SignWorkAddress() {
    }

    protected SignWorkAddress(Parcel in) {
        id = in.readInt();
        pid = in.readString();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressRange = in.readInt();
    }

    /** 地点列表经 Intent 传给地图页（getParcelableArrayListExtra） */
    public static final Creator<SignWorkAddress> CREATOR = new Creator<SignWorkAddress>() {
        @Override
        public SignWorkAddress createFromParcel(Parcel in) {
            return new SignWorkAddress(in);
        }

        @Override
        public SignWorkAddress[] newArray(int size) {
            return new SignWorkAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(addressRange);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAddressRange() {
        return addressRange;
    }

    public void setAddressRange(int addressRange) {
        this.addressRange = addressRange;
    }
}
