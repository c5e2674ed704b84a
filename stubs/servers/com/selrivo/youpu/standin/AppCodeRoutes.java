/*
 * Stand-in for the app's backend: the app code of ESNApiHandler.getCode (rest/app/getCode), the
 * chat's apps of ESNApiHandler.getImAppList (rest/app/getImAppList), and the server's own meeting web
 * apps that these codes open (MeetingWebLauncher's book_meeting_room and meeting_detail, the chat's
 * meeting app), under /meeting/.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getCode (crossSpaceId, appId) issues a signed-in member of the space asked (LoginRoutes.spaces) a
 * code, as {"code":0,"data":{"code":...}}, and answers others {"code":403,"msg":...}. getImAppList
 * (crossSpaceId) answers the seed's "imApps" of that space ({id, appid, name, redirectUrl}, the app's
 * page on this server). A page under /meeting/ (its name the last part of the path) is a plain page
 * that lists what it was asked, each parameter with its value (startTime also as a time), and whom
 * its code was issued to; a code is good once, and a page without a good one answers 401.
 */
final class AppCodeRoutes {
    /** An issued code to "user id:space id". */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private AppCodeRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/app/getCode", request -> UserRoutes.withUser(store, request, user -> {
            String space = request.param("crossSpaceId");
            Map<String, Object> answer = new LinkedHashMap<>();
            for (JsonObject s : LoginRoutes.spaces(store, user)) {
                if (s.get("id").getAsString().equals(space)) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    CODES.put(code, user.get("id").getAsString() + ":" + space);
                    answer.put("code", 0);
                    answer.put("msg", "");
                    answer.put("data", Map.of("code", code));
                    return StandInServer.Reply.json(answer);
                }
            }
            answer.put("code", 403);
            answer.put("msg", "不是空间 " + space + " 的成员");
            return StandInServer.Reply.json(answer);
        }));
        server.route("*", "/rest/app/getImAppList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> apps = new ArrayList<>();
            for (JsonObject app : ContactsRoutes.seedList("imApps")) {
                if (app.getAsJsonArray("qzIds").contains(new JsonPrimitive(parseInt(request.param("crossSpaceId"))))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", app.get("id").getAsInt());
                    row.put("appid", app.get("appid").getAsString());
                    row.put("name", app.get("name").getAsString());
                    row.put("redirectUrl", server.baseUrl() + app.get("path").getAsString());
                    apps.add(row);
                }
            }
            return StandInServer.Reply.ok(apps);
        }));
        server.route("GET", "/meeting/*", request -> {
            String owner = request.param("code") == null ? null : CODES.remove(request.param("code"));
            String page = request.path.substring(request.path.lastIndexOf('/') + 1);
            if (owner == null) {
                return html(401, page, "<p>invalid code</p>");
            }
            JsonObject user = store.userById(Integer.parseInt(owner.split(":")[0]));
            StringBuilder rows = new StringBuilder("<p>user: " + user.get("name").getAsString() + " (space "
                    + owner.split(":")[1] + ")</p>");
            for (Map.Entry<String, String> p : request.query.entrySet()) {
                String value = p.getValue();
                if (p.getKey().equals("startTime") && value.matches("\\d+")) {
                    value += " (" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(value))) + ")";
                }
                rows.append("<p>").append(p.getKey()).append(": ").append(value).append("</p>");
            }
            return html(200, page, rows.toString());
        });
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StandInServer.Reply html(int status, String title, String body) {
        StandInServer.Reply reply = StandInServer.Reply.bytes("text/html; charset=utf-8", ("<html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        reply.status = status;
        return reply;
    }
}
