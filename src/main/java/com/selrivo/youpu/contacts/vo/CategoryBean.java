/*
 * Holds one category row that Gson reads from JSON, with name, id and member count taken from
 * snake_case keys, plus a user type and qzId that the rest of the code fills in.
 */
package com.selrivo.youpu.contacts.vo;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryBean {
    //分类名字
    @SerializedName("cate_name")
    private String cateName;
    //分类ID
    @SerializedName("cat_id")
    private String catId;

    //总数
    @SerializedName("member_count")
    private String memberCount;
    //用户身份
    @Expose(serialize = false, deserialize = false)
    private String userType;
    @Expose(serialize = false, deserialize = false)
    private String qzId;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getMemberCount() {
        // A null or empty count reads as "0", so a missing member_count key gives "0" rather than
        // null.
        return TextUtils.isEmpty(memberCount) ? "0" : memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }


}
