package com.galnovex.chaoke.base.esn.data;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

/**
 * 通讯录中可选择的对象 (人员, 部门, 群组, 关注分组...) 的公共部分。
 * 子类以自己的字段承载 json 数据并覆盖这里的 getter, 这里的字段不参与 Gson 解析。
 */
public class SubjectData implements Serializable {
    private transient int id;

    public int getId() {
        return id;
    }
    private transient String strId;

    public String getStrId() {
        return strId;
    }
    private transient String mobile;

    public String getMobile() {
        return mobile;
    }
    private transient String email;

    public String getEmail() {
        return email;
    }
    private transient String name;

    public String getName() {
        return name;
    }
    private transient boolean mobileHidden;

    public boolean isMobileHidden() {
        return mobileHidden;
    }
    private transient String avatar;

    public String getAvatar() {
        return avatar;
    }
    private transient String[] avatars;

    public String[] getAvatars() {
        return avatars != null ? avatars : new String[]{getAvatar(), getAvatar()};
    }
    private transient int member_count;

    public int getMember_count() {
        return member_count;
    }

    public SubjectData() {
    }

    public SubjectData(JSONObject json) {
        id = json.optInt("id");
        strId = json.isNull("strId") ? null : json.optString("strId");
        mobile = json.isNull("mobile") ? null : json.optString("mobile");
        email = json.isNull("email") ? null : json.optString("email");
        name = json.isNull("name") ? null : json.optString("name");
        mobileHidden = json.optBoolean("mobileHidden");
        avatar = json.isNull("avatar") ? null : json.optString("avatar");
        String avatar0 = json.optString("avatar", null);
        avatars = new String[]{avatar0, avatar0};
        member_count = json.optInt("member_count");
    }

    public SubjectData(String json) throws JSONException {
        this(new JSONObject(json));
    }
}
