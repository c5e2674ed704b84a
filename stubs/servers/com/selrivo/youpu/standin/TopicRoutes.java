/*
 * Stand-in for the app's backend: topics (话题) created by TopicAddActivity (addtopic, which the app asks without the topic category), the topic
 * home's list (topic/getMoreTopic), the newest, hottest and own topics of TopicListFragment
 * (topic/getNewTopic, getHotTopic, getMyTopic), deleting one (deltopic), the recommended banner
 * (topic/getRecommendTopicList), a topic's detail, pictures and documents of TopicFeedFragment,
 * TopicPicActivity and TopicDocsActivity (getTopicDetail, getPicList, getDocList), following it
 * (changeFollow), editing it (editTopic), its host (exitOrApplyHost), and the subjects (专题) of
 * TopicSubjectFragment / TopicCreateActivity / DeleteSubjectActivity (getSubjectList, createSubject,
 * sortSubject, deleteSubject).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics live in memory, newest first, with the TopicInfo fields (id, name, desc, logo, feed_count,
 * read_count, key, host {muid, name, avatar}). addtopic takes name, desc and filepath, refuses an empty or taken name and
 * makes the signed-in user the host. The lists page by page and count; getNewTopic starts below key
 * (the creation time in ms) on later pages; getHotTopic answers all topics by feed count; getMyTopic the topics the
 * user hosts; getRecommendTopicList answers {"data":{"topicList":[..]}} of the recommended ones.
 * A topic's feeds are FeedRoutes' feeds that name it (#name# in their content, as FeedOperateActivity
 * writes it); its pictures and documents are those feeds' images and other files, each keyed by its
 * fid, paged below max_key by count ({fileList, delList}: feeds are not deleted here, so no file
 * leaves a topic). getTopicDetail (id, else name; error 7 for none) counts a read and answers the
 * topic with the reader's follow_status, speech_count (its feeds), fans_count (its followers),
 * files_count (its documents) and vote_count (0: addvote posts no vote to a topic). Only the host
 * or an admin edits (desc, filepath) or deletes a topic; exitOrApplyHost (exitOrApply 0) lets the
 * host quit, or (1) makes the user the host of a topic that has none. Subjects (is_subject 1) are
 * kept apart in their order: an admin creates one (its host), sortSubject (ids) orders them,
 * deleteSubject removes one (error 7 when it is gone).
 */
final class TopicRoutes {
    private static final List<Map<String, Object>> TOPICS = new ArrayList<>();
    private static final List<Map<String, Object>> SUBJECTS = new ArrayList<>();
    /** topic id to the ids of the users following it */
    private static final Map<Integer, Set<Integer>> FOLLOWERS = new HashMap<>();
    private static int nextId = 5001;

    private TopicRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (TOPICS) {
            TOPICS.clear();
            SUBJECTS.clear();
            FOLLOWERS.clear();
            nextId = 5001;
        }
        StandInServer.Handler create = request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name");
            boolean subject = request.path.endsWith("createSubject");
            if (name == null || name.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "a topic needs a name"));
            }
            if (subject && !admin(user)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("403", "only an admin creates a subject"));
            }
            synchronized (TOPICS) {
                for (Map<String, Object> topic : subject ? SUBJECTS : TOPICS) {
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
                topic.put("is_subject", subject ? 1 : 0);
                topic.put("is_recommend", 0);
                topic.put("key", String.valueOf(System.currentTimeMillis()));
                topic.put("host", host(user));
                if (subject) {
                    SUBJECTS.add(topic);
                } else {
                    TOPICS.add(0, topic);
                }
                return StandInServer.Reply.ok(topic);
            }
        });
        server.route("*", "/rest/addtopic", create);
        server.route("*", "/rest/topic/createSubject", create);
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
                if (hosts(topic, user)) {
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
        server.route("*", "/rest/topic/getTopicDetail", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> topic;
            synchronized (TOPICS) {
                topic = find(request.param("id"));
                for (Map<String, Object> t : topic == null ? concat() : new ArrayList<Map<String, Object>>()) {
                    if (t.get("name").equals(request.param("name"))) {
                        topic = t;
                    }
                }
                if (topic == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                topic.put("read_count", (int) topic.get("read_count") + 1);
                topic = new LinkedHashMap<>(topic);
            }
            String name = (String) topic.get("name");
            int feeds = FeedRoutes.ofTopic(name).size();
            Set<Integer> fans = followers((int) topic.get("id"));
            topic.put("feed_count", feeds);
            topic.put("speech_count", feeds);
            topic.put("follow_status", fans.contains(user.get("id").getAsInt()) ? 1 : 0);
            topic.put("fans_count", String.valueOf(fans.size()));
            topic.put("files_count", String.valueOf(files(name, "file").size()));
            topic.put("vote_count", "0");
            return StandInServer.Reply.ok(topic);
        }));
        StandInServer.Handler fileList = request -> UserRoutes.withUser(store, request, user -> {
            String name;
            synchronized (TOPICS) {
                Map<String, Object> topic = find(request.param("topic_id"));
                if (topic == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                name = (String) topic.get("name");
            }
            long below = parseLong(request.param("max_key"), Long.MAX_VALUE);
            int count = (int) parseLong(request.param("count"), 20);
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> file : files(name, request.path.endsWith("getPicList") ? "image" : "file")) {
                if (page.size() < count && Long.parseLong((String) file.get("key")) < below) {
                    page.add(file);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileList", page);
            data.put("delList", new ArrayList<>());
            return StandInServer.Reply.ok(data);
        });
        server.route("*", "/rest/topic/getPicList", fileList);
        server.route("*", "/rest/topic/getDocList", fileList);
        server.route("*", "/rest/topic/changeFollow", request -> UserRoutes.withUser(store, request, user -> {
            int state = (int) parseLong(request.param("followstate"), 0);
            synchronized (TOPICS) {
                Map<String, Object> topic = find(request.param("topic_id"));
                if (topic == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                Set<Integer> fans = FOLLOWERS.computeIfAbsent((int) topic.get("id"), k -> new HashSet<>());
                if (state == 1) {
                    fans.add(user.get("id").getAsInt());
                } else {
                    fans.remove(user.get("id").getAsInt());
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topicFollowStatus", state == 1 ? 1 : 0);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/topic/editTopic", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (TOPICS) {
                Map<String, Object> topic = find(request.param("id"));
                if (topic == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                if (!hosts(topic, user) && !admin(user)) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("403", "only the host or an admin edits a topic"));
                }
                if (request.param("desc") != null) {
                    topic.put("desc", request.param("desc"));
                }
                if (request.param("filepath") != null) {
                    topic.put("logo", request.param("filepath"));
                }
                return StandInServer.Reply.ok(new LinkedHashMap<>(topic));
            }
        }));
        StandInServer.Handler delete = request -> UserRoutes.withUser(store, request, user -> {
            boolean subject = request.path.endsWith("deleteSubject");
            synchronized (TOPICS) {
                Map<String, Object> topic = find(request.param(subject ? "id" : "topicId"));
                if (topic == null || (int) topic.get("is_subject") != (subject ? 1 : 0)) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                if (!hosts(topic, user) && !admin(user)) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("403", "only the host or an admin deletes a topic"));
                }
                (subject ? SUBJECTS : TOPICS).remove(topic);
                FOLLOWERS.remove((int) topic.get("id"));
            }
            return StandInServer.Reply.ok(new ArrayList<>());
        });
        server.route("*", "/rest/deltopic", delete);
        server.route("*", "/rest/topic/deleteSubject", delete);
        server.route("*", "/rest/topic/exitOrApplyHost", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (TOPICS) {
                Map<String, Object> topic = find(request.param("id"));
                if (topic == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("7", "the topic is gone"));
                }
                if ("0".equals(request.param("exitOrApply"))) {
                    if (!hosts(topic, user)) {
                        return StandInServer.Reply.json(StandInServer.Reply.error("403", "you are not the host"));
                    }
                    topic.remove("host");
                } else if (topic.get("host") != null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("409", "the topic has a host"));
                } else {
                    topic.put("host", host(user));
                }
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/topic/getSubjectList", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> subjects;
            synchronized (TOPICS) {
                subjects = all(SUBJECTS);
            }
            return StandInServer.Reply.ok(counted(subjects));
        }));
        server.route("*", "/rest/topic/sortSubject", request -> UserRoutes.withUser(store, request, user -> {
            if (!admin(user)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("403", "only an admin orders the subjects"));
            }
            List<String> ids = List.of(String.valueOf(request.param("ids")).split(","));
            synchronized (TOPICS) {
                // the subjects named come first in that order, any others after them
                SUBJECTS.sort(Comparator.comparingInt(s -> {
                    int at = ids.indexOf(String.valueOf(s.get("id")));
                    return at < 0 ? Integer.MAX_VALUE : at;
                }));
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
    }

    /** The topics (subjects apart), newest first, each with its feed count. */
    static List<Map<String, Object>> all() {
        List<Map<String, Object>> topics;
        synchronized (TOPICS) {
            topics = all(TOPICS);
        }
        return counted(topics);
    }

    /** The name of the topic or subject of that id, or null. */
    static String name(int id) {
        synchronized (TOPICS) {
            Map<String, Object> topic = find(String.valueOf(id));
            return topic == null ? null : (String) topic.get("name");
        }
    }

    private static List<Map<String, Object>> all(List<Map<String, Object>> list) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> topic : list) {
            copies.add(new LinkedHashMap<>(topic));
        }
        return copies;
    }

    /** Sets each copy's feed count (outside the topics' lock: FeedRoutes takes its own). */
    private static List<Map<String, Object>> counted(List<Map<String, Object>> copies) {
        for (Map<String, Object> topic : copies) {
            topic.put("feed_count", FeedRoutes.ofTopic((String) topic.get("name")).size());
        }
        return copies;
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> topic : concat()) {
            if (String.valueOf(topic.get("id")).equals(id)) {
                return topic;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> concat() {
        List<Map<String, Object>> both = new ArrayList<>(TOPICS);
        both.addAll(SUBJECTS);
        return both;
    }

    /** The topic's pictures ("image") or documents ("file"): its feeds' files, newest first, keyed by fid. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> files(String name, String kind) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (Map<String, Object> feed : FeedRoutes.ofTopic(name)) {
            Map<String, Object> attached = (Map<String, Object>) feed.get("files");
            for (Object f : attached == null ? new ArrayList<>() : (List<?>) attached.get(kind)) {
                Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) f);
                file.put("key", file.get("id"));
                files.add(file);
            }
        }
        files.sort(Comparator.comparingLong(f -> -Long.parseLong((String) f.get("key"))));
        return files;
    }

    private static Set<Integer> followers(int id) {
        synchronized (TOPICS) {
            return new HashSet<>(FOLLOWERS.getOrDefault(id, new HashSet<>()));
        }
    }

    private static Map<String, Object> host(JsonObject user) {
        Map<String, Object> host = new LinkedHashMap<>();
        host.put("muid", user.get("id").getAsInt());
        host.put("name", user.get("name").getAsString());
        host.put("avatar", "");
        return host;
    }

    private static boolean hosts(Map<String, Object> topic, JsonObject user) {
        Map<?, ?> host = (Map<?, ?>) topic.get("host");
        return host != null && user.get("id").getAsInt() == (int) host.get("muid");
    }

    private static boolean admin(JsonObject user) {
        return user.has("admin") && user.get("admin").getAsBoolean();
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
