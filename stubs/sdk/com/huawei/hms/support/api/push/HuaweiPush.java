// Stand-in for Huawei HMS push (2.x API). Without HMS Core a client never connects: a token request
// answers no token with the code of a missing service, and deleting a token fails.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api<Object> PUSH_API = new Api<>("HuaweiPush.API");

    private static final int SERVICE_MISSING = 907135000;

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(new TokenResp(null, SERVICE_MISSING)));
        }

        public void deleteToken(HuaweiApiClient client, String token) throws PushException {
            throw new PushException("HMS Core is not available");
        }
    }
}
