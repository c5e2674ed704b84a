package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class QzApplyInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String verify_info;

    public String getVerify_info() {
        return verify_info;
    }
    private String phone;

    public String getPhone() {
        return phone;
    }
    private int audit_state;

    public int getAudit_state() {
        return audit_state;
    }
    private String audit_admin;

    public String getAudit_admin() {
        return audit_admin;
    }
    private String apply_timestamp;

    public String getApply_timestamp() {
        return apply_timestamp;
    }
    private String apply_time;

    public String getApply_time() {
        return apply_time;
    }
    private String audit_time;

    public String getAudit_time() {
        return audit_time;
    }
    private String audit_timestamp;

    public String getAudit_timestamp() {
        return audit_timestamp;
    }
    private String reason;

    public String getReason() {
        return reason;
    }
}
