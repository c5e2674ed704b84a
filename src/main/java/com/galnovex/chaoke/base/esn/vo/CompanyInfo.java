package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CompanyInfo implements Serializable {
    @SerializedName("default")
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
    private int companyId;

    public int getCompanyId() {
        return companyId;
    }
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }
    private String founder;

    public String getFounder() {
        return founder;
    }
    private String member_num;

    public String getMember_num() {
        return member_num;
    }
    private int allow_action_type;

    public int getAllow_action_type() {
        return allow_action_type;
    }
    private String reg_numbers;

    public String getReg_numbers() {
        return reg_numbers;
    }
    private String reg_time;

    public String getReg_time() {
        return reg_time;
    }
    private boolean diworkGroup;

    public boolean isDiworkGroup() {
        return diworkGroup;
    }
    private String errormsg;

    public String getErrormsg() {
        return errormsg;
    }
}
