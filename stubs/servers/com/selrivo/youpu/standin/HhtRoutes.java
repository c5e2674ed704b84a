/*
 * Stand-in for the app's backend: the worker codes (普工应用码) of the worker app (isv_openapp_hht)
 * that HhtQrCodeManager.requestOfflineQrCode pulls (esnapp/rest/hht/qr_code/newPull).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

/**
 * A worker is a seed user with "hhtCodes" (dcu_num, cardType, hht_code_no, hht_qrCode,
 * hht_or_picture, hht_extend); WorkbenchRoutes lists the worker app for them. The pull answers
 * {error_code "0"}; the codes come after as an IM push to the user (a UserOnlineDeliverPacket of
 * category hhtQrCode, attributes {hht_hash, is_all "1", list: the codes as a JSON string}), unless
 * the pull's hht_hash is the hash of the user's codes already. A user without codes gets an empty list.
 */
final class HhtRoutes {
    static final String APP_ID = "hht.codes";

    private HhtRoutes() {
    }

    static void register(StandInServer server, Store store) {
        StandInServer.Handler pull = request -> UserRoutes.withUser(store, request, user -> {
            String list = user.has("hhtCodes") ? user.get("hhtCodes").toString() : "[]";
            String hash = Integer.toHexString(list.hashCode());
            if (!hash.equals(request.param("hht_hash"))) {
                JsonObject attributes = new JsonObject();
                attributes.addProperty("hht_hash", hash);
                attributes.addProperty("is_all", "1");
                attributes.addProperty("list", list);
                JsonObject packet = new JsonObject();
                packet.addProperty("category", "hhtQrCode");
                packet.add("attributes", attributes);
                StandIns.imServer().push(user.get("id").getAsString(), 6, 1, packet);
            }
            return StandInServer.Reply.ok(null);
        });
        // the open API base ends in "/": the server's URI parser takes "//esnapp" for an authority
        server.route("GET", "/esnapp/rest/hht/qr_code/newPull", pull);
        server.route("GET", "/rest/hht/qr_code/newPull", pull);
    }
}
