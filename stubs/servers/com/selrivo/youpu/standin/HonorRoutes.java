/*
 * Stand-in for the app's backend: the app permission of the honour-coin app (荣誉币) that
 * HonorManager asks (rest/app/getHonorPower, and the start-up batch's app_honorpower event), the
 * one-time code of UserInfoApiManager.getCode (rest/QRCode/getCode), and the honour app's own
 * server where its api_user address points (a member's honour count).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The honour apps come from the seed's "honorApps" (openAppId, unit, the spaces that have the app in
 * qzIds, the members allowed to give honour in senders, and each member's honour count in coins).
 * getHonorPower (openApp_id, other_member_id, qz_id; 0 for any space) answers the app's
 * AppAuthorizeData: data.power_qz_list holds the signed-in user's spaces (LoginRoutes.spaces) that have
 * the app while the user is one of its senders (only qz_id's, when one is given), hasPower whether
 * that list has any, the unit, and the addresses of the honour app (api_user and its pages, under
 * /standin/honor/APP/); hash is a digest of data. An unknown app or other member is refused.
 * The start-up batch's app_honorpower (data {hash}) is answered with the user's data of any space
 * (qz 0) and its hash when the hash sent differs, and with nothing when it is the same.
 * getCode issues the signed-in user a code; the app's api_user (uid, code) answers {"code":0,"data":
 * the member's honour count} for a code issued (each once), and code 401 otherwise.
 * GET /standin/honor/asked?user=ID shows how many times a user asked getHonorPower, for tests.
 */
final class HonorRoutes {
    /** An issued code to the id of the user it was issued to. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** A user's id to how many times the user asked getHonorPower. */
    private static final Map<String, Integer> ASKED = new ConcurrentHashMap<>();

    private HonorRoutes() {
    }

    static void register(StandInServer server, Store store) {
        List<JsonObject> apps = ContactsRoutes.seedList("honorApps");
        ASKED.clear();
        server.route("*", "/rest/app/getHonorPower", request -> UserRoutes.withUser(store, request, user -> {
            ASKED.merge(user.get("id").getAsString(), 1, Integer::sum);
            JsonObject app = ContactsRoutes.seedItem(apps, String.valueOf(request.param("openApp_id")));
            String other = request.param("other_member_id");
            if (app == null || other == null || store.userById(Integer.parseInt(other)) == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("1", "no such app or member"));
            }
            String qzId = request.param("qz_id");
            JsonObject answer = answer(store, server.baseUrl(), app, user, qzId == null ? 0 : Integer.parseInt(qzId));
            answer.addProperty("error_code", "0");
            return StandInServer.Reply.json(answer);
        }));
        server.route("*", "/rest/QRCode/getCode", request -> UserRoutes.withUser(store, request, user -> {
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, user.get("id").getAsString());
            return StandInServer.Reply.ok(Map.of("code", code));
        }));
        server.route("GET", "/standin/honor/asked", request -> StandInServer.Reply.ok(ASKED.getOrDefault(request.param("user"), 0)));
        server.route("*", "/standin/honor/*", request -> {
            String[] path = request.path.split("/");
            JsonObject app = path.length == 5 && path[4].equals("user") ? ContactsRoutes.seedItem(apps, path[3]) : null;
            if (app == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such page"));
            }
            String code = request.param("code");
            JsonObject answer = new JsonObject();
            if (code == null || CODES.remove(code) == null) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", "invalid code");
                return StandInServer.Reply.json(answer);
            }
            JsonElement coins = app.getAsJsonObject("coins").get(String.valueOf(request.param("uid")));
            answer.addProperty("code", 0);
            answer.addProperty("data", coins == null ? "0" : coins.getAsString());
            return StandInServer.Reply.json(answer);
        });
    }

    /** The start-up batch's app_honorpower event, added to events unless the user's hash is unchanged. */
    static void batchEvent(JsonObject user, JsonObject business, JsonObject events) {
        if (!business.has("app_honorpower")) {
            return;
        }
        JsonObject app = ContactsRoutes.seedItem(ContactsRoutes.seedList("honorApps"), "honor_coin");
        JsonObject answer = answer(StandIns.start().store(), StandIns.baseUrl(), app, user, 0);
        JsonElement sent = business.get("app_honorpower").isJsonObject()
                ? business.getAsJsonObject("app_honorpower").get("hash") : null;
        if (sent != null && answer.get("hash").getAsString().equals(sent.getAsString())) {
            return;
        }
        JsonObject params = new JsonObject();
        params.add("businessObj", answer);
        events.add("app_honorpower.", params);
    }

    private static JsonObject answer(Store store, String base, JsonObject app, JsonObject user, int qzId) {
        JsonArray powers = new JsonArray();
        boolean sender = app.getAsJsonArray("senders").contains(user.get("id"));
        for (JsonObject space : LoginRoutes.spaces(store, user)) {
            JsonElement id = space.get("id");
            if (sender && app.getAsJsonArray("qzIds").contains(id) && (qzId == 0 || qzId == id.getAsInt())) {
                powers.add(id.getAsString());
            }
        }
        String pages = base + "/standin/honor/" + app.get("id").getAsString() + "/";
        JsonObject data = new JsonObject();
        data.add("power_qz_list", powers);
        data.addProperty("hasPower", powers.size() > 0);
        data.addProperty("unit", app.get("unit").getAsString());
        data.addProperty("api_user", pages + "user");
        for (String page : new String[]{"user_detail", "account_detail", "exchange_center", "send_user", "send_group",
                "rain_tosend", "act_detail", "warm_detail"}) {
            data.addProperty(page, pages + page);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("hash", digest(data.toString()));
        return answer;
    }

    static String digest(String text) {
        try {
            byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, sum));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
