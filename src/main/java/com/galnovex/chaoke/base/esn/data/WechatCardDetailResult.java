package com.galnovex.chaoke.base.esn.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 微信电子发票详情, 原样返回给页面; srcSource 标明来源。
 */
public class WechatCardDetailResult implements Serializable {

    public String card_id;
    public String begin_time;
    public String end_time;
    public String openid;
    public String type;
    public String payee;
    public String detail;
    public JsonObject user_info;
    public String srcSource;
}
