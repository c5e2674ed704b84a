package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

/**
 * 调用微信发票接口所需的 access_token 与 api_ticket。
 */
public class WechatTokenAndTicketResult implements Serializable {

    public AccessToken accessToken;
    public ApiTicket apiTicket;

    public static class AccessToken implements Serializable {
        public String accessToken;
        public long expiresIn;
    }

    public static class ApiTicket implements Serializable {
        public String ticket;
        public long expiresIn;
    }
}
