/*
 * Stand-in for the app's backend: the company skin (换肤) that SkinManager.fetchSkinData reads
 * (rest/mobile/getMobileSkin) and that an admin sets (rest/mobile/setMobileSkin).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The company's skin lives in memory (none at start): setMobileSkin (admin users only) takes the
 * skin JSON ({"light":{...},"dark":{...}}) in the param skin and keeps it; getMobileSkin answers
 * {"data":{"skin":"..."}} with the kept JSON as a string, or no data while none is set.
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
}
