/*
 * Stand-in for the REST side of the IM server (the app's "IM short server", /sysadmin/rest/...):
 * the server's clock, file uploads of media messages and message revokes. IMManager points the IM
 * REST settings (IM_SHORT_SERVER, IM_SHORT_SCHEME, UPLOAD_FILE_SERVER) at
 * this backend through the system properties im.rest and im.rest.scheme that StandIns sets.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * GET /sysadmin/rest/system/time: the server's time in ms ({"time": ...}), from which the client
 * keeps its difference to the server's clock for the dates of the messages it sends.
 * <p>
 * POST /sysadmin/rest/resource/{etp}/{app}/upload (token, name, creator, mediaType, original; the
 * file as a multipart part): keeps the file in the store and answers its attachId, which the
 * message then carries.
 * <p>
 * PUT /sysadmin/rest/user/{etp}/{app}/revokeservice/personalmessage/{pid} (fromuserid,
 * touserid, token: the IM token the backend issued): the sender revokes a one-to-one message.
 * Both users' devices are told through the IM server with a user deliver packet (category
 * "revoke", attribute packetId), which the clients apply to their stored message.
 */
final class ImRestRoutes {
    private ImRestRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("GET", "/sysadmin/rest/system/time", request -> StandInServer.Reply.json(Map.of("time", System.currentTimeMillis())));
        server.route("POST", "/sysadmin/rest/resource/*", request -> {
            JsonObject user = store.userForToken(request.param("token"));
            if (user == null) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            if (!request.path.endsWith("/upload") || request.files.isEmpty()) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "no file part"));
            }
            StandInServer.Part part = request.files.values().iterator().next();
            Store.StoredFile f = store.putFile(part.fileName, part.contentType, part.data);
            return StandInServer.Reply.json(Map.of("attachId", f.id, "name", f.name, "size", f.data.length));
        });
        server.route("PUT", "/sysadmin/rest/user/*", request -> {
            if (request.path.endsWith("/announcement")) return ImScreensRoutes.announce(store, request);
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, revokeservice, personalmessage, pid
            if (parts.length != 9 || !"revokeservice".equals(parts[6]) || !"personalmessage".equals(parts[7])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.param("token"));
            String from = ImServer.localPart(request.param("fromuserid"));
            if (user == null || !user.get("id").getAsString().equals(from)) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "not the sender"));
            }
            String to = ImServer.localPart(request.param("touserid"));
            for (String told : new String[]{from, to}) {
                JsonObject notice = new JsonObject();
                notice.addProperty("category", "revoke");
                notice.addProperty("from", "revokeservice/" + from);
                JsonObject attributes = new JsonObject();
                attributes.addProperty("packetId", parts[8]);
                notice.add("attributes", attributes);
                StandIns.imServer().push(told, 6, 1, notice);
            }
            return StandInServer.Reply.json(Map.of("code", 200));
        });
    }
}
