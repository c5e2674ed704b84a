/*
 * Gson-bound holder for two visibility rule blocks in a JSON payload: one for work mobile numbers
 * and one for work emails. Each block is an inner class whose fields are mapped to snake_case keys
 * through @SerializedName, and the outer class only exposes the two blocks through getters and
 * setters. All flag values are kept exactly as the strings received, and no parsing or defaulting
 * happens here.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "work_mobile_rule":{
 * "global_work_mobile_hide":"0",
 * "work_mobile":[...],
 * "mode_type":"0"
 * },
 * "work_email_rule":{
 * "global_work_email_hide":"0",
 * "work_email":[...],
 * "mode_type":"0"
 * }
 */
public class RuleBean {
    /**
     * Filled from the "work_mobile_rule" object, and left null by Gson when that key is missing
     * from the JSON.
     */
    @SerializedName("work_mobile_rule")
    private MobileRules workMobileRule;

    public MobileRules getWorkMobileRule() {
        return workMobileRule;
    }

    public void setWorkMobileRule(MobileRules workMobileRule) {
        this.workMobileRule = workMobileRule;
    }

    public EmailRules getWorkEmailRule() {
        return workEmailRule;
    }

    public void setWorkEmailRule(EmailRules workEmailRule) {
        this.workEmailRule = workEmailRule;
    }

    /**
     * Declared below the accessors, but Gson binds it by its annotation, so field order has no
     * effect on parsing.
     */
    @SerializedName("work_email_rule")
    private EmailRules workEmailRule;

    /**
     * Mirrors the mobile rule object; the sibling EmailRules has the same shape with email keys.
     */
    public class MobileRules {
        public String getGlobalWorkMobileHide() {
            return globalWorkMobileHide;
        }

        public void setGlobalWorkMobileHide(String globalWorkMobileHide) {
            this.globalWorkMobileHide = globalWorkMobileHide;
        }

        public List<String> getWorkMobile() {
            return workMobile;
        }

        public void setWorkMobile(List<String> workMobile) {
            this.workMobile = workMobile;
        }

        public String getModeType() {
            return modeType;
        }

        public void setModeType(String modeType) {
            this.modeType = modeType;
        }

        /**
         * Kept as the raw string (the sample shows "0") rather than a boolean, so callers must
         * compare strings.
         */
        @SerializedName("global_work_mobile_hide")
        private String globalWorkMobileHide;

        @SerializedName("work_mobile")
        private List<String> workMobile;

        /**
         * Both rule classes use the key "mode_type", but each class binds its own copy, so the two
         * values stay independent.
         */
        @SerializedName("mode_type")
        private String modeType;
    }

    /**
     * Same three-field layout as MobileRules, bound to the "work_email_rule" object.
     */
    public class EmailRules {
        public String getGlobalWorkEmailHide() {
            return globalWorkEmailHide;
        }

        public void setGlobalWorkEmailHide(String globalWorkEmailHide) {
            this.globalWorkEmailHide = globalWorkEmailHide;
        }

        public List<String> getWorkEmail() {
            return workEmail;
        }

        public void setWorkEmail(List<String> workEmail) {
            this.workEmail = workEmail;
        }

        public String getModeType() {
            return modeType;
        }

        public void setModeType(String modeType) {
            this.modeType = modeType;
        }

        @SerializedName("global_work_email_hide")
        private String globalWorkEmailHide;

        /**
         * A list of plain strings, null when the JSON has no "work_email" array.
         */
        @SerializedName("work_email")
        private List<String> workEmail;

        @SerializedName("mode_type")
        private String modeType;
    }


}
