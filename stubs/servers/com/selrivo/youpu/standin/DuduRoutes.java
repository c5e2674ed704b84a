/*
 * Stand-in for the DuDu call service of the app's backend (ESNUrlConstants.DUDU_HOME_URL, /dudu/):
 * its token (auth), the users' SIP extensions (extension/v1/list, extension/v1/detail,
 * extension/v1/{ext}/user), the server-side two-way call (dial/v1/dial, dial/v1/hangup) and
 * conferences (conference/v1/create, close, add, kick, mute, unmute). No telephone network is
 * reached: calls and conferences are records in this store.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers are the service's envelope {"flag":0,"desc":"","data":...}; flag 401 refuses an unknown
 * token, 404 an unknown member or session. A user's extension is 5000 + the user's id (alice 3001
 * has 8001). A call is {sessionId, type "dial"|"conf", owner, caller, called [{memberId, name,
 * number, banned}], status 0 talking / 1 ended}; {@link #call} reads one back for tests.
 */
public final class DuduRoutes {
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> CALLS = new LinkedHashMap<>();
    private static int nextSession = 1;

    private DuduRoutes() {
    }

    /** A stored call or conference by its session id, or null. */
    public static synchronized Map<String, Object> call(String sessionId) {
        return CALLS.get(sessionId);
    }

    /** The session ids of the user's calls and conferences, oldest first. */
    public static synchronized List<String> callsOf(int userId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> c : CALLS.values()) {
            if (Integer.valueOf(userId).equals(c.get("owner"))) {
                ids.add((String) c.get("sessionId"));
            }
        }
        return ids;
    }

    static void register(StandInServer server, Store store) {
        synchronized (DuduRoutes.class) {
            TOKENS.clear();
            CALLS.clear();
            nextSession = 1;
        }
        server.route("*", "/dudu/*", request -> {
            String path = request.path.substring("/dudu".length()).replaceAll("/+", "/");
            if (path.equals("/auth")) {
                return auth(store, request);
            }
            Integer userId = TOKENS.get(String.valueOf(request.header("Authorization")));
            JsonObject user = userId == null ? null : store.userById(userId);
            if (user == null) {
                return envelope(401, "token expired", null);
            }
            if (path.equals("/extension/v1/list")) {
                List<Object> list = new ArrayList<>();
                for (JsonElement id : request.json().getAsJsonArray("users")) {
                    JsonObject u = id.isJsonNull() ? null : store.userById(parseInt(id.getAsString()));
                    if (u != null) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("memberId", u.get("id").getAsString());
                        row.put("extension", extension(u));
                        list.add(row);
                    }
                }
                return envelope(0, "", list);
            }
            if (path.equals("/extension/v1/detail")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("extension", extension(user));
                data.put("extPasswd", "ext" + user.get("id").getAsString());
                data.put("domain", "sip.standin.invalid");
                data.put("port", "5060");
                return envelope(0, "", data);
            }
            if (path.startsWith("/extension/v1/") && path.endsWith("/user")) {
                String ext = path.substring("/extension/v1/".length(), path.length() - "/user".length());
                JsonObject u = store.userById(parseInt(ext) - 5000);
                if (u == null) {
                    return envelope(404, "no such extension", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("memberId", u.get("id").getAsString());
                return envelope(0, "", data);
            }
            JsonObject body = request.json();
            switch (path) {
                case "/dial/v1/dial": {
                    List<Object> called = new ArrayList<>();
                    called.add(member(store, body.getAsJsonObject("called")));
                    return startCall("dial", user, called);
                }
                case "/conference/v1/create": {
                    List<Object> called = new ArrayList<>();
                    for (JsonElement e : body.getAsJsonArray("called")) {
                        called.add(member(store, e.getAsJsonObject()));
                    }
                    return startCall("conf", user, called);
                }
                case "/dial/v1/hangup":
                case "/conference/v1/close":
                case "/conference/v1/add":
                case "/conference/v1/kick":
                case "/conference/v1/mute":
                case "/conference/v1/unmute":
                    return change(store, path, user, body);
                default:
                    return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
        });
    }

    private static StandInServer.Reply auth(Store store, StandInServer.Request request) {
        String basic = request.header("Authorization");
        if (basic == null || !basic.startsWith("Basic")) {
            return envelope(401, "no credentials", null);
        }
        JsonObject body = request.json();
        JsonObject user = body.has("memberId") ? store.userById(parseInt(body.get("memberId").getAsString())) : null;
        if (user == null) {
            return envelope(404, "no such member", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.get("id").getAsInt());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return envelope(0, "", data);
    }

    private static synchronized StandInServer.Reply startCall(String type, JsonObject user, List<Object> called) {
        Map<String, Object> call = new LinkedHashMap<>();
        String sessionId = type + "-" + nextSession++;
        call.put("sessionId", sessionId);
        call.put("type", type);
        call.put("owner", user.get("id").getAsInt());
        call.put("caller", user.get("mobile").getAsString());
        call.put("called", called);
        call.put("status", 0);
        CALLS.put(sessionId, call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sessionId", sessionId);
        return envelope(0, "", data);
    }

    @SuppressWarnings("unchecked")
    private static synchronized StandInServer.Reply change(Store store, String path, JsonObject user, JsonObject body) {
        Map<String, Object> call = body.has("sessionId") && !body.get("sessionId").isJsonNull()
                ? CALLS.get(body.get("sessionId").getAsString()) : null;
        if (call == null || !Integer.valueOf(user.get("id").getAsInt()).equals(call.get("owner"))) {
            return envelope(404, "no such session", null);
        }
        if ((int) call.get("status") != 0) {
            return envelope(404, "the call has ended", null);
        }
        List<Map<String, Object>> members = (List<Map<String, Object>>) call.get("called");
        if (path.equals("/dial/v1/hangup") || path.equals("/conference/v1/close")) {
            call.put("status", 1);
            return envelope(0, "", null);
        }
        JsonArray named = body.getAsJsonArray("called");
        for (JsonElement e : named == null ? new JsonArray() : named) {
            Map<String, Object> m = member(store, e.getAsJsonObject());
            Map<String, Object> existing = null;
            for (Map<String, Object> x : members) {
                if (x.get("memberId").equals(m.get("memberId"))) {
                    existing = x;
                }
            }
            if (path.equals("/conference/v1/add")) {
                if (existing == null) {
                    members.add(m);
                }
            } else if (existing == null) {
                return envelope(404, "not in the conference: " + m.get("memberId"), null);
            } else if (path.equals("/conference/v1/kick")) {
                members.remove(existing);
            } else {
                existing.put("banned", path.equals("/conference/v1/mute"));
            }
        }
        return envelope(0, "", null);
    }

    /** A called member as the app sends it (CallUser), completed from the store when known. */
    private static Map<String, Object> member(Store store, JsonObject callUser) {
        Map<String, Object> m = new LinkedHashMap<>();
        String memberId = callUser.has("memberId") ? callUser.get("memberId").getAsString() : "";
        JsonObject u = store.userById(parseInt(memberId));
        m.put("memberId", memberId);
        m.put("name", u != null ? u.get("name").getAsString() : callUser.has("name") ? callUser.get("name").getAsString() : "");
        m.put("number", u != null ? u.get("mobile").getAsString() : callUser.has("number") ? callUser.get("number").getAsString() : "");
        m.put("banned", false);
        return m;
    }

    private static String extension(JsonObject user) {
        return String.valueOf(user.get("id").getAsInt() + 5000);
    }

    private static StandInServer.Reply envelope(int flag, String desc, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("flag", flag);
        env.put("desc", desc);
        if (data != null) {
            env.put("data", data);
        }
        return StandInServer.Reply.json(env);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
