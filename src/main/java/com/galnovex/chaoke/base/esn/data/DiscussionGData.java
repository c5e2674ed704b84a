package com.galnovex.chaoke.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

public class DiscussionGData extends SubjectData implements Serializable {
    private int mQzId;

    public int getmQzId() {
        return mQzId;
    }
    private int id;

    public int getId() {
        return id;
    }

    public DiscussionGData() {
    }

    public DiscussionGData(JSONObject json) {
        mQzId = json.optInt("mQzId");
        id = json.optInt("id");
    }

    public DiscussionGData(String json) throws JSONException {
        this(new JSONObject(json));
    }
}
