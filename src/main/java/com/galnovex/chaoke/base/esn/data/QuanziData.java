package com.galnovex.chaoke.base.esn.data;

import org.json.JSONObject;
import java.io.Serializable;

public class QuanziData implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
    private String shortName;

    public String getShortName() {
        return shortName;
    }
    private String name;

    public String getName() {
        return name;
    }

    public QuanziData() {
    }

    public QuanziData(JSONObject json) {
        id = json.optInt("id");
        shortName = json.isNull("shortName") ? null : json.optString("shortName");
        name = json.isNull("name") ? null : json.optString("name");
    }
}
