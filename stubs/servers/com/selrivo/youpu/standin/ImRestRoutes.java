/*
 * Stand-in for the REST side of the IM server (the app's "IM short server", /sysadmin/rest/...):
 * the server's clock, file uploads of media messages, message revokes, the user's chat groups (and their last use) and public accounts' info. IMManager points the IM
 * REST settings (IM_SHORT_SERVER, IM_SHORT_SCHEME, UPLOAD_FILE_SERVER) at
 * this backend through the system properties im.rest and im.rest.scheme that StandIns sets.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
 * <p>
 * POST /sysadmin/rest/user/{etp}/{app}/{user}/room/items/batch (header Authorization: the IM token):
 * the user's chat groups at the IM server (the seed's teams among them), completed in one answer.
 * <p>
 * GET /sysadmin/rest/user/{etp}/{app}/{user}/room/increment (header Authorization: the IM token;
 * timestamp: the phone's last group sync, ms): the user's chat groups changed after it (created,
 * joined, renamed, given members, an owner or a notice), as roomItems.
 * <p>
 * GET /sysadmin/rest/user/{etp}/{app}/{user}/rooms/activeRooms (header Authorization: the IM token):
 * {"rooms": {group id: the time of its last message, else of its creation (ms)}} of the user's groups.
 * <p>
 * POST / DELETE /sysadmin/rest/user/{etp}/{app}/{user}/profile/mute | stick (the IM token in
 * Authorization; id: a chat's bare id, type: chat, groupchat or pubaccountchat): the user sets or
 * cancels a chat's no-disturb (mute) or pinning (stick); kept, and the user's devices are told with
 * a user profile deliver packet (6,4: category setMute, cancelMute, setStick or cancelStick,
 * attribute bareJID). GET .../{user}/profile: the user's profile with muteItems and stickItems.
 * <p>
 * POST /sysadmin/rest/user/{etp}/{app}/{user}/android/huawei (token: the IM token; deviceToken,
 * huaweiPushAppId): registers the device's Huawei push token for the user (an empty deviceToken
 * clears it), DELETE removes it; GET /standin/hmsTokens?user=id lists what is registered.
 * <p>
 * GET /sysadmin/rest/user/{etp}/{app}/{account}/{user}/pubaccount/info (token: the IM token;
 * MessageHandler.loadPubAccountInfo, for a public account's chat the phone keeps no account for):
 * {"data": the seed's public account as the app keeps it (jid: the IM id asked, name, photo, type, group, tag)}.
 */
final class ImRestRoutes {
    /** user id to the Huawei push token registered (deviceToken, appId) */
    private static final Map<String, JsonObject> HMS_TOKENS = new ConcurrentHashMap<>();
    /** user id to "mute" / "stick" to the bare jids of the chats set */
    private static final Map<String, Map<String, Set<String>>> PROFILES = new ConcurrentHashMap<>();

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
        server.route("*", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, android, huawei
            if (parts.length != 9 || !"android".equals(parts[7]) || !"huawei".equals(parts[8]) || "GET".equals(request.method)) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.param("token"));
            // the user's id (register) or account (remove)
            String named = ImServer.localPart(parts[6]);
            if (user == null || !user.get("id").getAsString().equals(named) && user != store.findUser(named)) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            String userId = user.get("id").getAsString();
            String deviceToken = request.param("deviceToken");
            if ("DELETE".equals(request.method) || deviceToken == null || deviceToken.isEmpty()) {
                HMS_TOKENS.remove(userId);
            } else {
                JsonObject hms = new JsonObject();
                hms.addProperty("deviceToken", deviceToken);
                hms.addProperty("appId", request.param("huaweiPushAppId"));
                HMS_TOKENS.put(userId, hms);
            }
            return StandInServer.Reply.json(Map.of("code", 200));
        });
        // the user's chat groups, as the first load after login asks for them (all in one answer)
        server.route("POST", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, room, items, batch
            if (parts.length != 10 || !"room".equals(parts[7]) || !"batch".equals(parts[9])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonObject rooms = new JsonObject();
            rooms.addProperty("completed", true);
            rooms.add("roomItems", StandIns.imServer().groupItems(user.get("id").getAsString(), null));
            rooms.addProperty("ts", System.currentTimeMillis());
            return StandInServer.Reply.json(rooms);
        });
        // the user's chat groups changed since the phone's last sync, as a later sign-in asks for them
        server.route("GET", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, room, increment
            if (parts.length != 9 || !"room".equals(parts[7]) || !"increment".equals(parts[8])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            long since;
            try {
                since = Long.parseLong(String.valueOf(request.param("timestamp")));
            } catch (NumberFormatException e) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "bad timestamp"));
            }
            JsonObject rooms = new JsonObject();
            rooms.addProperty("completed", true);
            rooms.add("roomItems", StandIns.imServer().groupItems(user.get("id").getAsString(), null, since));
            rooms.addProperty("ts", System.currentTimeMillis());
            return StandInServer.Reply.json(rooms);
        });
        // the user's groups by their last use, as the phone's daily load of its active groups asks for them
        server.route("GET", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, rooms, activeRooms
            if (parts.length != 9 || !"rooms".equals(parts[7]) || !"activeRooms".equals(parts[8])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            return StandInServer.Reply.json(Map.of("rooms", StandIns.imServer().activeGroups(user.get("id").getAsString())));
        });
        List<JsonObject> pubAccounts = ContactsRoutes.seedList("pubAccounts");
        server.route("GET", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, account, user, pubaccount, info
            if (parts.length != 10 || !"pubaccount".equals(parts[8]) || !"info".equals(parts[9])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.param("token"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[7]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            // the account's IM id is its seed id, or ends with "_" and it (appaccount_1001_5002)
            JsonObject account = ContactsRoutes.seedItem(pubAccounts, parts[6]) != null ? ContactsRoutes.seedItem(pubAccounts, parts[6])
                    : ContactsRoutes.seedItem(pubAccounts, parts[6].substring(parts[6].lastIndexOf('_') + 1));
            if (account == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such public account"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("jid", parts[6]);
            data.put("name", account.get("name").getAsString());
            data.put("photo", "");
            data.put("type", 1);
            data.put("group", "");
            data.put("tag", List.of());
            return StandInServer.Reply.json(Map.of("data", data));
        });
        server.route("GET", "/standin/hmsTokens", request -> {
            JsonObject hms = HMS_TOKENS.get(String.valueOf(request.param("user")));
            return StandInServer.Reply.json(hms == null ? new JsonObject() : hms);
        });
        server.route("*", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, profile[, mute | stick]
            boolean set = parts.length == 9 && ("mute".equals(parts[8]) || "stick".equals(parts[8]))
                    && ("POST".equals(request.method) || "DELETE".equals(request.method));
            if (!(set || parts.length == 8 && "GET".equals(request.method)) || !"profile".equals(parts[7])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            String userId = user.get("id").getAsString();
            Map<String, Set<String>> profile = PROFILES.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
            if (!set) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("userId", userId);
                answer.put("muteItems", new ArrayList<>(profile.getOrDefault("mute", Set.of())));
                answer.put("stickItems", new ArrayList<>(profile.getOrDefault("stick", Set.of())));
                return StandInServer.Reply.json(answer);
            }
            String id = request.param("id");
            if (id == null || id.isEmpty()) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "no id"));
            }
            String bareJid = id + "." + parts[5] + "." + parts[4] + ("groupchat".equals(request.param("type")) ? "@conference.im" : "");
            Set<String> items = profile.computeIfAbsent(parts[8], k -> ConcurrentHashMap.newKeySet());
            boolean add = "POST".equals(request.method);
            if (add) {
                items.add(bareJid);
            } else {
                items.remove(bareJid);
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("category", (add ? "set" : "cancel") + ("mute".equals(parts[8]) ? "Mute" : "Stick"));
            notice.addProperty("from", userId);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("bareJID", bareJid);
            notice.add("attributes", attributes);
            StandIns.imServer().push(userId, 6, 4, notice);
            return StandInServer.Reply.json(Map.of("code", 200));
        });
    }

    /** The bare jids of the chats the user (an id like "3001") set to mute or stick. */
    static Set<String> profileItems(String userId, String kind) {
        return PROFILES.getOrDefault(userId, Map.of()).getOrDefault(kind, Set.of());
    }
}
