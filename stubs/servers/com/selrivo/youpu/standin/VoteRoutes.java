/*
 * Stand-in for the app's backend: votes (投票) of AddVoteActivity (vote/addvote), the vote list of
 * VoteActivity (aggregation/getFeedListInQZ24 with type 65), a vote's detail (feed/getFeedInQzById, VoteDetailActivity), casting a vote (vote/vote, VoteOptionView)
 * and deleting one (aggregation/delete, VoteView).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Votes live in memory, newest first, each with a vote id (id) and a feed id (fid). addvote takes
 * title, remark, start_date / end_date ("yyyy-MM-dd HH:mm"), textOption (a JSON array of option
 * texts), is_checkbox, is_anonymity, aggregation_range ({"qz":[..]} for the whole company, else
 * member / organization ids) and sub_votes; it answers {"data":{"id":..,"feedId":..}}. The list
 * answers the Vote fields (fid, id, title, vote_des, is_checkbox, start_time, end_time in epoch
 * seconds, the creator's muid, uname, avatar and the time created (seconds), iscreator, isjoined, isover (1 ended, 2 not begun), vote_total, joinNum, optionlist [{id, option_value, option_num}]) of the votes
 * whose range holds the user, paged by max_id (fids below it) and count; getFeedInQzById answers one of them by fid. vote records one ballot a
 * user (a second one is refused) and answers the vote; only its creator may delete a vote.
 */
final class VoteRoutes {
    private static final List<Map<String, Object>> VOTES = new ArrayList<>();
    private static int nextId = 9001;
    private static int nextOption = 1;

    private VoteRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (VOTES) {
            VOTES.clear();
            nextId = 9001;
            nextOption = 1;
        }
        server.route("*", "/rest/vote/addvote", request -> UserRoutes.withUser(store, request, user -> {
            String title = request.param("title");
            JsonArray options = array(request.param("textOption"));
            if (title == null || title.trim().isEmpty() || options.size() < 2) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "a vote needs a title and two options"));
            }
            Map<String, Object> vote;
            synchronized (VOTES) {
                vote = vote(user, title, request.param("remark"), options, request.param("is_checkbox"),
                        request.param("start_date"), request.param("end_date"));
                vote.put("is_anonymity", request.param("is_anonymity"));
                vote.put("range", request.param("aggregation_range") == null ? "{}" : request.param("aggregation_range"));
                List<Object> subs = new ArrayList<>();
                for (JsonElement e : array(request.param("sub_votes"))) {
                    JsonObject sub = e.getAsJsonObject();
                    subs.add(vote(user, sub.get("title").getAsString(), sub.has("remark") ? sub.get("remark").getAsString() : "",
                            sub.getAsJsonArray("textOption"), sub.has("is_checkbox") ? sub.get("is_checkbox").getAsString() : "0",
                            request.param("start_date"), request.param("end_date")));
                }
                vote.put("sub_votes", subs);
                VOTES.add(0, vote);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", String.valueOf(vote.get("id")));
            data.put("feedId", String.valueOf(vote.get("fid")));
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/aggregation/getFeedListInQZ24", request -> UserRoutes.withUser(store, request, user -> {
            if (!"65".equals(request.param("type"))) {
                return FeedRoutes.feedList(store, request, user);
            }
            int maxId = parseInt(request.param("max_id"), Integer.MAX_VALUE);
            int count = parseInt(request.param("count"), 20);
            List<Object> list = new ArrayList<>();
            synchronized (VOTES) {
                for (Map<String, Object> vote : VOTES) {
                    if (list.size() < count && (int) vote.get("fid") < maxId && inRange(store, vote, user)) {
                        list.add(view(vote, user));
                    }
                }
            }
            return StandInServer.Reply.ok(list);
        }));
        server.route("*", "/rest/feed/getFeedInQzById", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (VOTES) {
                Map<String, Object> vote = findBy("fid", parseInt(request.param("fid"), -1));
                if (vote == null || !inRange(store, vote, user)) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such vote"));
                }
                return StandInServer.Reply.ok(view(vote, user));
            }
        }));
        server.route("*", "/rest/vote/vote", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (VOTES) {
                Map<String, Object> vote = findBy("id", parseInt(request.param("vote_id"), -1));
                if (vote == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such vote"));
                }
                @SuppressWarnings("unchecked")
                Set<String> voters = (Set<String>) vote.get("voters");
                if (!voters.add(user.get("id").getAsString())) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("409", "already voted"));
                }
                Set<String> chosen = new HashSet<>();
                for (String o : String.valueOf(request.param("options")).split(",")) {
                    chosen.add(o.trim());
                }
                for (Object o : (List<?>) vote.get("options")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> option = (Map<String, Object>) o;
                    if (chosen.contains(option.get("id"))) {
                        option.put("option_num", String.valueOf(Integer.parseInt((String) option.get("option_num")) + 1));
                        vote.put("vote_total", (int) vote.get("vote_total") + 1);
                    }
                }
                return StandInServer.Reply.ok(view(vote, user));
            }
        }));
        server.route("*", "/rest/aggregation/delete", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (VOTES) {
                Map<String, Object> vote = findBy("fid", parseInt(request.param("fid"), -1));
                if (vote == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such vote"));
                }
                if (!user.get("id").getAsString().equals(vote.get("creator_id"))) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("403", "only the creator deletes a vote"));
                }
                VOTES.remove(vote);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
    }

    private static Map<String, Object> vote(JsonObject user, String title, String remark, JsonArray texts, String checkbox,
                                            String start, String end) {
        Map<String, Object> vote = new LinkedHashMap<>();
        int id = nextId++;
        vote.put("id", id);
        vote.put("fid", id + 10000);
        vote.put("creator_id", user.get("id").getAsString());
        vote.put("uname", user.get("name").getAsString());
        vote.put("created", System.currentTimeMillis() / 1000);
        vote.put("title", title);
        vote.put("vote_des", remark == null ? "" : remark);
        vote.put("is_checkbox", checkbox == null ? "0" : checkbox);
        vote.put("start_time", seconds(start));
        vote.put("end_time", seconds(end));
        vote.put("vote_total", 0);
        vote.put("voters", new HashSet<String>());
        List<Object> options = new ArrayList<>();
        for (JsonElement t : texts) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", String.valueOf(nextOption++));
            option.put("option_value", t.getAsString());
            option.put("option_num", "0");
            options.add(option);
        }
        vote.put("options", options);
        return vote;
    }

    /** A vote as the user sees it. */
    private static Map<String, Object> view(Map<String, Object> vote, JsonObject user) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"fid", "id", "title", "vote_des", "is_checkbox", "start_time", "end_time", "uname", "created"}) {
            v.put(key, vote.get(key));
        }
        v.put("muid", vote.get("creator_id"));
        v.put("avatar", "");
        String uid = user.get("id").getAsString();
        v.put("iscreator", uid.equals(vote.get("creator_id")) ? "1" : "0");
        v.put("isjoined", ((Set<?>) vote.get("voters")).contains(uid) ? "1" : "0");
        long now = System.currentTimeMillis() / 1000;
        v.put("isover", now >= Long.parseLong((String) vote.get("end_time")) ? "1" : now < Long.parseLong((String) vote.get("start_time")) ? "2" : "0");
        v.put("vote_total", String.valueOf(vote.get("vote_total")));
        v.put("joinNum", String.valueOf(((Set<?>) vote.get("voters")).size()));
        v.put("user_total", String.valueOf(((Set<?>) vote.get("voters")).size()));
        v.put("optionlist", new ArrayList<>((List<?>) vote.get("options")));
        List<Object> subs = new ArrayList<>();
        if (vote.get("sub_votes") != null) {
            for (Object sub : (List<?>) vote.get("sub_votes")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) sub;
                subs.add(view(s, user));
            }
        }
        v.put("sub_votes", subs);
        return v;
    }

    /** The whole company ("qz"), or the user named in "member", or the user's department in "organization". */
    private static boolean inRange(Store store, Map<String, Object> vote, JsonObject user) {
        if (user.get("id").getAsString().equals(vote.get("creator_id"))) {
            return true;
        }
        JsonElement e = JsonParser.parseString(String.valueOf(vote.get("range")));
        JsonObject range = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        if (range.has("qz") && range.getAsJsonArray("qz").contains(store.company.get("id"))) {
            return true;
        }
        if (range.has("member") && range.getAsJsonArray("member").contains(user.get("id"))) {
            return true;
        }
        return range.has("organization") && range.getAsJsonArray("organization").contains(user.get("deptId"));
    }

    private static Map<String, Object> findBy(String key, int value) {
        for (Map<String, Object> vote : VOTES) {
            if ((int) vote.get(key) == value) {
                return vote;
            }
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm" as epoch seconds (now when missing or malformed), as VoteView reads the times. */
    private static String seconds(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    private static JsonArray array(String json) {
        if (json == null || json.isEmpty()) {
            return new JsonArray();
        }
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
