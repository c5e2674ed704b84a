package com.galnovex.chaoke.skinchange.resources;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.skinchange.bean.Skin;

/**
 * SkinResources read from a Skin's JSON, e.g. {"mainColor": "#E14C46", "c1": "#FFBB37", "navImg": "http://..."}.
 */
public class SkinResourcesImpl implements SkinResources {

    private final Skin skin;

    public SkinResourcesImpl(Skin skin) {
        this.skin = skin;
    }

    private String value(String key) {
        JSONObject data = skin == null ? null : skin.getData();
        return data == null || key == null ? null : data.getString(key);
    }

    /**
     * -1 when the key is missing or its value is not a colour.
     */
    @Override
    public int getColor(String key) {
        String value = value(key);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    @Override
    public String getUrl(String key) {
        return value(key);
    }
}
