/*
 * Stand-in for the app's backend: the company skin (换肤) that SkinManager.fetchSkinData reads
 * (rest/mobile/getMobileSkin) and that an admin sets (rest/mobile/setMobileSkin), also as the start-up
 * batch's get_mobile_skin event.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The company's skin lives in memory (none at start): setMobileSkin (admin users only) takes the
 * skin JSON ({"light":{...},"dark":{...}}) in the param skin and keeps it; getMobileSkin answers
 * {"data":{"skin":"..."}} with the kept JSON as a string, or no data while none is set. The start-up
 * batch's get_mobile_skin event answers businessObj {currentQzId: the company, data: the kept JSON} while one is
 * set (the app sends no hash), nothing while none is.
 */
final class SkinRoutes {
    private static String skin;

    private SkinRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (SkinRoutes.class) {
            skin = null;
        }
        server.route("*", "/rest/mobile/setMobileSkin", request -> UserRoutes.withUser(store, request, user -> {
            if (!user.get("admin").getAsBoolean()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("403", "not an admin"));
            }
            String value = request.param("skin");
            if (value == null || !JsonParser.parseString(value).isJsonObject()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "skin is no JSON object"));
            }
            synchronized (SkinRoutes.class) {
                skin = value;
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/rest/mobile/getMobileSkin", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (SkinRoutes.class) {
                if (skin == null) {
                    return StandInServer.Reply.ok(null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("skin", skin);
                return StandInServer.Reply.ok(data);
            }
        }));
    }

    /** The start-up batch's get_mobile_skin event, added to events while a company skin is set. */
    static void batchEvent(Store store, JsonObject business, JsonObject events) {
        JsonObject answer = new JsonObject();
        synchronized (SkinRoutes.class) {
            if (!business.has("get_mobile_skin") || skin == null) {
                return;
            }
            answer.add("currentQzId", store.company.get("id"));
            answer.addProperty("data", skin);
        }
        JsonObject params = new JsonObject();
        params.add("businessObj", answer);
        events.add("get_mobile_skin.", params);
    }
}
