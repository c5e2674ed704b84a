/*
 * Stand-in for the app's backend and its EMM (app centre) server, for the mini-app hosts: the app
 * oauth call (app/appOauth) that tells how an app opens (Summer/MAM "iuap"),
 * the EMM calls of MAMSDK (device report, logout, the system app list), and the step counter's
 * sport service (isenable, syncsteps), and the plug-in server (plug-in info and packages), and the
 * resource server's newest package of an applet.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * POST /rest/app/appOauth (app_id, oauth_extendInfo; access_token) answers how the app opens: the
 * seed's H5 apps are Summer apps (sdkType "iuap") packed as www.zip, with the EMM address (this
 * server), the user's EMM account and a password issued for it, and a one-time code.
 * POST /mobem/deviceinfo/report (data={user,pwd,enterpriseID,deviceid}) registers the device for
 * the user when the issued password matches; /mobem/cloudapp/getsystemapps (data={userid,
 * companyId,deviceid}) lists the Summer apps (appId, version, downloadURL, homepage) to a
 * registered device only ({"data":{"code":"1","appdata":[{"apps":[...]}]}}, else code -1003);
 * /mobem/deviceinfo/logout unregisters it. GET /standin/modules/devices/{deviceid} answers the
 * user a device is registered to.
 * The step counter's server: POST /sport/rest/isenable ({qzId, memberId, deviceId}) answers
 * {"enable":"1"} unless the space was switched off (POST /standin/modules/sport/enable qzId,
 * enable); POST /sport/rest/syncsteps ({qzId, memberId, deviceId, data:"[{date,stepCount}]"})
 * stores each day's count for the member, read back with GET /standin/modules/steps/{userId}. The start-up
 * batch's sync_steps event tells the app the company's setting when it differs from the app's (batchEvent).
 * The plug-in server: GET /resource/rest/v1/plugin/{id}/info (accessToken) answers the plug-in
 * {pluginId, url, launchClass} of the known plug-ins (live_video, pda_scan) to a signed-in user;
 * GET /standin/modules/plugins/{id}.apk is its package (a zip naming the plug-in).
 * Applets (mini programs, the seed's "applets"): appOauth answers an applet's resourceId, version
 * and applicationCode; GET /esn-resource/mobile/resource/get_newest (resourceid, applicationcode)
 * answers its newest package {id (id@version), version, multiPack false, zipDetailUrl}, and
 * GET /standin/modules/applets/{id}/{version}.zip is that package (index.html from the seed's page).
 */
final class ModulesRoutes {
    /** login name -> EMM password issued by appOauth */
    private static final Map<String, String> EMM_PASSWORDS = new ConcurrentHashMap<>();
    /** device id -> login name */
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();

    /** space id -> "1"/"0": whether the space counts steps (default "1") */
    private static final Map<String, String> SPORT_ENABLE = new ConcurrentHashMap<>();
    /** user id -> day (seconds) -> steps uploaded */
    private static final Map<String, Map<Long, Integer>> STEPS = new ConcurrentHashMap<>();

    /** plug-in id -> the class it opens with */
    private static final Map<String, String> PLUGINS = new LinkedHashMap<>();

    static {
        PLUGINS.put("live_video", "com.live.LiveSettingActivity");
        PLUGINS.put("pda_scan", "com.pda.barcode.manager.ScanManager");
    }

    private ModulesRoutes() {
    }

    static void register(StandInServer server, Store store) {
        EMM_PASSWORDS.clear();
        DEVICES.clear();
        SPORT_ENABLE.clear();
        STEPS.clear();
        List<JsonObject> applets = ContactsRoutes.seedList("applets");
        server.route("*", "/rest/app/appOauth", request -> UserRoutes.withUser(store, request, user -> {
            String appId = request.param("app_id");
            String account = user.get("loginName").getAsString();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", appId);
            data.put("code", UUID.randomUUID().toString());
            data.put("extend", user.get("id").getAsString());
            data.put("extendInfo", request.param("oauth_extendInfo"));
            JsonObject applet = ContactsRoutes.seedItem(applets, appId);
            if (applet != null) {
                data.put("resourceId", applet.get("id").getAsString());
                data.put("version", applet.get("version").getAsString());
                data.put("applicationCode", applet.get("applicationCode").getAsString());
                return StandInServer.Reply.ok(data);
            }
            if (store.app(appId) == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such app"));
            }
            String password = EMM_PASSWORDS.computeIfAbsent(account, a -> UUID.randomUUID().toString());
            data.put("sdkType", "iuap");
            data.put("extId", appId);
            data.put("emmUrl", server.baseUrl());
            data.put("account", account);
            data.put("password", password);
            data.put("companyId", store.company.get("id").getAsString());
            return StandInServer.Reply.ok(data);
        }));
        server.route("POST", "/mobem/deviceinfo/report", request -> {
            JsonObject data = JsonParser.parseString(request.param("data")).getAsJsonObject();
            String account = data.get("user").getAsString();
            String password = EMM_PASSWORDS.get(account);
            if (password == null || !password.equals(data.get("pwd").getAsString())
                    || !store.company.get("id").getAsString().equals(data.get("enterpriseID").getAsString())) {
                return emm("-1003", "用户或企业id错误", null);
            }
            DEVICES.put(data.get("deviceid").getAsString(), account);
            return emm("1", "ok", null);
        });
        server.route("POST", "/mobem/deviceinfo/logout", request -> {
            JsonObject data = JsonParser.parseString(request.param("data")).getAsJsonObject();
            DEVICES.remove(data.get("deviceid").getAsString());
            return emm("1", "ok", null);
        });
        server.route("POST", "/mobem/cloudapp/getsystemapps", request -> {
            JsonObject data = JsonParser.parseString(request.param("data")).getAsJsonObject();
            String account = DEVICES.get(data.get("deviceid").getAsString());
            if (account == null || !account.equals(data.get("userid").getAsString())
                    || !store.company.get("id").getAsString().equals(data.get("companyId").getAsString())) {
                return emm("-1003", "用户或企业id错误", null);
            }
            List<Object> apps = new ArrayList<>();
            for (JsonObject app : store.apps) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("appId", app.get("id").getAsString());
                a.put("version", app.get("version").getAsString());
                a.put("downloadURL", AppRoutes.packageUrl(server, app));
                a.put("homepage", "index.html");
                a.put("title", app.get("name").getAsString());
                apps.add(a);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("apps", apps);
            List<Object> groups = new ArrayList<>();
            groups.add(group);
            return emm("1", "ok", groups);
        });
        server.route("POST", "/sport/rest/isenable", request -> {
            JsonObject body = request.json();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("enable", memberOf(store, body) == null ? "0" : SPORT_ENABLE.getOrDefault(body.get("qzId").getAsString(), "1"));
            return StandInServer.Reply.ok(data);
        });
        server.route("POST", "/sport/rest/syncsteps", request -> {
            JsonObject body = request.json();
            JsonObject user = memberOf(store, body);
            if (user == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("403", "not a member of the space"));
            }
            Map<Long, Integer> days = STEPS.computeIfAbsent(user.get("id").getAsString(), k -> new ConcurrentHashMap<>());
            for (com.google.gson.JsonElement e : JsonParser.parseString(body.get("data").getAsString()).getAsJsonArray()) {
                days.put(e.getAsJsonObject().get("date").getAsLong(), e.getAsJsonObject().get("stepCount").getAsInt());
            }
            return StandInServer.Reply.ok(days.size());
        });
        server.route("POST", "/standin/modules/sport/enable", request -> {
            SPORT_ENABLE.put(request.param("qzId"), request.param("enable"));
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/standin/modules/steps/*", request -> {
            Map<Long, Integer> days = STEPS.get(request.path.substring("/standin/modules/steps/".length()));
            return StandInServer.Reply.ok(days == null ? new LinkedHashMap<>() : days);
        });
        server.route("GET", "/resource/rest/v1/plugin/*", request -> {
            String[] parts = request.path.substring("/resource/rest/v1/plugin/".length()).split("/");
            String launchClass = PLUGINS.get(parts[0]);
            if (launchClass == null || request.param("accessToken") == null || store.userForToken(request.param("accessToken")) == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such plugin"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pluginId", parts[0]);
            data.put("url", server.baseUrl() + "/standin/modules/plugins/" + parts[0] + ".apk");
            data.put("launchClass", launchClass);
            return StandInServer.Reply.json(data);
        });
        server.route("GET", "/standin/modules/plugins/*", request -> {
            String id = request.path.substring("/standin/modules/plugins/".length()).replace(".apk", "");
            if (!PLUGINS.containsKey(id)) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such plugin"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("plugin.json"));
                zip.write(("{\"name\":\"" + id + "\",\"launchClass\":\"" + PLUGINS.get(id) + "\"}").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return FileRoutes.ranged(request, "application/vnd.android.package-archive", id + ".apk", out.toByteArray());
        });
        StandInServer.Handler newestApplet = request -> {
            JsonObject applet = ContactsRoutes.seedItem(applets, request.param("resourceid"));
            if (applet == null || !applet.get("applicationCode").getAsString().equals(request.param("applicationcode"))) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such resource"));
            }
            String version = applet.get("version").getAsString();
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("id", applet.get("id").getAsString() + "@" + version);
            latest.put("version", version);
            latest.put("multiPack", false);
            latest.put("zipDetailUrl", server.baseUrl() + "/standin/modules/applets/" + applet.get("id").getAsString() + "/" + version + ".zip");
            return StandInServer.Reply.ok(latest);
        };
        // after AppRoutes' get_newest, which leaves a resource that is no H5 app to these
        server.route("GET", "/esn-resource/mobile/resource/get_newest", newestApplet);
        server.route("GET", "/mobile/resource/get_newest", newestApplet);
        server.route("GET", "/standin/modules/applets/*", request -> {
            String[] parts = request.path.substring("/standin/modules/applets/".length()).split("/");
            JsonObject applet = ContactsRoutes.seedItem(applets, parts[0]);
            if (applet == null || parts.length < 2 || !parts[1].equals(applet.get("version").getAsString() + ".zip")) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such applet package"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(applet.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return FileRoutes.ranged(request, "application/zip", parts[1], out.toByteArray());
        });
        server.route("GET", "/standin/modules/devices/*", request -> {
            String account = DEVICES.get(request.path.substring("/standin/modules/devices/".length()));
            return StandInServer.Reply.ok(account);
        });
    }

    /** The user memberId of a JSON body, when qzId is the seed company's id. */
    private static JsonObject memberOf(Store store, JsonObject body) {
        if (!body.has("qzId") || !body.has("memberId")
                || !store.company.get("id").getAsString().equals(body.get("qzId").getAsString())) {
            return null;
        }
        return store.userById(Integer.parseInt(body.get("memberId").getAsString()));
    }

    private static StandInServer.Reply emm(String code, String message, Object appdata) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("message", message);
        if (appdata != null) {
            data.put("appdata", appdata);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return StandInServer.Reply.json(answer);
    }

    /**
     * The start-up batch's sync_steps event (the app sends its stored enable): when the company's step counting
     * (isenable's answer) differs, businessObj, a JSON string, {"enable": it}; else nothing.
     */
    static void batchEvent(Store store, JsonObject business, JsonObject events) {
        if (!business.has("sync_steps") || !business.get("sync_steps").isJsonObject()) {
            return;
        }
        String enable = SPORT_ENABLE.getOrDefault(store.company.get("id").getAsString(), "1");
        JsonObject sent = business.getAsJsonObject("sync_steps");
        if (sent.has("enable") && enable.equals(sent.get("enable").getAsString())) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("enable", enable);
        JsonObject params = new JsonObject();
        params.addProperty("businessObj", push.toString());
        events.add("sync_steps.", params);
    }
}
