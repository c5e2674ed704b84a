// Stand-in for Huawei HMS push (2.x API): result of HuaweiPushApi.getToken.
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }
}
