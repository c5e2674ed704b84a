package com.selrivo.youpu.vo;

/**
 * 私有化考勤打卡时加密放进请求头的来源信息：租户、用户和设备序列号
 */
public class PrivateSignSourceData {

    private String tenantId;
    private String userId;
    private String deviceSN;

    public PrivateSignSourceData(String tenantId, String userId, String deviceSN) {
        this.tenantId = tenantId;
        this.userId = userId;
        this.deviceSN = deviceSN;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
