/*
 * Stand-in for the app's backend: the workbench (工作台) app list of AppHttpManager (app/getList3), the
 * order and home-screen choice a user uploads (app/uploadAppOrder), and the pages of the seeded H5 apps;
 * and for the trajectory service of the workbench's location reporting (work-trajectory: the rules a
 * phone reports its position by, and the positions it reports).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The workbench has two categories: "办公" with the built-in apps that AppDate.openApp opens by id
 * (85 announcements, 45 topics, 65 votes, 165 headlines, 185 conference calls; app_type "1") and
 * "H5" with the seed's apps (app_type "2", their page at /standin/workbench/{id}/index.html) and, for a
 * worker (HhtRoutes), the worker app (isv_appid isv_openapp_hht).
 * getList3 answers {"data":[{id, name, display_order, app_datas:[AppDate fields]}]}. Each user's
 * choice (is_home, display_order per app id) is kept from uploadAppOrder (apply=[{id,is_home,
 * display_order}]); without one every app is on the home screen in list order. getRowById answers
 * one app (app_id) in the same fields. The app market of AppFragment lists every app of the company
 * (app/getAppGetlist, AppData fields: app_id, title, url, icon, app_type), the company's banners
 * (app/getAppBanner: the seed has none) and its joining guide (document/insertGuide).
 * The workbench's plugins (app/getMobilepluginList: small apps on the home page's header) are two,
 * one for a built-in app and one for an H5 app, as AppPluginBean {ischange, hash, ismobileplugin,
 * mobilepluginlist, createpluginlist}; a request with the current hash answers ischange 0 and no lists.
 * An administrator adds an H5 app as a tab of the bottom bar with POST /standin/workbench/navtab
 * (page: 100..102, title, app_id: one of the seed's H5 apps); the tab's appinfo is that app in
 * the AppDate fields, and mobile/getNavbarList (ShellRoutes) lists it after the configured tabs.
 * The company's workbench page (main_page of mobile/getNavbarList, which MainActivity reads to choose
 * the workbench tab's page: appplatmtype 0 the native app grid, 1 the H5 hybrid workbench of the
 * offline package, 2 an H5 workbench at url, 3 the portals) is set with POST /standin/workbench/mainpage
 * (appplatmtype, name, app_id: the url is that H5 app's page).
 * The portals of platform type 3 (portal-manager/mobile/api/v1/workbench/portals: {code:200, data:
 * {activeId, workbench:[{portalId, name, thumbnail}]}}; .../portals/active/{portalId} keeps the user's
 * choice, else the first is active) are added by the administrator with POST /standin/workbench/portal (name).
 */
final class WorkbenchRoutes {
    private static final String[][] BUILT_IN = {
            {"85", "公告"}, {"45", "话题"}, {"65", "投票"}, {"165", "头条"}, {"185", "电话会议"}};
    /** user id -> the location reporting rules an administrator set ({recordType, taskId, interval}) */
    private static final Map<String, JsonArray> RULES = new HashMap<>();
    /** user id -> the positions the phone reported */
    private static final Map<String, JsonArray> POSITIONS = new HashMap<>();
    /** user id -> app id -> {is_home, display_order} */
    private static final Map<String, Map<String, String[]>> CHOICES = new HashMap<>();
    /** the company's portals ({portalId, name, thumbnail}), in the order they were added */
    private static final List<Map<String, Object>> PORTALS = new ArrayList<>();
    /** user id -> the id of the portal the user chose */
    private static final Map<String, String> ACTIVE_PORTAL = new HashMap<>();

    private WorkbenchRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (CHOICES) {
            CHOICES.clear();
            RULES.clear();
            POSITIONS.clear();
            PORTALS.clear();
            ACTIVE_PORTAL.clear();
        }
        // The trajectory service. GET .../client/user/rule/{userId} (accessToken of that user) answers
        // {"data":[rules]}; POST .../client/tplus/user/position (accessToken; the position as JSON:
        // qzId, userId, recordType, taskId, longitude, latitude, address, time) keeps it. The
        // administrator's console is played by a test: POST /standin/trajectory/rules (userId, taskId,
        // recordType, interval in minutes) adds a rule; GET /standin/trajectory/positions/{userId}.
        server.route("GET", "/work-trajectory/rest/v1/client/user/rule/*", request -> {
            JsonObject user = store.userForToken(request.param("accessToken"));
            String id = request.path.substring(request.path.lastIndexOf('/') + 1);
            if (user == null || !user.get("id").getAsString().equals(id)) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonObject answer = new JsonObject();
            synchronized (CHOICES) {
                answer.add("data", RULES.getOrDefault(id, new JsonArray()).deepCopy());
            }
            return StandInServer.Reply.json(answer);
        });
        server.route("POST", "/work-trajectory/rest/v1/client/tplus/user/position", request -> {
            JsonObject user = store.userForToken(request.param("accessToken"));
            if (user == null) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonObject position = request.json();
            synchronized (CHOICES) {
                POSITIONS.computeIfAbsent(user.get("id").getAsString(), k -> new JsonArray()).add(position);
            }
            return StandInServer.Reply.json(Map.of("code", 0));
        });
        server.route("POST", "/standin/trajectory/rules", request -> {
            JsonObject rule = new JsonObject();
            rule.addProperty("recordType", Integer.parseInt(request.param("recordType")));
            rule.addProperty("taskId", request.param("taskId"));
            rule.addProperty("interval", Integer.parseInt(request.param("interval")));
            synchronized (CHOICES) {
                RULES.computeIfAbsent(request.param("userId"), k -> new JsonArray()).add(rule);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/standin/trajectory/positions/*", request -> {
            synchronized (CHOICES) {
                return StandInServer.Reply.json(POSITIONS.getOrDefault(request.path.substring(request.path.lastIndexOf('/') + 1), new JsonArray()).deepCopy());
            }
        });
        server.route("*", "/rest/app/getList3", request -> UserRoutes.withUser(store, request, user -> {
            List<List<Object>> apps = apps(server, store, user);
            List<Object> data = new ArrayList<>();
            data.add(category("1", "办公", 1, apps.get(0)));
            data.add(category("2", "H5", 2, apps.get(1)));
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/app/getRowById", request -> UserRoutes.withUser(store, request, user -> {
            for (List<Object> category : apps(server, store, user)) {
                for (Object app : category) {
                    if (((Map<?, ?>) app).get("id").equals(request.param("app_id"))) {
                        return StandInServer.Reply.ok(app);
                    }
                }
            }
            return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such app"));
        }));
        server.route("*", "/rest/app/uploadAppOrder", request -> UserRoutes.withUser(store, request, user -> {
            JsonElement apply = JsonParser.parseString(request.param("apply") == null ? "[]" : request.param("apply"));
            Map<String, String[]> choice = new HashMap<>();
            JsonArray list = apply.isJsonArray() ? apply.getAsJsonArray() : new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject a = list.get(i).getAsJsonObject();
                String order = a.has("display_order") && !a.get("display_order").isJsonNull() ? a.get("display_order").getAsString() : String.valueOf(i);
                choice.put(a.get("id").getAsString(), new String[]{a.has("is_home") ? a.get("is_home").getAsString() : "1", order});
            }
            synchronized (CHOICES) {
                CHOICES.put(user.get("id").getAsString(), choice);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", choice.size());
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/app/getAppGetlist", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> market = new ArrayList<>();
            for (List<Object> category : apps(server, store, user)) {
                for (Object app : category) {
                    Map<?, ?> a = (Map<?, ?>) app;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("app_id", a.get("id"));
                    m.put("title", a.get("name"));
                    m.put("url", a.get("url"));
                    m.put("icon", a.get("icon"));
                    m.put("app_type", a.get("app_type"));
                    market.add(m);
                }
            }
            return StandInServer.Reply.ok(market);
        }));
        server.route("*", "/rest/app/getAppBanner", request -> UserRoutes.withUser(store, request, user ->
                StandInServer.Reply.ok(new ArrayList<>())));
        server.route("*", "/rest/document/insertGuide", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> guide = new LinkedHashMap<>();
            guide.put("name", store.company.get("name").getAsString());
            guide.put("url", server.baseUrl() + "/standin/workbench/guide");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("joinGuide", guide);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("error", "false");
            answer.put("data", data);
            return StandInServer.Reply.json(answer);
        }));
        server.route("*", "/rest/app/getMobilepluginList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> plugins = new ArrayList<>();
            plugins.add(plugin("901", "85", "公告速览", 1, "", 1));
            JsonObject expense = store.app("h5.expense");
            if (expense != null) {
                plugins.add(plugin("902", "h5.expense", expense.get("name").getAsString() + "进度", 2,
                        server.baseUrl() + "/standin/workbench/h5.expense/index.html", 2));
            }
            String hash = Integer.toHexString(StandInServer.GSON.toJson(plugins).hashCode());
            boolean same = hash.equals(request.param("hash"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("ischange", same ? 0 : 1);
            bean.put("hash", hash);
            bean.put("ismobileplugin", 1);
            bean.put("mobilepluginlist", same ? new ArrayList<>() : plugins);
            bean.put("createpluginlist", new ArrayList<>());
            return StandInServer.Reply.ok(bean);
        }));
        server.route("POST", "/standin/workbench/navtab", request -> {
            JsonObject app = store.app(request.param("app_id"));
            if (app == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such app"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", app.get("id").getAsString());
            info.addProperty("name", app.get("name").getAsString());
            info.addProperty("app_type", "2");
            info.addProperty("url", server.baseUrl() + "/standin/workbench/" + app.get("id").getAsString() + "/index.html");
            JsonObject tab = new JsonObject();
            tab.addProperty("page", Integer.parseInt(request.param("page")));
            tab.addProperty("title", request.param("title"));
            tab.add("appinfo", info);
            synchronized (store.company) {
                store.company.getAsJsonArray("navbar").add(tab);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("POST", "/standin/workbench/mainpage", request -> {
            JsonObject app = request.param("app_id") == null ? null : store.app(request.param("app_id"));
            JsonObject page = new JsonObject();
            page.addProperty("appplatmtype", Integer.parseInt(request.param("appplatmtype")));
            page.addProperty("name", request.param("name") == null ? "" : request.param("name"));
            page.addProperty("url", app == null ? "" : server.baseUrl() + "/standin/workbench/" + app.get("id").getAsString() + "/index.html");
            synchronized (store.company) {
                store.company.add("main_page", page);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("POST", "/standin/workbench/portal", request -> {
            Map<String, Object> portal = new LinkedHashMap<>();
            synchronized (PORTALS) {
                portal.put("portalId", "portal" + (PORTALS.size() + 1));
                portal.put("name", request.param("name"));
                portal.put("thumbnail", "");
                PORTALS.add(portal);
            }
            return StandInServer.Reply.ok(portal);
        });
        server.route("GET", "/portal-manager/mobile/api/v1/workbench/portals", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (PORTALS) {
                String chosen = ACTIVE_PORTAL.get(user.get("id").getAsString());
                data.put("activeId", chosen != null ? chosen : PORTALS.isEmpty() ? "" : PORTALS.get(0).get("portalId"));
                data.put("type", "workbench");
                data.put("workbench", new ArrayList<>(PORTALS));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 200);
            reply.put("msg", "");
            reply.put("data", data);
            return StandInServer.Reply.json(reply);
        }));
        server.route("GET", "/portal-manager/mobile/api/v1/workbench/portals/active/*", request -> UserRoutes.withUser(store, request, user -> {
            String id = request.path.substring("/portal-manager/mobile/api/v1/workbench/portals/active/".length());
            synchronized (PORTALS) {
                if (PORTALS.stream().noneMatch(portal -> id.equals(portal.get("portalId")))) {
                    return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such portal"));
                }
                ACTIVE_PORTAL.put(user.get("id").getAsString(), id);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 200);
            return StandInServer.Reply.json(reply);
        }));
        server.route("GET", "/standin/workbench/*", request -> {
            String id = request.path.substring("/standin/workbench/".length()).split("/")[0];
            if ("guide".equals(id)) {
                String page = "<html><body><h1>" + store.company.get("name").getAsString() + "</h1></body></html>";
                return StandInServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject app = store.app(id);
            if (app == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such app"));
            }
            return StandInServer.Reply.bytes("text/html; charset=utf-8", app.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The user's apps of the two categories, with the user's choice of home apps and order. */
    private static List<List<Object>> apps(StandInServer server, Store store, JsonObject user) {
        Map<String, String[]> choice;
        synchronized (CHOICES) {
            choice = CHOICES.get(user.get("id").getAsString());
        }
        String qz = store.company.get("id").getAsString();
        List<Object> office = new ArrayList<>();
        int order = 0;
        for (String[] app : BUILT_IN) {
            office.add(app(qz, "1", app[0], app[1], "1", "", choice, order++));
        }
        List<Object> h5 = new ArrayList<>();
        for (JsonObject app : store.apps) {
            String id = app.get("id").getAsString();
            h5.add(app(qz, "2", id, app.get("name").getAsString(), "2",
                    server.baseUrl() + "/standin/workbench/" + id + "/index.html", choice, order++));
        }
        if (user.has("hhtCodes")) {   // a worker: the worker app, whose codes HhtRoutes serves
            Map<String, Object> hht = app(qz, "2", HhtRoutes.APP_ID, "Worker codes", "2", "", choice, order++);
            hht.put("isv_appid", "isv_openapp_hht");
            h5.add(hht);
        }
        List<List<Object>> apps = new ArrayList<>();
        apps.add(office);
        apps.add(h5);
        return apps;
    }

    private static Map<String, Object> category(String id, String name, int order, List<Object> apps) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("name", name);
        c.put("icon", "");
        c.put("mtime", "2026-01-01 00:00:00");
        c.put("display_order", String.valueOf(order));
        c.put("app_datas", apps);
        return c;
    }

    private static Map<String, Object> app(String qz, String classify, String id, String name, String type, String url,
                                           Map<String, String[]> choice, int order) {
        String[] chosen = choice == null ? null : choice.get(id);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("qz_id", qz);
        a.put("classify_id", classify);
        a.put("name", name);
        a.put("des", name);
        a.put("url", url);
        a.put("icon", "");
        a.put("power", "1");
        a.put("is_home", chosen == null ? (choice == null ? "1" : "0") : chosen[0]);
        a.put("is_new_first", "0"); // the company's setting: an app newly put on the home screen goes last
        a.put("mtime", "2026-01-01 00:00:00");
        a.put("display", "1");
        a.put("display_order", chosen == null ? order : parse(chosen[1], order));
        a.put("app_type", type);
        a.put("display_classify_order", order);
        a.put("packagetype", "");
        a.put("navShow", "1");
        return a;
    }

    private static Map<String, Object> plugin(String id, String appId, String name, int appType, String url, int order) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("appid", appId);
        p.put("name", name);
        p.put("showtype", 1);
        p.put("counturl", "");
        p.put("redirecturl", url);
        p.put("apptype", appType);
        p.put("updatetime", "2026-01-01 00:00:00");
        p.put("display_order", order);
        p.put("iconurl", "");
        p.put("iscountfromserver", 0);
        p.put("count", 0);
        p.put("open_appid", appId);
        p.put("appHideType", 0);
        return p;
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
