package com.galnovex.chaoke.base.esn.data;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

public class FollowData extends SubjectData implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private int userNum;

    public int getUserNum() {
        return userNum;
    }

    public FollowData() {
    }

    public FollowData(JSONObject json) {
        id = json.optInt("id");
        name = json.isNull("name") ? null : json.optString("name");
        userNum = json.optInt("userNum");
    }

    public FollowData(String json) throws JSONException {
        this(new JSONObject(json));
    }

    /** The group as the JSON that FollowData(String) reads back (the settings page's extra). */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
