package com.galnovex.chaoke.base.esn.data;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

public class QunzuData extends SubjectData implements Serializable, Cloneable {
    private int GID;

    public void setGID(int GID) {
        this.GID = GID;
    }
    private String groupName;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    private int pub;

    public boolean isPub() {
        return pub == 1;
    }

    public void setPub(int pub) {
        this.pub = pub;
    }
    private int id;

    public int getId() {
        return id;
    }
    private int qzID;

    public int getQzID() {
        return qzID;
    }
    private String name;

    public String getName() {
        return name;
    }
    private int count;

    public int getCount() {
        return count;
    }
    private String groupLogo;

    public String getGroupLogo() {
        return groupLogo;
    }
    private String qzName;

    public String getQzName() {
        return qzName;
    }
    private String desc;

    public String getDesc() {
        return desc;
    }

    private int type;

    /** 浅拷贝，选人页面复制已选群组时用 */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static QunzuData newInstance(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json.toString(), QunzuData.class);
    }

    /** type: 群组列表中的分类 (如 1 为我加入的) */
    public static QunzuData newInstance(JSONObject json, int type) {
        QunzuData data = newInstance(json);
        if (data != null) {
            data.type = type;
        }
        return data;
    }

    /**
     * Malformed JSON is reported as JSONException, which every caller handles.
     */
    public static QunzuData newInstance(String json) throws JSONException {
        try {
            return new Gson().fromJson(json, QunzuData.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static QunzuData newInstance(int gid, String name) throws JSONException {
        return newInstance(gid, name, null, 0);
    }

    public static QunzuData newInstance(int gid, String name, String groupLogo, int pub) {
        QunzuData data = new QunzuData();
        data.GID = gid;
        data.id = gid;
        data.name = name;
        data.groupName = name;
        data.groupLogo = groupLogo;
        data.pub = pub;
        return data;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
