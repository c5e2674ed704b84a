/*
 * Holds one skin definition parsed from a JSON string and answers which parts of the screen it
 * styles. build parses with fastjson and stores the result only on success, so empty or malformed
 * input leaves data as it was, which is null right after construction. When data is null, each
 * check returns false.
 */
package com.galnovex.chaoke.skinchange.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 皮肤实体类
 */
public class Skin {


    //皮肤key前缀
    public static String SKIN_PREFIX = "skin";

    //皮肤路径key
    public static String SKIN_PATH = "skinPath";


    private final static String TAG = "Skin";

    private JSONObject data;

    public Skin(String data) {
        build(data);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * The result is true only when the data holds exactly these six keys with these exact values;
     * one extra key or a different letter case in a value makes it false.
     */
    public boolean isDefault() {
        if (data == null) {
            return false;
        }
        // This compares the parsed keys and values, so key order and spacing play no part.
        return data.equals(JSONObject.parseObject("{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}"));
    }

    public boolean isNoNavSkin() {
        if (data == null) {
            return false;
        }
        // The result is true when there is no nav image and the nav color is missing, empty, or
        // white in any letter case, e.g. {"navColor":"#FFFFFF"} gives true.
        return TextUtils.isEmpty(data.getString(SkinColor.NAV_IMG.getColorName()))
                && (TextUtils.isEmpty(data.getString(SkinColor.NAV_COLOR.getColorName()))
                || data.getString(SkinColor.NAV_COLOR.getColorName()).equalsIgnoreCase("#ffffff"));
    }

    public boolean isNoNavAppSkin() {
        if (data == null) {
            return false;
        }
        // This uses the same rule as isNoNavSkin, applied to the app-page image and app nav color
        // keys.
        return TextUtils.isEmpty(data.getString(SkinColor.APP_IMG.getColorName()))
                && (TextUtils.isEmpty(data.getString(SkinColor.APP_NAV_COLOR.getColorName()))
                || data.getString(SkinColor.APP_NAV_COLOR.getColorName()).equalsIgnoreCase("#ffffff"));
    }

    public boolean isNoMeSkin() {
        if (data == null) {
            return false;
        }
        // Only the image key is checked; a missing or empty myImg makes this true.
        if (TextUtils.isEmpty(data.getString(SkinColor.MY_IMG.getColorName()))) {
            return true;
        }
        return false;
    }

    /**
     * 构建皮肤的匹配数据
     *
     * @param data
     */
    public void build(String data) {

        if (TextUtils.isEmpty(data)) {
            YYIMLogger.d(TAG, "build skin fail, data is null");
            return;
        }
        JSONObject obj = null;
        try {
            obj = JSONObject.parseObject(data);
        } catch (Exception e) {
            YYIMLogger.d(TAG, "build sdcard skin fail:" + e.getMessage());
        }
        // This covers both a thrown parse error and a parse that yields no object, and in both
        // cases any earlier data is kept.
        if (obj == null)
            return;

        setData(obj);
    }


}
