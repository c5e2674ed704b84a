/*
 * Stand-in for the app's backend: H5 apps (app centre list, version check of the summer plugin
 * XUpgrade, the app package www.zip).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /standin/apps/{id}/upgrade answers {"version":{"number":v},"downloadUrl":...};
 * GET /standin/apps/{id}/www.zip is the app's package: a zip with www/index.html built from the
 * seed's page. /mobem/app/getapps lists the apps ({"data":{"apps":[...]}}) in the fields
 * AppCenterManager reads (applicationId, title, scop_type "web", webversion, webzipurl, ...).
 * GET /esn-resource/mobile/resource/get_newest (resourceid: an app's id) answers the newest package
 * of that offline (gzip) app as LatestGzipAppRes: {id (the resource key: id@version), version,
 * zipDetailUrl (its www.zip)}, or error 404 for an unknown app.
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("*", "/mobem/app/getapps", request -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject app : store.apps) {
                list.add(describe(server, app));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("apps", list);
            return StandInServer.Reply.ok(data);
        });
        StandInServer.Handler newest = request -> {
            JsonObject app = request.param("resourceid") == null ? null : store.app(request.param("resourceid"));
            if (app == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such resource")); // left to the applets' route
            }
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("id", app.get("id").getAsString() + "@" + app.get("version").getAsString());
            latest.put("version", app.get("version").getAsString());
            latest.put("zipDetailUrl", packageUrl(server, app));
            return StandInServer.Reply.ok(latest);
        };
        // the open API base ends in "/": the server's URI parser takes "//esn-resource" for an authority
        server.route("GET", "/esn-resource/mobile/resource/get_newest", newest);
        server.route("GET", "/mobile/resource/get_newest", newest);
        server.route("*", "/standin/apps/*", request -> {
            String[] parts = request.path.substring("/standin/apps/".length()).split("/");
            JsonObject app = store.app(parts[0]);
            if (app == null || parts.length < 2) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such app"));
            }
            if ("upgrade".equals(parts[1])) {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("number", app.get("version").getAsString());
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("version", version);
                answer.put("downloadUrl", packageUrl(server, app));
                return StandInServer.Reply.json(answer);
            }
            if ("www.zip".equals(parts[1])) {
                return FileRoutes.ranged(request, "application/zip", "www.zip", zip(app));
            }
            return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such app resource"));
        });
    }

    static Map<String, Object> describe(StandInServer server, JsonObject app) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("applicationId", app.get("id").getAsString());
        m.put("title", app.get("name").getAsString());
        m.put("scop_type", "web");
        m.put("appgroupname", "H5");
        m.put("appgroupcode", "h5");
        m.put("webversion", app.get("version").getAsString());
        m.put("webzipurl", packageUrl(server, app));
        m.put("weburl", "www/index.html");
        m.put("webintroduction", app.get("name").getAsString());
        return m;
    }

    static String packageUrl(StandInServer server, JsonObject app) {
        return server.baseUrl() + "/standin/apps/" + app.get("id").getAsString() + "/www.zip";
    }

    static byte[] zip(JsonObject app) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("www/index.html"));
            zip.write(app.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("www/config.json"));
            String config = "{\"id\":\"" + app.get("id").getAsString() + "\",\"version\":\"" + app.get("version").getAsString() + "\"}";
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
