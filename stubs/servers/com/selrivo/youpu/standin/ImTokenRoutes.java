/*
 * Stand-in for the app's backend: the IM token route (im/getImToken) that CusTokenProvider calls
 * through MAsyncTask before the IM login. The token it issues is what the stand-in IM server
 * (ImServer) accepts in the AuthPacket.
 */
package com.selrivo.youpu.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /rest/im/getImToken answers the signed-in user's IM token (YYToken: token, expiration in ms,
 * one day ahead).
 */
final class ImTokenRoutes {
    private ImTokenRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/im/getImToken", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", store.issueToken(user));
            token.put("expiration", String.valueOf(System.currentTimeMillis() + 24L * 3600 * 1000));
            return StandInServer.Reply.ok(token);
        }));
    }
}
