package com.selrivo.youpu.reg.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行业：key 为提交用的行业编码，value 为显示的名称；选中后经 Intent 的 "result_data" 返回
 */
public class IndustryEntity implements Parcelable {

    private String key;
    private String value;

    public IndustryEntity() {
    }

    protected IndustryEntity(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<IndustryEntity> CREATOR = new Creator<IndustryEntity>() {
        @Override
        public IndustryEntity createFromParcel(Parcel in) {
            return new IndustryEntity(in);
        }

        @Override
        public IndustryEntity[] newArray(int size) {
            return new IndustryEntity[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
