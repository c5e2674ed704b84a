// Stand-in for Huawei HMS push (2.x API): the answer of a token request.
package com.huawei.hms.support.api.push;

public class TokenResp {

    private final String token;
    private final int retCode;

    public TokenResp(String token, int retCode) {
        this.token = token;
        this.retCode = retCode;
    }

    public String getToken() {
        return token;
    }

    public int getRetCode() {
        return retCode;
    }
}
