/*
 * Stand-in for the app's backend: announcements (公告) of the workbench, the rest/affiche/* calls of
 * AnnounceApi, the detail call of AnnounceDetailActivity and the older list of AnnounceListActivity.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Announcements live in memory, newest first; the list starts with one welcome announcement of
 * the seed company. Lists answer {"data":{"list":[...]}} with the fields of Affiche (id, title,
 * pubdate (epoch seconds), classifyName, claasifyId, hasRead, hasSticky, status), paged by page / count.
 * addAffiche creates (aid 0) or updates an announcement, delAffiche removes it, stickAffiche sets
 * hasSticky (sticky), cancelAffiche recalls it (status 2), afficheFavList lists the starred ones,
 * searchList filters by title (searchkey, or keywords for favourites), getAnnounceInfoById answers the Announce fields at the
 * top level (title, dept_name, created, allowcomment, feed_id, announce_id), getAnnounceContentById.json
 * (id) its content as an HTML page (what the detail's WebView loads). The older list of
 * AnnounceListActivity answers bare JSON arrays: getAnnounceClassList the categories {id, name},
 * getAnnouncelist (cid: a category, 0 all) and searchAnnouncelist (keyword in the title) the published
 * announcements as AnnounceData {id, title, isTop, read, createTime in ms}, paged by page / count. checkMemberPerm lets
 * admins publish (isPublist 1), the org lists hold the seed company, the type lists two categories;
 * addAffiche keeps its status ("0" a draft, listed by getMyDraftAfficheList only). The signed-in user
 * comes from the token, as in UserRoutes.
 */
final class AnnounceRoutes {
    private static final List<Map<String, Object>> ANNOUNCES = new ArrayList<>();
    private static int nextId = 5001;

    private AnnounceRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (ANNOUNCES) {
            // each started server begins with the same single announcement
            ANNOUNCES.clear();
            nextId = 5001;
            add("欢迎使用" + store.company.get("name").getAsString(), "公司公告", "1", "Head Office", "", "1");
        }
        server.route("*", "/rest/affiche/checkMemberPerm", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("hierachical", 0);
            permission.put("isPublist", user.has("admin") && user.get("admin").getAsBoolean() ? 1 : 0);
            return StandInServer.Reply.ok(permission);
        }));
        server.route("*", "/rest/affiche/getAfficheOrgList", request -> UserRoutes.withUser(store, request, user -> StandInServer.Reply.ok(orgs(store))));
        server.route("*", "/rest/affiche/getPublishOrgList", request -> UserRoutes.withUser(store, request, user -> StandInServer.Reply.ok(orgs(store))));
        server.route("*", "/rest/affiche/getAfficheOrgClassTypeList", request -> UserRoutes.withUser(store, request, user -> StandInServer.Reply.ok(types())));
        server.route("*", "/rest/affiche/getMyAfficheTypeList", request -> UserRoutes.withUser(store, request, user -> StandInServer.Reply.ok(types())));
        server.route("*", "/rest/affiche/getMyDraftAfficheList", request -> UserRoutes.withUser(store, request,
                user -> list(request, user.get("id").getAsString(), false, "0")));
        server.route("*", "/rest/affiche/getOrgAfficheList", request -> UserRoutes.withUser(store, request, user -> list(request, null, false)));
        server.route("*", "/rest/affiche/getMyPublishAfficheList", request -> UserRoutes.withUser(store, request,
                user -> list(request, user.get("id").getAsString(), false)));
        server.route("*", "/rest/affiche/afficheFavList", request -> UserRoutes.withUser(store, request, user -> list(request, null, true)));
        server.route("*", "/rest/affiche/searchList", request -> UserRoutes.withUser(store, request, user -> list(request, null, false)));
        server.route("*", "/rest/affiche/getAnnounceClassList", request -> UserRoutes.withUser(store, request, user -> StandInServer.Reply.json(types())));
        StandInServer.Handler olderList = request -> UserRoutes.withUser(store, request, user -> {
            String cid = request.param("cid");
            String key = request.param("keyword");
            List<Object> matched = new ArrayList<>();
            synchronized (ANNOUNCES) {
                for (Map<String, Object> a : ANNOUNCES) {
                    if (!"0".equals(a.get("status")) && (cid == null || "0".equals(cid) || cid.equals(a.get("claasifyId")))
                            && (key == null || String.valueOf(a.get("title")).contains(key))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", a.get("id"));
                        item.put("title", a.get("title"));
                        item.put("isTop", a.get("hasSticky"));
                        item.put("read", Integer.valueOf(1).equals(a.get("hasRead")));
                        item.put("createTime", a.get("created"));
                        matched.add(item);
                    }
                }
            }
            int count = parseInt(request.param("count")) > 0 ? parseInt(request.param("count")) : 20;
            int from = Math.min(matched.size(), (Math.max(1, parseInt(request.param("page"))) - 1) * count);
            return StandInServer.Reply.json(matched.subList(from, Math.min(matched.size(), from + count)));
        });
        server.route("*", "/rest/affiche/getAnnouncelist", olderList);
        server.route("*", "/rest/affiche/searchAnnouncelist", olderList);
        server.route("*", "/rest/affiche/addAffiche", request -> UserRoutes.withUser(store, request, user -> {
            int aid = parseInt(request.param("aid"));
            Map<String, Object> announce;
            synchronized (ANNOUNCES) {
                announce = aid > 0 ? find(String.valueOf(aid)) : null;
                if (announce == null) {
                    JsonObject dept = store.department(user.get("deptId").getAsInt());
                    announce = add(request.param("title"), request.param("classify_name"), request.param("classify_id"),
                            request.param("deptname") != null ? request.param("deptname") : dept == null ? "" : dept.get("name").getAsString(),
                            user.get("id").getAsString(), request.param("allowcomment"));
                } else if (request.param("title") != null) {
                    announce.put("title", request.param("title"));
                }
                if (request.param("pubdate") != null) {
                    announce.put("pubdate", request.param("pubdate"));
                }
                if (request.param("status") != null) {
                    announce.put("status", request.param("status"));
                }
                announce.put("content", request.param("content") == null ? "" : request.param("content"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", announce.get("id"));
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/affiche/delAffiche", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (ANNOUNCES) {
                Map<String, Object> announce = find(request.param("aid"));
                if (announce == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such announce"));
                }
                ANNOUNCES.remove(announce);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/affiche/stickAffiche", request -> UserRoutes.withUser(store, request,
                user -> update(request.param("aid"), "hasSticky", request.param("sticky") != null ? request.param("sticky") : "1")));
        server.route("*", "/rest/affiche/cancelAffiche", request -> UserRoutes.withUser(store, request,
                user -> update(request.param("aid"), "status", "2")));
        server.route("*", "/rest/affiche/getAfficheDetail", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> announce;
            synchronized (ANNOUNCES) {
                announce = find(request.param("aid"));
            }
            return announce == null ? StandInServer.Reply.json(StandInServer.Reply.error("404", "no such announce"))
                    : StandInServer.Reply.ok(announce);
        }));
        server.route("GET", "/rest/affiche/getAnnounceContentById", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> announce;
            synchronized (ANNOUNCES) {
                announce = find(request.param("id"));
            }
            if (announce == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such announce"));
            }
            String page = "<html><body>" + announce.get("content") + "</body></html>";
            return StandInServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }));
        server.route("*", "/rest/affiche/getAnnounceInfoById", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> announce;
            synchronized (ANNOUNCES) {
                announce = find(request.param("id"));
                if (announce != null) {
                    announce.put("hasRead", 1);
                }
            }
            if (announce == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such announce"));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("error_code", "0");
            info.put("title", announce.get("title"));
            info.put("dept_name", announce.get("deptName"));
            info.put("created", announce.get("created"));
            info.put("allowcomment", announce.get("allowComment"));
            info.put("feed_id", announce.get("feedId"));
            info.put("announce_id", announce.get("id"));
            info.put("content", announce.get("content"));
            info.put("files", new ArrayList<>());
            return StandInServer.Reply.json(info);
        }));
    }

    private static Map<String, Object> add(String title, String classifyName, String classifyId, String deptName, String uid, String allowComment) {
        Map<String, Object> a = new LinkedHashMap<>();
        int id = nextId++;
        long now = System.currentTimeMillis();
        a.put("id", String.valueOf(id));
        a.put("title", title == null ? "" : title);
        a.put("pubdate", String.valueOf(now / 1000));
        a.put("classifyName", classifyName != null ? classifyName : typeName(classifyId));
        a.put("claasifyId", classifyId == null ? "1" : classifyId);
        a.put("hasRead", 0);
        a.put("hasSticky", "0");
        a.put("status", "1");
        a.put("deptName", deptName);
        a.put("uid", uid);
        a.put("created", now);
        a.put("allowComment", allowComment == null ? "1" : allowComment);
        a.put("feedId", id);
        a.put("content", "");
        a.put("fav", false);
        ANNOUNCES.add(0, a);
        return a;
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> a : ANNOUNCES) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static StandInServer.Reply update(String id, String key, Object value) {
        synchronized (ANNOUNCES) {
            Map<String, Object> announce = find(id);
            if (announce == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such announce"));
            }
            announce.put(key, value);
        }
        return StandInServer.Reply.ok(new LinkedHashMap<>());
    }

    /** The one org announcements are published in: the seed company. */
    private static List<Object> orgs(Store store) {
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("orgId", store.company.get("id").getAsString());
        org.put("orgName", store.company.get("name").getAsString());
        List<Object> orgs = new ArrayList<>();
        orgs.add(org);
        return orgs;
    }

    private static String typeName(String classifyId) {
        for (Object t : types()) {
            if (((Map<?, ?>) t).get("id").equals(classifyId)) {
                return (String) ((Map<?, ?>) t).get("name");
            }
        }
        return "";
    }

    /** The announcement categories (classify ids of the list), each open to publish in (power 1), without subtypes. */
    private static List<Object> types() {
        List<Object> types = new ArrayList<>();
        for (String[] t : new String[][]{{"1", "公司公告"}, {"2", "部门通知"}}) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("id", t[0]);
            type.put("name", t[1]);
            type.put("power", "1");
            type.put("isModel", 0);
            type.put("childCount", "0");
            types.add(type);
        }
        return types;
    }

    private static StandInServer.Reply list(StandInServer.Request request, String publisher, boolean favOnly) {
        return list(request, publisher, favOnly, null);
    }

    /**
     * One page of the announcements; publisher limits to one author, favOnly to starred ones; status
     * "0" lists drafts, else drafts are left out.
     */
    private static StandInServer.Reply list(StandInServer.Request request, String publisher, boolean favOnly, String status) {
        String classifyId = request.param("classify_id");
        String key = request.param("searchkey") != null ? request.param("searchkey") : request.param("keywords");
        int page = Math.max(1, parseInt(request.param("page")));
        int count = parseInt(request.param("count"));
        if (count <= 0) {
            count = 20;
        }
        List<Object> matched = new ArrayList<>();
        synchronized (ANNOUNCES) {
            for (Map<String, Object> a : ANNOUNCES) {
                if (publisher != null && !publisher.equals(a.get("uid"))) {
                    continue;
                }
                if (favOnly && !Boolean.TRUE.equals(a.get("fav"))) {
                    continue;
                }
                if ("0".equals(status) != "0".equals(a.get("status"))) {
                    continue;
                }
                if (classifyId != null && !classifyId.isEmpty() && !"-1".equals(classifyId) && !"0".equals(classifyId) && !classifyId.equals(a.get("claasifyId"))) {
                    continue;
                }
                if (key != null && !key.isEmpty() && !String.valueOf(a.get("title")).contains(key)) {
                    continue;
                }
                matched.add(new LinkedHashMap<>(a));
            }
        }
        int from = Math.min(matched.size(), (page - 1) * count);
        int to = Math.min(matched.size(), from + count);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(matched.subList(from, to)));
        data.put("total", matched.size());
        return StandInServer.Reply.ok(data);
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
