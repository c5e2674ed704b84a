/*
 * Stand-in for the app's backend: feeds (动态) with their replies, likes and shares, the feed
 * categories of the feed type screen, and the user's favourites (收藏): the aggregation/* and
 * feed/* calls of the feed package (FeedActivity, FeedDetailActivity, FeedOperateActivity's
 * PostFeedOrMemailJob, FeedSearchActivity, FeedContentView), TypeApi's calls (typelist, addtype, ...
 * directly under rest/), and FavoriteManager's (aggregation/favoriteList, addFavorite,
 * addFavoriteMult, delFavorite), the spaces two users share (qz/getSameQzList: the seed company,
 * all users being in it), and the transfer list's recent documents (WpsManager's
 * esn-online-document history).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feeds live in memory, newest first, with the fields of FeedData (id, type 15, content, qz_id,
 * muid, uname, created in epoch seconds, status 0, files, likeNum, replyNum, SNum, favNum) and per
 * request the reader's isLike / isFav. Lists page by max_id (ids below it) and count; the stream
 * (getFeedListInQZ24) lists a space's feeds (category totalMe: of the user categoryId when it is
 * one, else all; feedType: of the category categoryId, its pinned ones first; topic: those naming the
 * topic categoryId, #name# in their content); the favourites
 * list (getCrossSpaceFavoriteList) the reader's favourite feeds, paged by page. speech posts a new
 * feed (content, crossSpaceId, feedTypeId, lon/lat/address, fids of files uploaded by rest/filesys/uploadFile, the group of
 * its aggregation_range); share posts one that shares the feed of the form's unnamed field (its SFeed, sourceId
 * fromid or that feed), which getShareList lists among the feed's shares (SNum); a headline's share (ToutiaoRoutes)
 * carries its headLineTitle, headLineContent, headLineImage and headLineUrl; like and
 * favorite set (status 1) or clear (0) the reader's mark; reply adds a reply (fid, content,
 * parent prid) and deleteReply removes the reader's own (rid); praiseReply (opType 1, 0) marks a reply,
 * getReplyPraise answers the replies' praise state (deleted ones marked delete); search24 finds feeds by keyword (in any case).
 * Categories are kept per user (typelist, addtype, updatetype, delType, typesorte; typetop pins a
 * feed in one, or unpins it when type is 1, its pinned state). Favourites are kept per user with the fields of YYFavoriteList.Favorite
 * (favoriteId, favType by FavoriteManager.FavType's ordinals, content, objType, objId, extra,
 * created in seconds); a favourite feed is one of favType 1 whose objId is the feed's id, so
 * feed/favorite (whose extra is the feed) and delFavorite(feedId) change the same entry; favoriteList filters by favType
 * (0 all) and keyworkds (in any case). Recent documents (the online-document service of the transfer list:
 * history/paging by wd, PATCH history {"ids"} deletes) are seeded per user from seed.json's recentDocs,
 * answered in its envelope (code, message, data: a RecentDoc page).
 */
final class FeedRoutes {
    private static final List<Map<String, Object>> FEEDS = new ArrayList<>();
    /** feed id to its replies, oldest first */
    private static final Map<Integer, List<Map<String, Object>>> REPLIES = new LinkedHashMap<>();
    /** feed id to the ids of the users who like it, in order */
    private static final Map<Integer, Set<Integer>> LIKES = new LinkedHashMap<>();
    /** reply id to the ids of the users who praise it */
    private static final Map<Integer, Set<Integer>> PRAISES = new LinkedHashMap<>();
    /** user id to the user's categories, in their order */
    private static final Map<Integer, List<Map<String, Object>>> TYPES = new LinkedHashMap<>();
    /** user id to the user's favourites, newest first */
    private static final Map<Integer, List<Map<String, Object>>> FAVS = new LinkedHashMap<>();
    /** the recent documents of all users (memberId), newest first */
    private static final List<Map<String, Object>> RECENT = new ArrayList<>();
    private static int nextId = 9001;

    private FeedRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (FEEDS) {
            FEEDS.clear();
            REPLIES.clear();
            LIKES.clear();
            PRAISES.clear();
            TYPES.clear();
            FAVS.clear();
            RECENT.clear();
            nextId = 9001;
        }
        // the spaces two users share, which a colleague's feeds page shows as tabs (FeedActivity)
        server.route("*", "/rest/qz/getSameQzList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> shared = new ArrayList<>();
            if (store.userById(parseInt(request.param("member_id"))) != null && store.userById(parseInt(request.param("other_member_id"))) != null) {
                Map<String, Object> qz = new LinkedHashMap<>();
                qz.put("id", store.company.get("id").getAsInt());
                qz.put("name", store.company.get("name").getAsString());
                qz.put("shortName", store.company.get("name").getAsString());
                shared.add(qz);
            }
            return StandInServer.Reply.ok(shared);
        }));
        server.route("*", "/rest/aggregation/getCrossSpaceFavoriteList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> favs = new ArrayList<>();
            synchronized (FEEDS) {
                for (Map<String, Object> fav : favs(user)) {
                    Map<String, Object> f = "1".equals(fav.get("favType")) ? feed(parseInt((String) fav.get("objId"))) : null;
                    if (f != null) {
                        favs.add(view(f, user));
                    }
                }
            }
            return StandInServer.Reply.ok(paged(favs, request, 10));
        }));
        server.route("*", "/rest/aggregation/speech", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> f;
            synchronized (FEEDS) {
                f = addFeed(store, user, request.param("content"), request.param("crossSpaceId"), request.param("feedTypeId"));
                f.put("uKey", request.param("ukey"));
                if (request.param("address") != null) {
                    Map<String, Object> gps = new LinkedHashMap<>();
                    gps.put("lon", request.param("lon"));
                    gps.put("lat", request.param("lat"));
                    gps.put("address", request.param("address"));
                    f.put("signGps", gps);
                }
                if (request.param("fids") != null) {
                    f.put("files", files(server, store, request.param("fids")));
                }
                f.put("aggregation_range", request.param("aggregation_range"));
                JsonObject range = request.param("aggregation_range") == null ? new JsonObject()
                        : JsonParser.parseString(request.param("aggregation_range")).getAsJsonObject();
                if (range.has("group") && range.getAsJsonArray("group").size() > 0) {
                    f.put("gid", range.getAsJsonArray("group").get(0).getAsInt());
                }
            }
            return StandInServer.Reply.ok(view(f, user));
        }));
        server.route("*", "/rest/aggregation/detail", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> f = feed(parseInt(request.param("fid")));
                return f == null ? StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"))
                        : StandInServer.Reply.ok(view(f, user));
            }
        }));
        server.route("*", "/rest/aggregation/getLikeList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> likes = new ArrayList<>();
            synchronized (FEEDS) {
                List<Integer> ids = new ArrayList<>(likes(parseInt(request.param("fid"))));
                Collections.reverse(ids);
                // a page: the likes after likeId (the last one shown; 0 from the newest), at most count
                int after = parseInt(request.param("likeId"));
                ids = ids.subList(after == 0 ? 0 : ids.indexOf(after) + 1, ids.size());
                ids = ids.subList(0, Math.min(ids.size(), parseIntOr(request.param("count"), 100)));
                for (int id : ids) {
                    JsonObject u = store.userById(id);
                    Map<String, Object> like = new LinkedHashMap<>();
                    like.put("likeId", id);
                    like.put("memberId", id);
                    like.put("userName", u == null ? "" : u.get("name").getAsString());
                    like.put("avatar", "");
                    likes.add(like);
                }
            }
            return StandInServer.Reply.ok(likes);
        }));
        server.route("*", "/rest/aggregation/search24", request -> UserRoutes.withUser(store, request, user -> {
            String key = request.param("keyword");
            List<Object> found = new ArrayList<>();
            synchronized (FEEDS) {
                for (Map<String, Object> f : FEEDS) {
                    if (key != null && !key.isEmpty() && String.valueOf(f.get("content")).toLowerCase().contains(key.toLowerCase())) {
                        found.add(view(f, user));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lists", paged(found, request, 10));
            data.put("total", found.size());
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/feed/like", request -> UserRoutes.withUser(store, request, user -> mark(store, request, user, true)));
        server.route("*", "/rest/feed/favorite", request -> UserRoutes.withUser(store, request, user -> mark(store, request, user, false)));
        server.route("*", "/rest/feed/reply", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> r;
            synchronized (FEEDS) {
                Map<String, Object> f = feed(parseInt(request.param("fid")));
                if (f == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"));
                }
                r = job(user, request.param("content"), (String) f.get("qz_id"));
                r.put("type", 16);
                r.put("fid", f.get("id"));
                r.put("uid", user.get("id").getAsInt());
                r.put("prid", parseInt(request.param("prid")));
                r.put("praise", 0);
                r.put("praiseNum", 0);
                r.put("uKey", request.param("ukey"));
                replies((Integer) f.get("id")).add(r);
            }
            return StandInServer.Reply.ok(r);
        }));
        server.route("*", "/rest/feed/deleteReply", request -> UserRoutes.withUser(store, request, user -> {
            int rid = parseInt(request.param("rid"));
            synchronized (FEEDS) {
                for (List<Map<String, Object>> replies : REPLIES.values()) {
                    for (Map<String, Object> r : replies) {
                        if ((Integer) r.get("id") == rid) {
                            if ((Integer) r.get("muid") != user.get("id").getAsInt()) {
                                return StandInServer.Reply.json(StandInServer.Reply.error("403", "not your reply"));
                            }
                            replies.remove(r);
                            return StandInServer.Reply.ok(new LinkedHashMap<>());
                        }
                    }
                }
            }
            return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such reply"));
        }));
        server.route("*", "/rest/feed/getFeedReplyListInQz", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> page = new ArrayList<>();
            synchronized (FEEDS) {
                List<Map<String, Object>> replies = new ArrayList<>(replies(parseInt(request.param("fid"))));
                Collections.reverse(replies);
                int maxId = parseIntOr(request.param("max_id"), Integer.MAX_VALUE);
                int count = parseIntOr(request.param("count"), 10);
                for (Map<String, Object> r : replies) {
                    if ((Integer) r.get("id") < maxId && page.size() < count) {
                        page.add(new LinkedHashMap<>(r));
                    }
                }
            }
            return StandInServer.Reply.ok(page);
        }));
        server.route("*", "/rest/feed/praiseReply", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> r = reply(parseInt(request.param("rid")));
                if (r == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such reply"));
                }
                Set<Integer> praisers = PRAISES.computeIfAbsent((Integer) r.get("id"), k -> new LinkedHashSet<>());
                if ("0".equals(request.param("opType"))) {
                    praisers.remove(user.get("id").getAsInt());
                } else {
                    praisers.add(user.get("id").getAsInt());
                }
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/feed/getReplyPraise", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> states = new ArrayList<>();
            synchronized (FEEDS) {
                for (String rid : String.valueOf(request.param("rid")).split(",")) {
                    int id = parseInt(rid);
                    Set<Integer> praisers = PRAISES.getOrDefault(id, Collections.emptySet());
                    Map<String, Object> state = new LinkedHashMap<>();
                    state.put("id", id);
                    state.put("praise", praisers.contains(user.get("id").getAsInt()) ? 1 : 0);
                    state.put("praiseNum", praisers.size());
                    state.put("delete", reply(id) == null);
                    states.add(state);
                }
            }
            return StandInServer.Reply.ok(states);
        }));
        // share: a feed of the user (content, crossSpaceId) sharing the feed in the form's unnamed field, whose
        // source is fromid (the shared feed itself when 0)
        server.route("*", "/rest/feed/share", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> shared = feed(parseInt(request.param("")));
                if (shared == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"));
                }
                Map<String, Object> f = addFeed(store, user, request.param("content"), request.param("crossSpaceId"), null);
                f.put("SFeed", shared);
                f.put("shareId", shared.get("id")); // the row shows the shared feed (FeedContentView)
                f.put("sourceId", parseInt(request.param("fromid")) > 0 ? parseInt(request.param("fromid")) : shared.get("id"));
                return StandInServer.Reply.ok(view(f, user));
            }
        }));
        // the feeds that share the feed fid (ids below max_id, at most count), each as a FeedShareData: a bare
        // list, as FeedDetailActivity reads it
        server.route("*", "/rest/feed/getShareList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> shares = new ArrayList<>();
            synchronized (FEEDS) {
                int maxId = parseIntOr(request.param("max_id"), Integer.MAX_VALUE);
                for (Map<String, Object> f : sharesOf(parseInt(request.param("fid")))) {
                    if ((Integer) f.get("id") < maxId && shares.size() < parseIntOr(request.param("count"), 10)) {
                        Map<String, Object> share = new LinkedHashMap<>(f);
                        share.remove("SFeed");
                        share.put("fid", f.get("id"));
                        share.put("fromid", f.get("sourceId"));
                        shares.add(share);
                    }
                }
            }
            return StandInServer.Reply.json(shares);
        }));
        server.route("*", "/rest/feed/deleteFeed", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> f = feed(parseInt(request.param("fid")));
                if (f == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"));
                }
                FEEDS.remove(f);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        // categories
        server.route("*", "/rest/typelist", request -> UserRoutes.withUser(store, request, user -> types(user)));
        server.route("*", "/rest/addtype", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("id", String.valueOf(nextId++));
                type.put("title", request.param("title"));
                type.put("logo", "");
                typeList(user).add(type);
            }
            return types(user);
        }));
        server.route("*", "/rest/updatetype", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> type = type(user, request.param("feed_type_id"));
                if (type == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such type"));
                }
                type.put("title", request.param("title"));
            }
            return types(user);
        }));
        server.route("*", "/rest/delType", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> type = type(user, request.param("feed_type_id"));
                if (type == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such type"));
                }
                typeList(user).remove(type);
            }
            return types(user);
        }));
        server.route("*", "/rest/typesorte", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                List<Map<String, Object>> sorted = new ArrayList<>();
                for (JsonElement id : JsonParser.parseString(request.param("feed_type_ids")).getAsJsonArray()) {
                    Map<String, Object> type = type(user, id.getAsString());
                    if (type != null) {
                        sorted.add(type);
                    }
                }
                List<Map<String, Object>> types = typeList(user);
                types.removeAll(sorted);
                sorted.addAll(types);
                types.clear();
                types.addAll(sorted);
            }
            return types(user);
        }));
        server.route("*", "/rest/typetop", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> f = feed(parseInt(request.param("fid")));
                if (f == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"));
                }
                // type is the feed's pinned state as the reader sees it (FeedActivity sends isTop): the stand-in flips it
                int top = "1".equals(request.param("type")) ? 0 : 1;
                f.put("isTop", top);
                f.put("top", top);
            }
            return types(user);
        }));
        // my recent documents (the online-document service's history), newest first
        synchronized (FEEDS) {
            for (JsonObject doc : ContactsRoutes.seedList("recentDocs")) {
                Map<String, Object> d = StandInServer.GSON.fromJson(doc, Map.class);
                d.put("memberId", doc.get("memberId").getAsInt());
                RECENT.add(d);
            }
            RECENT.sort((a, b) -> Double.compare((Double) b.get("utime"), (Double) a.get("utime")));
        }
        server.route("GET", "/esn-online-document/rest/v1/history/paging", request -> UserRoutes.withUser(store, request, user -> {
            String key = request.param("wd");
            List<Object> found = new ArrayList<>();
            synchronized (FEEDS) {
                for (Map<String, Object> d : RECENT) {
                    if (d.get("memberId").equals(user.get("id").getAsInt())
                            && (key == null || key.isEmpty() || String.valueOf(d.get("fileName")).toLowerCase().contains(key.toLowerCase()))) {
                        found.add(d);
                    }
                }
            }
            int pageNo = Math.max(1, parseInt(request.param("pageNo")));
            int pageSize = parseIntOr(request.param("pageSize"), 20);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("memberId", user.get("id").getAsString());
            page.put("count", found.size());
            page.put("pageNo", pageNo);
            page.put("pageSize", pageSize);
            page.put("totalPages", (found.size() + pageSize - 1) / pageSize);
            page.put("hasNext", pageNo * pageSize < found.size());
            page.put("histories", new ArrayList<>(found.subList(Math.min(found.size(), (pageNo - 1) * pageSize), Math.min(found.size(), pageNo * pageSize))));
            return javaOk(page);
        }));
        server.route("PATCH", "/esn-online-document/rest/v1/history", request -> UserRoutes.withUser(store, request, user -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement id : request.json().getAsJsonArray("ids")) {
                ids.add(id.getAsString());
            }
            synchronized (FEEDS) {
                RECENT.removeIf(d -> d.get("memberId").equals(user.get("id").getAsInt()) && ids.contains(d.get("id")));
            }
            return javaOk("");
        }));
        // favourites
        server.route("*", "/rest/aggregation/favoriteList", request -> UserRoutes.withUser(store, request, user -> {
            int favType = parseInt(request.param("favType"));
            String key = request.param("keyworkds");
            List<Object> found = new ArrayList<>();
            synchronized (FEEDS) {
                for (Map<String, Object> fav : favs(user)) {
                    if (favType != 0 && !String.valueOf(favType).equals(fav.get("favType"))) {
                        continue;
                    }
                    if (key != null && !key.isEmpty() && !String.valueOf(fav.get("content")).toLowerCase().contains(key.toLowerCase())) {
                        continue;
                    }
                    found.add(new LinkedHashMap<>(fav));
                }
            }
            return StandInServer.Reply.ok(paged(found, request, 20));
        }));
        server.route("*", "/rest/aggregation/addFavorite", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                addFav(store, user, request.param("favMid"), request.param("content"), request.param("objType"),
                        request.param("objId"), request.param("favType"), request.param("extra"));
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/aggregation/addFavoriteMult", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                for (JsonElement e : JsonParser.parseString(request.param("favData")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    addFav(store, user, str(o, "favMid"), str(o, "content"), str(o, "objType"), str(o, "objId"), str(o, "favType"), str(o, "extra"));
                }
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/aggregation/delFavorite", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (FEEDS) {
                Map<String, Object> fav = request.param("id") != null ? favById(user, request.param("id")) : feedFav(user, parseInt(request.param("feedId")));
                if (fav == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such favorite"));
                }
                favs(user).remove(fav);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
    }

    /**
     * The stream (aggregation/getFeedListInQZ24, whose route VoteRoutes holds and hands to this for
     * all but votes): a space's feeds; category totalMe lists the user categoryId's when it is one,
     * else all; group those posted to the group categoryId (the group of aggregation_range); feedType those of the category categoryId, its pinned ones first;
     * topic those that name the topic categoryId.
     */
    static StandInServer.Reply feedList(Store store, StandInServer.Request request, JsonObject user) {
        String category = request.param("category");
        int categoryId = parseInt(request.param("categoryId"));
        boolean byType = "feedType".equals(category);
        boolean byGroup = "group".equals(category);
        String topic = "topic".equals(category) ? "#" + TopicRoutes.name(categoryId) + "#" : null;
        boolean byUser = !byType && !byGroup && topic == null && store.userById(categoryId) != null;
        List<Object> page = new ArrayList<>();
        synchronized (FEEDS) {
            List<Map<String, Object>> matched = new ArrayList<>();
            for (Map<String, Object> f : FEEDS) {
                if (!inSpace(f, request.param("crossSpaceId"))
                        || byType && !String.valueOf(categoryId).equals(f.get("feedTypeId"))
                        || byUser && (Integer) f.get("muid") != categoryId
                        || byGroup && !Integer.valueOf(categoryId).equals(f.get("gid"))
                        || topic != null && !String.valueOf(f.get("content")).contains(topic)) {
                    continue;
                }
                matched.add(f);
            }
            if (byType) {
                // pinned ones first, each group newest first
                List<Map<String, Object>> pinned = new ArrayList<>();
                for (Map<String, Object> f : matched) {
                    if (((Integer) f.get("isTop")) == 1) {
                        pinned.add(f);
                    }
                }
                matched.removeAll(pinned);
                matched.addAll(0, pinned);
            }
            int maxId = parseIntOr(request.param("max_id"), Integer.MAX_VALUE);
            int count = parseIntOr(request.param("count"), 10);
            for (Map<String, Object> f : matched) {
                if ((Integer) f.get("id") < maxId && page.size() < count) {
                    page.add(view(f, user));
                }
            }
        }
        return StandInServer.Reply.ok(page);
    }

    /** The feeds that name the topic (#name# in their content, as FeedOperateActivity writes it), newest first. */
    static List<Map<String, Object>> ofTopic(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (FEEDS) {
            for (Map<String, Object> f : FEEDS) {
                if (String.valueOf(f.get("content")).contains("#" + name + "#")) {
                    found.add(new LinkedHashMap<>(f));
                }
            }
        }
        return found;
    }

    /** Adds a feed of the user (newest first); for tests and for speech. */
    static Map<String, Object> addFeed(Store store, JsonObject user, String content, String spaceId, String typeId) {
        String qz = spaceId == null || spaceId.isEmpty() || "0".equals(spaceId) ? store.company.get("id").getAsString() : spaceId;
        Map<String, Object> f = job(user, content, qz);
        f.put("type", 15);
        f.put("feedTypeId", typeId == null || typeId.isEmpty() ? null : typeId);
        f.put("likeNum", 0);
        f.put("replyNum", 0);
        f.put("RNum", 0);
        f.put("SNum", 0);
        f.put("favNum", 0);
        JsonObject dept = store.department(user.get("deptId").getAsInt());
        f.put("deptname", dept == null ? "" : dept.get("name").getAsString());
        FEEDS.add(0, f);
        return f;
    }

    /**
     * Adds the user's feed sharing the headline item (toutiao/saveshare): the user's text (content, also as its
     * headline text, as FeedOperateActivity shows it) with the item's title, picture and link; the link takes the
     * reader's app code (ESN_CODE, which ESNUIRouter.getRealViewUrl fills). Answers it as the user reads it.
     */
    static Map<String, Object> shareHeadline(Store store, StandInServer.Request request, JsonObject user, JsonObject item) {
        synchronized (FEEDS) {
            Map<String, Object> f = addFeed(store, user, request.param("content"), request.param("crossSpaceId"), null);
            f.put("uKey", request.param("ukey"));
            f.put("recomid", item.get("id").getAsInt());
            f.put("headLineTitle", item.get("title").getAsString());
            f.put("headLineContent", f.get("content"));
            f.put("headLineImage", item.get("image").getAsString());
            String url = item.get("url").getAsString();
            f.put("headLineUrl", url + (url.contains("?") ? "&" : "?") + "code=ESN_CODE");
            return view(f, user);
        }
    }

    /** How many feeds share the headline item id. */
    static int headlineShares(int id) {
        int n = 0;
        synchronized (FEEDS) {
            for (Map<String, Object> f : FEEDS) {
                if (Integer.valueOf(id).equals(f.get("recomid"))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Map<String, Object> job(JsonObject user, String content, String qz) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", nextId++);
        j.put("content", content == null ? "" : content);
        j.put("qz_id", qz);
        j.put("muid", user.get("id").getAsInt());
        j.put("uname", user.get("name").getAsString());
        j.put("avatar", "");
        j.put("created", System.currentTimeMillis() / 1000);
        j.put("status", 0);
        j.put("isTop", 0);
        j.put("top", 0);
        return j;
    }

    /** The feed as the user reads it: counts from the store, the user's own like and favourite. */
    private static Map<String, Object> view(Map<String, Object> f, JsonObject user) {
        Map<String, Object> v = new LinkedHashMap<>(f);
        int id = (Integer) f.get("id");
        int me = user.get("id").getAsInt();
        v.put("likeNum", likes(id).size());
        v.put("isLike", likes(id).contains(me));
        v.put("replyNum", replies(id).size());
        v.put("RNum", replies(id).size());
        v.put("isFav", feedFav(user, id) != null);
        v.put("SNum", sharesOf(id).size());
        int favNum = 0;
        for (Integer uid : FAVS.keySet()) {
            for (Map<String, Object> fav : FAVS.get(uid)) {
                if ("1".equals(fav.get("favType")) && String.valueOf(id).equals(fav.get("objId"))) {
                    favNum++;
                }
            }
        }
        v.put("favNum", favNum);
        return v;
    }

    /** The stored feeds that share the feed id, newest first. */
    private static List<Map<String, Object>> sharesOf(int id) {
        List<Map<String, Object>> shares = new ArrayList<>();
        for (Map<String, Object> f : FEEDS) {
            if (f.get("SFeed") != null && ((Map<?, ?>) f.get("SFeed")).get("id").equals(id)) {
                shares.add(f);
            }
        }
        return shares;
    }

    /** like (or favorite): status 1 sets the reader's mark on the feed fid, 0 clears it. */
    private static StandInServer.Reply mark(Store store, StandInServer.Request request, JsonObject user, boolean like) {
        synchronized (FEEDS) {
            Map<String, Object> f = feed(parseInt(request.param("fid")));
            if (f == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such feed"));
            }
            int id = (Integer) f.get("id");
            boolean on = !"0".equals(request.param("status"));
            if (like) {
                if (on) {
                    likes(id).add(user.get("id").getAsInt());
                } else {
                    likes(id).remove(user.get("id").getAsInt());
                }
            } else {
                Map<String, Object> fav = feedFav(user, id);
                if (on && fav == null) {
                    addFav(store, user, String.valueOf(f.get("muid")), (String) f.get("content"), "15", String.valueOf(id), "1",
                            StandInServer.GSON.toJson(f));
                } else if (!on && fav != null) {
                    favs(user).remove(fav);
                }
            }
            return StandInServer.Reply.ok(view(f, user));
        }
    }

    private static void addFav(Store store, JsonObject user, String favMid, String content, String objType, String objId, String favType, String extra) {
        Map<String, Object> fav = new LinkedHashMap<>();
        int id = nextId++;
        fav.put("favoriteId", String.valueOf(id));
        JsonObject publisher = favMid == null ? null : store.userById(parseInt(favMid));
        fav.put("id", publisher == null ? "0" : favMid);
        fav.put("favMid", favMid == null ? "0" : favMid);
        fav.put("name", publisher == null ? "" : publisher.get("name").getAsString());
        fav.put("avatar", "");
        fav.put("favName", user.get("name").getAsString());
        fav.put("content", content == null ? "" : content);
        fav.put("objType", objType);
        fav.put("objId", objId);
        fav.put("favType", favType == null ? "6" : favType);
        fav.put("extra", extra);
        fav.put("created", System.currentTimeMillis() / 1000);
        favs(user).add(0, fav);
    }

    private static Map<String, Object> favById(JsonObject user, String id) {
        for (Map<String, Object> fav : favs(user)) {
            if (fav.get("favoriteId").equals(id)) {
                return fav;
            }
        }
        return null;
    }

    private static Map<String, Object> feedFav(JsonObject user, int feedId) {
        for (Map<String, Object> fav : favs(user)) {
            if ("1".equals(fav.get("favType")) && String.valueOf(feedId).equals(fav.get("objId"))) {
                return fav;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> favs(JsonObject user) {
        return FAVS.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>());
    }

    private static Map<String, Object> reply(int id) {
        for (List<Map<String, Object>> replies : REPLIES.values()) {
            for (Map<String, Object> r : replies) {
                if ((Integer) r.get("id") == id) {
                    return r;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> feed(int id) {
        for (Map<String, Object> f : FEEDS) {
            if ((Integer) f.get("id") == id) {
                return f;
            }
        }
        return null;
    }

    private static Set<Integer> likes(int feedId) {
        return LIKES.computeIfAbsent(feedId, k -> new LinkedHashSet<>());
    }

    private static List<Map<String, Object>> replies(int feedId) {
        return REPLIES.computeIfAbsent(feedId, k -> new ArrayList<>());
    }

    private static boolean inSpace(Map<String, Object> f, String spaceId) {
        return spaceId == null || spaceId.isEmpty() || "0".equals(spaceId) || spaceId.equals(f.get("qz_id"));
    }

    private static List<Map<String, Object>> typeList(JsonObject user) {
        return TYPES.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>());
    }

    private static Map<String, Object> type(JsonObject user, String id) {
        for (Map<String, Object> t : typeList(user)) {
            if (t.get("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static StandInServer.Reply types(JsonObject user) {
        List<Object> list = new ArrayList<>();
        synchronized (FEEDS) {
            for (Map<String, Object> t : typeList(user)) {
                list.add(new LinkedHashMap<>(t));
            }
        }
        return StandInServer.Reply.ok(list);
    }

    /** The uploaded files of the comma-separated fids, as a feed's files (images by name, else files). */
    static Map<String, Object> files(StandInServer server, Store store, String fids) {
        List<Object> images = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (String fid : fids.split(",")) {
            Store.StoredFile file = FileRoutes.uploaded(store, fid.trim());
            if (file == null) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", fid.trim());
            f.put("name", file.name);
            f.put("fileext", file.name.substring(file.name.lastIndexOf('.') + 1));
            f.put("filesize", file.data.length);
            f.put("filepath", server.baseUrl() + "/standin/files/" + file.id);
            // the phone sends every file as octet-stream: its name tells a picture
            (String.valueOf(java.net.URLConnection.guessContentTypeFromName(file.name)).startsWith("image/") ? images : others).add(f);
        }
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("image", images);
        files.put("file", others);
        return files;
    }

    /** The online-document service's envelope (JavaRespBean): code 200, message, data. */
    private static StandInServer.Reply javaOk(Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 200);
        env.put("message", "");
        env.put("data", data);
        return StandInServer.Reply.json(env);
    }

    private static List<Object> paged(List<Object> all, StandInServer.Request request, int defaultCount) {
        int page = Math.max(1, (int) parseDouble(request.param("page")));
        int count = parseIntOr(request.param("count"), defaultCount);
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        return parseIntOr(s, 0);
    }

    private static int parseIntOr(String s, int or) {
        try {
            return s == null || s.isEmpty() ? or : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return or;
        }
    }
}
