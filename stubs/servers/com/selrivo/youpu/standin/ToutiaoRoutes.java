/*
 * Stand-in for the app's backend: headline news (头条) of ToutiaoActivity: the channels
 * (toutiao/getsubclasses), a channel's news (toutiao/getdatalist) and today's picks
 * (toutiao/getrecommendlist), from the seed's "channels" and "news"; the channels a user subscribes
 * to (toutiao/getunsubclasses, toutiao/savesubclasses) of SubscribeFragment; a news item's share count
 * (toutiao/getsingleitemnum) and its share to the feed stream (toutiao/saveshare).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channels answer the ChannelItem fields (id, name) in seed order. getdatalist answers the news of
 * classid, newest (highest id) first, below maxitemid when it is above 0, at most count; getrecommendlist
 * the news marked recommend, page by page. A news item has the Items fields (id, title, url, site,
 * image, updatetime, content).
 * Each user subscribes to every channel until he saves his own choice: savesubclasses (class_ids,
 * comma-separated, in his order) keeps it; getsubclasses answers the subscribed channels in that
 * order, getunsubclasses the others in seed order.
 * getsingleitemnum answers the item recomid's sharenum (the feeds sharing it) with collectnum and is_collect 0;
 * saveshare (recomid, content, crossSpaceId) adds the user's feed sharing it (FeedRoutes.shareHeadline).
 */
final class ToutiaoRoutes {
    private ToutiaoRoutes() {
    }

    static void register(StandInServer server, Store store) {
        List<JsonObject> channels = ContactsRoutes.seedList("channels");
        List<JsonObject> news = ContactsRoutes.seedList("news");
        news.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        Map<String, List<String>> subscribed = new ConcurrentHashMap<>();
        server.route("*", "/rest/toutiao/getsubclasses", request -> UserRoutes.withUser(store, request, user -> {
            List<String> ids = subscribed.get(user.get("id").getAsString());
            if (ids == null) {
                return StandInServer.Reply.ok(channels);
            }
            List<JsonObject> mine = new ArrayList<>();
            for (String id : ids) {
                for (JsonObject channel : channels) {
                    if (channel.get("id").getAsString().equals(id)) {
                        mine.add(channel);
                    }
                }
            }
            return StandInServer.Reply.ok(mine);
        }));
        server.route("*", "/rest/toutiao/getunsubclasses", request -> UserRoutes.withUser(store, request, user -> {
            List<String> ids = subscribed.get(user.get("id").getAsString());
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject channel : channels) {
                if (ids != null && !ids.contains(channel.get("id").getAsString())) {
                    others.add(channel);
                }
            }
            return StandInServer.Reply.ok(others);
        }));
        server.route("*", "/rest/toutiao/savesubclasses", request -> UserRoutes.withUser(store, request, user -> {
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(request.param("class_ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            subscribed.put(user.get("id").getAsString(), ids);
            return StandInServer.Reply.ok(ids);
        }));
        server.route("*", "/rest/toutiao/getdatalist", request -> UserRoutes.withUser(store, request, user -> {
            int classId = parseInt(request.param("classid"), -1);
            int below = parseInt(request.param("maxitemid"), 0);
            int count = parseInt(request.param("count"), 20);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject item : news) {
                int id = item.get("id").getAsInt();
                if (page.size() < count && item.get("classid").getAsInt() == classId && (below <= 0 || id < below)) {
                    page.add(item);
                }
            }
            return StandInServer.Reply.ok(page);
        }));
        server.route("*", "/rest/toutiao/getrecommendlist", request -> UserRoutes.withUser(store, request, user -> {
            int count = parseInt(request.param("count"), 20);
            int skip = (parseInt(request.param("page"), 1) - 1) * count;
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject item : news) {
                if (item.has("recommend") && item.get("recommend").getAsBoolean() && skip-- <= 0 && page.size() < count) {
                    page.add(item);
                }
            }
            return StandInServer.Reply.ok(page);
        }));
        // the item recomid's counts for its menu (NewsAdapter): its shares; nothing is collected here
        server.route("*", "/rest/toutiao/getsingleitemnum", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject item = item(news, request.param("recomid"));
            if (item == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such headline"));
            }
            Map<String, Object> nums = new LinkedHashMap<>();
            nums.put("id", item.get("id").getAsInt());
            nums.put("sharenum", String.valueOf(FeedRoutes.headlineShares(item.get("id").getAsInt())));
            nums.put("collectnum", "0");
            nums.put("is_collect", "0");
            return StandInServer.Reply.ok(nums);
        }));
        // shares the item recomid to the stream with the user's text (FeedOperateActivity's mode 8)
        server.route("*", "/rest/toutiao/saveshare", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject item = item(news, request.param("recomid"));
            return item == null ? StandInServer.Reply.json(StandInServer.Reply.error("404", "no such headline"))
                    : StandInServer.Reply.ok(FeedRoutes.shareHeadline(store, request, user, item));
        }));
    }

    private static JsonObject item(List<JsonObject> news, String id) {
        for (JsonObject item : news) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
