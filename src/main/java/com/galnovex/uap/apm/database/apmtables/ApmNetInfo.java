package com.galnovex.uap.apm.database.apmtables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One network request: url, request / response time, result and size.
 */
@Table(name = "apm_net_info")
public class ApmNetInfo {
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;
    @Column(name = "url")
    private String url;
    @Column(name = "request_date")
    private long request_date;
    @Column(name = "response_date")
    private long response_date;
    @Column(name = "error_code")
    private String error_code;
    @Column(name = "error_msg")
    private String error_msg;
    @Column(name = "response_size")
    private String response_size;
    @Column(name = "app_version")
    private String app_version;
    @Column(name = "network_status")
    private String network_status;
    @Column(name = "network_operator")
    private String network_operator;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRequest_date() {
        return request_date;
    }

    public void setRequest_date(long request_date) {
        this.request_date = request_date;
    }

    public long getResponse_date() {
        return response_date;
    }

    public void setResponse_date(long response_date) {
        this.response_date = response_date;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getResponse_size() {
        return response_size;
    }

    public void setResponse_size(String response_size) {
        this.response_size = response_size;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getNetwork_status() {
        return network_status;
    }

    public void setNetwork_status(String network_status) {
        this.network_status = network_status;
    }

    public String getNetwork_operator() {
        return network_operator;
    }

    public void setNetwork_operator(String network_operator) {
        this.network_operator = network_operator;
    }
}
