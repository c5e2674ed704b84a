/*
 * Response bean for a manager check, made of a text flag and a nested QzOutRoles that holds role
 * data as lists of string-to-string maps. Gson fills the bean by field name, except for the three
 * across_* keys, which are mapped by @SerializedName. Nothing here reads or checks the contents of
 * the maps.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 是否是外部管理员实体
 */
public class IsOutManagerRespBean {

    //是否是管理员
    private String isOutManager;
    /**
     * Null when the JSON has no qzOutRoles object.
     */
    private QzOutRoles qzOutRoles;

    /**
     * The flag is kept as a String and no conversion to a boolean happens here.
     */
    public String getIsOutManager() {
        return isOutManager;
    }

    public void setIsOutManager(String isOutManager) {
        this.isOutManager = isOutManager;
    }

    public QzOutRoles getQzOutRoles() {
        return qzOutRoles;
    }

    public void setQzOutRoles(QzOutRoles qzOutRoles) {
        this.qzOutRoles = qzOutRoles;
    }

    /**
     * A non-static inner class, so building one in code needs an enclosing instance, as in
     * bean.new QzOutRoles().
     */
    public class QzOutRoles{

        @SerializedName("across_inner")
        private List<Map<String,String>> acrossInner;
        @SerializedName("across_outer")
        private List<Map<String,String>> acrossOuter;
        @SerializedName("across_ident")
        private String acrossIdent;
        private List<Map<String,String>> inner;
        private List<Map<String,String>> outer;
        private String ident;

        public List<Map<String,String>> getAcrossInner() {
            return acrossInner;
        }

        public void setAcrossInner(List<Map<String,String>> acrossInner) {
            this.acrossInner = acrossInner;
        }

        public List<Map<String,String>> getAcrossOuter() {
            return acrossOuter;
        }

        public void setAcrossOuter(List<Map<String,String>> acrossOuter) {
            this.acrossOuter = acrossOuter;
        }

        public String getAcrossIdent() {
            return acrossIdent;
        }

        public void setAcrossIdent(String acrossIdent) {
            this.acrossIdent = acrossIdent;
        }

        public List<Map<String,String>> getInner() {
            return inner;
        }

        public void setInner(List<Map<String,String>> inner) {
            this.inner = inner;
        }

        public List<Map<String,String>> getOuter() {
            return outer;
        }

        public void setOuter(List<Map<String,String>> outer) {
            this.outer = outer;
        }

        public String getIdent() {
            return ident;
        }

        public void setIdent(String ident) {
            this.ident = ident;
        }
    }
}
