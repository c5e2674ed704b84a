/*
 * Stand-in for the app's backend: the public-account visit guide (智能导览) of BeaconService /
 * BeaconApiManager: the booths that the ranged iBeacons stand at (pub/v1/smartguide/device/config/iBeanCon),
 * the booth's message to the visitor (pub/v1/smartguide/booth/{boothId}/message) and the guide's
 * closing message (pub/v1/smartguide/booth/text/message).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Where the system property guide.beacon is set ("uuid,major,minor"), one booth stands at that
 * iBeacon: named guide.booth.name, with a notify radius of RADIUS metres, of the smart guide public
 * account guide.account (default smartguide_expo). iBeanCon takes a JSON array of the ranged beacons
 * ({iBeaconUUID, major, minor}) and answers, as a plain JSON array, the booths among them (macId: uuid
 * major minor joined, as BeaconService keys them; boothId, boothName, config.distance, the booth's
 * article in message, timestamp in seconds). booth/{boothId}/message (the visitor from access_token)
 * records the visit and sends the visitor the booth's article as a message of the guide account over
 * IM; GET booth/{boothId}/article is the article's page (its title and digest);
 * booth/text/message (pubAccountId) records that the guide closed. GET pub/v1/smartguide/visits lists the user's look-ups (the number of booths found), visits and closings ({booths, boothId or
 * pubAccountId; kind: looked up, visited, closed}), oldest first.
 */
final class GuideRoutes {
    static final String RADIUS = "5";

    private static final List<Map<String, Object>> visits = new ArrayList<>();

    private GuideRoutes() {
    }

    /** The one booth of the settings, or null; its article is served at host. */
    private static JsonObject booth(String host) {
        String beacon = System.getProperty("guide.beacon");
        if (beacon == null) {
            return null;
        }
        String[] id = beacon.split(",");
        JsonObject booth = new JsonObject();
        booth.addProperty("macId", id[0] + Integer.parseInt(id[1].trim()) + Integer.parseInt(id[2].trim()));
        booth.addProperty("boothId", "booth-" + id[1].trim() + "-" + id[2].trim());
        booth.addProperty("boothName", System.getProperty("guide.booth.name", "Booth"));
        booth.addProperty("boothDialogImg", "");
        JsonObject config = new JsonObject();
        config.addProperty("distance", RADIUS);
        booth.add("config", config);
        JsonObject message = new JsonObject();
        message.addProperty("title", "Welcome to " + booth.get("boothName").getAsString());
        message.addProperty("thumbId", "");
        message.addProperty("contentSourceUrl", "http://" + host + "/pub/v1/smartguide/booth/" + booth.get("boothId").getAsString() + "/article");
        message.addProperty("digest", "What " + booth.get("boothName").getAsString() + " shows today");
        booth.add("message", message);
        booth.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return booth;
    }

    static void register(StandInServer server, Store store) {
        synchronized (visits) {
            visits.clear();
        }
        server.route("POST", "/pub/v1/smartguide/device/config/iBeanCon", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject booth = booth(request.header("Host"));
            JsonArray found = new JsonArray();
            for (JsonElement e : JsonParser.parseString(request.bodyText()).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                String macId = b.get("iBeaconUUID").getAsString() + Integer.parseInt(b.get("major").getAsString())
                        + Integer.parseInt(b.get("minor").getAsString());
                if (booth != null && booth.get("macId").getAsString().equalsIgnoreCase(macId)) {
                    found.add(booth);
                }
            }
            record(user, "booths", String.valueOf(found.size()), "looked up");
            return StandInServer.Reply.json(found);
        }));
        server.route("POST", "/pub/v1/smartguide/booth/text/message", request -> UserRoutes.withUser(store, request, user -> {
            String account = request.param("pubAccountId");
            if (account == null || account.isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "no pubAccountId"));
            }
            record(user, "pubAccountId", account, "closed");
            return StandInServer.Reply.ok(null);
        }));
        server.route("POST", "/pub/v1/smartguide/booth/*", request -> UserRoutes.withUser(store, request, user -> {
            String[] parts = request.path.split("/");
            JsonObject booth = booth(request.header("Host"));
            if (parts.length != 7 || !parts[6].equals("message") || booth == null || !booth.get("boothId").getAsString().equals(parts[5])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such booth: " + request.path));
            }
            record(user, "boothId", parts[5], "visited");
            JsonObject message = booth.getAsJsonObject("message");
            JsonObject content = new JsonObject();
            content.addProperty("content", message.get("title").getAsString());
            content.addProperty("type", 2);
            JsonObject p = new JsonObject();
            p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            p.addProperty("content", content.toString());
            p.addProperty("contentType", 2);
            p.addProperty("from", System.getProperty("guide.account", "smartguide_expo") + ".app.etp");
            p.addProperty("to", user.get("id").getAsString() + ".app.etp");
            p.addProperty("type", "pubaccount");
            p.addProperty("dateline", System.currentTimeMillis());
            StandIns.imServer().push(user.get("id").getAsString(), 2, 3, p);
            return StandInServer.Reply.ok(null);
        }));
        server.route("GET", "/pub/v1/smartguide/booth/*", request -> {
            String[] parts = request.path.split("/");
            JsonObject booth = booth(request.header("Host"));
            if (parts.length != 7 || !parts[6].equals("article") || booth == null || !booth.get("boothId").getAsString().equals(parts[5])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such booth: " + request.path));
            }
            JsonObject message = booth.getAsJsonObject("message");
            String html = "<html><head><title>" + message.get("title").getAsString() + "</title></head><body><h1>"
                    + message.get("title").getAsString() + "</h1><p>" + message.get("digest").getAsString() + "</p></body></html>";
            return StandInServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        server.route("GET", "/pub/v1/smartguide/visits", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (visits) {
                for (Map<String, Object> v : visits) {
                    if (user.get("id").getAsString().equals(v.get("user"))) {
                        mine.add(v);
                    }
                }
            }
            return StandInServer.Reply.ok(mine);
        }));
    }

    private static void record(JsonObject user, String key, String value, String kind) {
        Map<String, Object> visit = new LinkedHashMap<>();
        visit.put("user", user.get("id").getAsString());
        visit.put(key, value);
        visit.put("kind", kind);
        synchronized (visits) {
            visits.add(visit);
        }
    }
}
