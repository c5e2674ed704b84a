package com.galnovex.chaoke.base.esn.data;

import org.json.JSONObject;
import java.io.Serializable;

public class AnnounceClassData implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }

    public AnnounceClassData() {
    }

    public AnnounceClassData(JSONObject json) {
        id = json.optInt("id");
        name = json.isNull("name") ? null : json.optString("name");
    }
}
