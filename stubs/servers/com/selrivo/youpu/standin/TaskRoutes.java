/*
 * Stand-in for the app's backend: tasks (任务) of TaskEditActivity (task/createOrEdit, sent by the send
 * queue as a multipart form), their detail (task/getDetail), log (task/getLog) and replies (task/reply).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tasks live in memory, newest first. createOrEdit without task_id creates a task of the signed-in
 * user (creator_id) and answers {"data":{"task_id":id}}; with task_id it updates that task, which
 * only its creator or director may do. A task has the CTask fields (title, task_desc, start_time,
 * end_time in epoch seconds, manager, joiner_list, knower_list, is_important, remind_*), each member
 * list from the seeded users named in director_id (else the creator) / join_ids / know_ids, and its
 * files: those uploaded with it (fids, add_fids) less those removed (del_fids), which getDetail
 * answers as attachs (Files: image, file). getDetail answers one task,
 * task/getList the tasks the user created or takes part in, getLog its log lines (name, content,
 * time) and reply adds a reply to the log.
 */
final class TaskRoutes {
    private static final List<Map<String, Object>> TASKS = new ArrayList<>();
    private static int nextId = 7001;

    private TaskRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (TASKS) {
            TASKS.clear();
            nextId = 7001;
        }
        server.route("*", "/rest/task/createOrEdit", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> task;
            synchronized (TASKS) {
                String id = request.param("task_id");
                if (id == null || id.isEmpty()) {
                    task = new LinkedHashMap<>();
                    task.put("id", String.valueOf(nextId++));
                    task.put("creator_id", user.get("id").getAsString());
                    task.put("log", new ArrayList<Object>());
                    TASKS.add(0, task);
                    log(task, user, "创建了任务");
                } else {
                    task = find(id);
                    if (task == null) {
                        return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such task"));
                    }
                    if (!mayEdit(task, user)) {
                        return StandInServer.Reply.json(StandInServer.Reply.error("403", "only the creator or director edits a task"));
                    }
                    log(task, user, "编辑了任务");
                }
                task.put("type_id", parseInt(request.param("type_id")));
                task.put("type", parseInt(request.param("type")));
                task.put("title", value(request.param("title")));
                task.put("task_desc", value(request.param("desc")));
                task.put("start_time", value(request.param("start_time")));
                task.put("end_time", value(request.param("end_time")));
                String director = request.param("director_id");
                // a task sent without a director is led by its creator
                task.put("director_id", director == null || director.isEmpty() ? task.get("creator_id") : director);
                task.put("manager", member(store, (String) task.get("director_id")));
                task.put("joiner_list", members(store, request.param("join_ids")));
                task.put("knower_list", members(store, request.param("know_ids")));
                task.put("is_important", value(request.param("is_important")));
                task.put("remind_type", value(request.param("remind_type")));
                task.put("remind_time", value(request.param("remind_time")));
                task.put("remind_unit", value(request.param("remind_unit")));
                // the files uploaded now (fids) or taken from a mail (add_fids) join those kept (all but del_fids)
                List<String> fids = new ArrayList<>(ids((String) task.get("fids")));
                fids.removeAll(ids(request.param("del_fids")));
                fids.addAll(ids(request.param("fids")));
                fids.addAll(ids(request.param("add_fids")));
                task.put("fids", String.join(",", fids));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("task_id", task.get("id"));
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/task/getDetail", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (TASKS) {
                Map<String, Object> task = find(request.param("task_id"));
                if (task == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such task"));
                }
                Map<String, Object> copy = new LinkedHashMap<>(task);
                copy.remove("log");
                copy.put("attachs", FeedRoutes.files(server, store, (String) task.get("fids")));
                return StandInServer.Reply.ok(copy);
            }
        }));
        server.route("*", "/rest/task/getList", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            synchronized (TASKS) {
                for (Map<String, Object> task : TASKS) {
                    if (involves(task, user.get("id").getAsString())) {
                        Map<String, Object> copy = new LinkedHashMap<>(task);
                        copy.remove("log");
                        list.add(copy);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/task/getLog", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (TASKS) {
                Map<String, Object> task = find(request.param("task_id"));
                return task == null ? StandInServer.Reply.json(StandInServer.Reply.error("404", "no such task"))
                        : StandInServer.Reply.ok(new ArrayList<>((List<?>) task.get("log")));
            }
        }));
        server.route("*", "/rest/task/reply", request -> UserRoutes.withUser(store, request, user -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "empty reply"));
            }
            synchronized (TASKS) {
                Map<String, Object> task = find(request.param("task_id"));
                if (task == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such task"));
                }
                log(task, user, content);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> task : TASKS) {
            if (task.get("id").equals(id)) {
                return task;
            }
        }
        return null;
    }

    private static boolean mayEdit(Map<String, Object> task, JsonObject user) {
        String id = user.get("id").getAsString();
        return id.equals(task.get("creator_id")) || id.equals(task.get("director_id"));
    }

    private static boolean involves(Map<String, Object> task, String userId) {
        if (userId.equals(task.get("creator_id")) || userId.equals(task.get("director_id"))) {
            return true;
        }
        for (String key : new String[]{"joiner_list", "knower_list"}) {
            for (Object m : (List<?>) task.get(key)) {
                if (String.valueOf(((Map<?, ?>) m).get("memberId")).equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> task, JsonObject user, String content) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("name", user.get("name").getAsString());
        line.put("content", content);
        line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        ((List<Object>) task.get("log")).add(line);
    }

    private static List<Object> members(Store store, String ids) {
        List<Object> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    Map<String, Object> m = member(store, id.trim());
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    private static Map<String, Object> member(Store store, String id) {
        JsonObject user = store.userById(parseInt(id));
        if (user == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", user.get("id").getAsInt());
        m.put("name", user.get("name").getAsString());
        m.put("mobile", user.get("mobile").getAsString());
        m.put("avatar", "");
        return m;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
