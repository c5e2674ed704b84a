/*
 * Maps a user_type int and a list of Category entries from JSON through Gson; each entry pairs a
 * custom_name with a class_name, and both types are Serializable.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberInfoInQzCustomer implements Serializable {
    @SerializedName("user_type")
    public int userType;
    
    public List<Category> list;
    
    public class Category implements Serializable {
        @SerializedName("custom_name")
        public String customName;
        @SerializedName("class_name")
        public String className;
    }
}
