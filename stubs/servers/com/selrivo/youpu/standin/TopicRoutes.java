/*
 * Stand-in for the app's backend: topics (话题) created by TopicAddActivity (addtopic, which the app asks without the topic category), the topic
 * home's list (topic/getMoreTopic), the newest, hottest and own topics of TopicListFragment
 * (topic/getNewTopic, getHotTopic, getMyTopic) and the recommended banner (topic/getRecommendTopicList).
 */
package com.selrivo.youpu.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics live in memory, newest first, with the TopicInfo fields (id, name, desc, logo, feed_count,
 * read_count, key, host). addtopic takes name, desc and filepath, refuses an empty or taken name and
 * makes the signed-in user the host. The lists page by page and count; getNewTopic starts below key
 * (the creation time in ms) on later pages; getHotTopic answers all topics by feed count; getMyTopic the topics the
 * user hosts; getRecommendTopicList answers {"data":{"topicList":[..]}} of the recommended ones.
 */
final class TopicRoutes {
    private static final List<Map<String, Object>> TOPICS = new ArrayList<>();
    private static int nextId = 5001;

    private TopicRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (TOPICS) {
            TOPICS.clear();
            nextId = 5001;
        }
        server.route("*", "/rest/addtopic", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "a topic needs a name"));
            }
            synchronized (TOPICS) {
                for (Map<String, Object> topic : TOPICS) {
                    if (name.equals(topic.get("name"))) {
                        return StandInServer.Reply.json(StandInServer.Reply.error("409", "the topic exists"));
                    }
                }
                Map<String, Object> topic = new LinkedHashMap<>();
                topic.put("id", nextId++);
                topic.put("name", name);
                topic.put("desc", request.param("desc") == null ? "" : request.param("desc"));
                topic.put("logo", request.param("filepath") == null ? "" : request.param("filepath"));
                topic.put("feed_count", 0);
                topic.put("read_count", 0);
                topic.put("is_subject", 0);
                topic.put("is_recommend", 0);
                topic.put("key", String.valueOf(System.currentTimeMillis()));
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("id", user.get("id").getAsInt());
                host.put("name", user.get("name").getAsString());
                topic.put("host", host);
                TOPICS.add(0, topic);
                return StandInServer.Reply.ok(topic);
            }
        }));
        server.route("*", "/rest/topic/getMoreTopic", request -> UserRoutes.withUser(store, request,
                user -> StandInServer.Reply.ok(page(all(), request))));
        server.route("*", "/rest/topic/getNewTopic", request -> UserRoutes.withUser(store, request, user -> {
            // later pages start below the key of the last topic shown
            long below = parseLong(request.param("page"), 1) > 1 ? parseLong(request.param("key"), Long.MAX_VALUE) : Long.MAX_VALUE;
            int count = (int) parseLong(request.param("count"), 20);
            List<Map<String, Object>> older = new ArrayList<>();
            for (Map<String, Object> topic : all()) {
                if (older.size() < count && Long.parseLong((String) topic.get("key")) < below) {
                    older.add(topic);
                }
            }
            return StandInServer.Reply.ok(older);
        }));
        server.route("*", "/rest/topic/getHotTopic", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> hot = all();
            hot.sort(Comparator.comparingInt(topic -> -(int) topic.get("feed_count")));
            return StandInServer.Reply.ok(hot);
        }));
        server.route("*", "/rest/topic/getMyTopic", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> topic : all()) {
                if (user.get("id").getAsInt() == (int) ((Map<?, ?>) topic.get("host")).get("id")) {
                    mine.add(topic);
                }
            }
            return StandInServer.Reply.ok(page(mine, request));
        }));
        server.route("*", "/rest/topic/getRecommendTopicList", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> recommended = new ArrayList<>();
            for (Map<String, Object> topic : all()) {
                if ((int) topic.get("is_recommend") == 1) {
                    recommended.add(topic);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topicList", recommended);
            return StandInServer.Reply.ok(data);
        }));
    }

    static List<Map<String, Object>> all() {
        synchronized (TOPICS) {
            return new ArrayList<>(TOPICS);
        }
    }

    /** The page of list that page (1-based, absent for the first) and count name. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, StandInServer.Request request) {
        int count = (int) parseLong(request.param("count"), 20);
        int from = Math.min(list.size(), ((int) parseLong(request.param("page"), 1) - 1) * count);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    private static long parseLong(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
