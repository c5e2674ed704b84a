/*
 * Stand-in for the app's backend: schedules (日程) of ScheduleApi and ScheduleManager, the
 * schedule/api/v1/* calls (create, update, detail, delete, time range lists, invitations and
 * their replies, search, the user's settings and work/rest days).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers use the Java service envelope {"code":200,"message":"","data":...}; the user comes from
 * the access token (access_token or the accessToken header), as in UserRoutes.
 * A schedule is kept with its creator (memberId), its time in seconds (startTime, endTime, as the
 * app sends them), title, address, content, allDay, and its members with their answers (status 0
 * waiting, 1 accepted, 2 refused). Each user sees the schedules they created or are invited to:
 * timeRange/schedule lists those overlapping [startTimestamp, endTimestamp] by day ("calendar"),
 * modified/schedule all of them, invite/unsolved/* the ones the user has not answered,
 * invite/accept and invite/reject record the user's answer, which the creator sees in the
 * detail's "part". view/search/schedule filters by title (keywords). Comments: see comments().
 * POST user/setting (JSON configKey, configContent) keeps one setting of the user: show_schedule
 * (0 or 1) or country_code (a code of the holiday countries); user/setting/list answers them as
 * {"setting":{"show_schedule":n,"country_code":{"code","title"}}} (show_schedule 0 until set).
 * country/code/list lists the holiday countries ({"countryCodeList":[{"code","title"}]}).
 * sync/type/list lists what the calendar takes in from other apps (agendaSyncTypeList: id, title,
 * status 1 on, 0 off; all off at first); POST sync/type/setting (JSON {"agendaSyncType":{id: status}})
 * keeps the user's choice.
 * Shares of a user's calendar: POST share/add/users and share/remove/to/users (JSON inviteIds) add
 * and remove the colleagues the user shares with, share/remove/from/users stops the given users'
 * shares to the user; share/to/users lists whom the user shares with and share/from/users who
 * shares with the user ({"memberList":[{"memberId","name","avatar","type"}]}).
 * The start-up batch's schedule event (ShellMoreRoutes.pushBatchEvents): see batchEvent().
 * GET /standin/schedules lists the schedules as kept (sid, title, startTime, and currentDay as the app sent it).
 */
final class ScheduleRoutes {
    private static final String BASE = "/schedule/api/v1/";
    private static final List<Map<String, Object>> SCHEDULES = new ArrayList<>();
    private static int nextId = 7001;
    private static int nextCommentId = 1;
    /** the countries whose holidays the calendar can show: code, title */
    /** what the calendar can take in from other apps: id, title */
    private static final String[][] SYNC_TYPES = {{"1", "任务"}, {"2", "会议"}};
    /** user id to that user's sync choices (sync type id to status) */
    private static final Map<Integer, Map<String, Integer>> SYNCS = new LinkedHashMap<>();
    /** user id to the ids of the colleagues that user shares the calendar with, in order */
    private static final Map<Integer, List<Integer>> SHARES = new LinkedHashMap<>();
    private static final String[][] COUNTRIES = {{"CN", "中国"}, {"HK", "中国香港"}, {"JP", "日本"}, {"SG", "新加坡"}, {"US", "美国"}};
    /** user id to that user's schedule settings (configKey to configContent) */
    private static final Map<Integer, Map<String, String>> SETTINGS = new LinkedHashMap<>();
    /** user id to when (seconds) a schedule the user sees was last created, changed or deleted */
    private static final Map<Integer, Long> CHANGED = new LinkedHashMap<>();

    private ScheduleRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (SCHEDULES) {
            SCHEDULES.clear();
            nextId = 7001;
            nextCommentId = 1;
            SETTINGS.clear();
            SYNCS.clear();
            SHARES.clear();
            CHANGED.clear();
        }
        server.route("POST", BASE + "view/schedule", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> schedule;
            synchronized (SCHEDULES) {
                schedule = new LinkedHashMap<>();
                schedule.put("sid", nextId++);
                schedule.put("memberId", user.get("id").getAsInt());
                schedule.put("userName", user.get("name").getAsString());
                schedule.put("members", new LinkedHashMap<Integer, Integer>());
                fill(schedule, request.json());
                SCHEDULES.add(schedule);
                changed(schedule);
            }
            return ok(created(schedule));
        }));
        server.route("GET", "/standin/schedules", request -> {
            List<Object> kept = new ArrayList<>();
            synchronized (SCHEDULES) {
                for (Map<String, Object> schedule : SCHEDULES) {
                    Map<String, Object> one = new LinkedHashMap<>();
                    for (String key : new String[]{"sid", "title", "startTime", "currentDay"}) {
                        one.put(key, schedule.get(key));
                    }
                    kept.add(one);
                }
            }
            return StandInServer.Reply.json(kept);
        });
        server.route("*", BASE + "view/schedule/*", request -> UserRoutes.withUser(store, request, user -> {
            String rest = request.path.substring((BASE + "view/schedule/").length());
            if ("total".equals(rest)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("scheduleTotal", visible(user).size());
                return ok(data);
            }
            synchronized (SCHEDULES) {
                Map<String, Object> schedule = find(parseInt(rest));
                if (schedule == null || !sees(schedule, user)) {
                    return fail(404, "no such schedule");
                }
                if ("PUT".equalsIgnoreCase(request.method)) {
                    if ((Integer) schedule.get("memberId") != user.get("id").getAsInt()) {
                        return fail(403, "only the creator edits a schedule");
                    }
                    fill(schedule, request.json());
                    changed(schedule);
                    return ok(created(schedule));
                }
                if ("DELETE".equalsIgnoreCase(request.method)) {
                    if ((Integer) schedule.get("memberId") != user.get("id").getAsInt()) {
                        return fail(403, "only the creator deletes a schedule");
                    }
                    SCHEDULES.remove(schedule);
                    changed(schedule);
                    return ok(null);
                }
                return ok(view(store, schedule, user));
            }
        }));
        server.route("*", BASE + "comment/*", request -> UserRoutes.withUser(store, request, user -> comments(request, user)));
        server.route("*", BASE + "view/timeRange/schedule", request -> UserRoutes.withUser(store, request, user -> {
            long from = parseLong(request.param("startTimestamp"));
            long to = parseLong(request.param("endTimestamp"));
            String member = request.param("memberId");
            JsonObject owner = member == null ? user : store.userById(parseInt(member));
            Map<String, List<Object>> calendar = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (Map<String, Object> schedule : visible(owner == null ? user : owner)) {
                if ((Long) schedule.get("endTime") >= from && (Long) schedule.get("startTime") <= to) {
                    calendar.computeIfAbsent(day.format(new Date((Long) schedule.get("startTime") * 1000)), k -> new ArrayList<>())
                            .add(view(store, schedule, owner == null ? user : owner));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("calendar", calendar);
            data.put("rule", new ArrayList<>());
            return ok(data);
        }));
        server.route("*", BASE + "view/modified/schedule", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> schedule : visible(user)) {
                list.add(view(store, schedule, user));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", list.size());
            data.put("lastModifyTimestamp", System.currentTimeMillis() / 1000);
            data.put("schedules", list);
            data.put("deletedSchedules", new ArrayList<>());
            data.put("rules", new ArrayList<>());
            data.put("deletedRules", new ArrayList<>());
            return ok(data);
        }));
        server.route("*", BASE + "view/timeRange/attends", request -> UserRoutes.withUser(store, request, user -> ok(new LinkedHashMap<>())));
        server.route("*", BASE + "view/timeRange/holidays", request -> UserRoutes.withUser(store, request, user -> ok(new LinkedHashMap<>())));
        server.route("*", BASE + "user/setting/list", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> setting = new LinkedHashMap<>();
            synchronized (SETTINGS) {
                Map<String, String> mine = SETTINGS.getOrDefault(user.get("id").getAsInt(), new LinkedHashMap<>());
                setting.put("show_schedule", parseInt(mine.get("show_schedule")));
                for (String[] country : COUNTRIES) {
                    if (country[0].equals(mine.get("country_code"))) {
                        setting.put("country_code", country(country));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("setting", setting);
            return ok(data);
        }));
        server.route("*", BASE + "sync/type/list", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            synchronized (SETTINGS) {
                Map<String, Integer> mine = SYNCS.getOrDefault(user.get("id").getAsInt(), new LinkedHashMap<>());
                for (String[] type : SYNC_TYPES) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", type[0]);
                    item.put("title", type[1]);
                    item.put("status", mine.getOrDefault(type[0], 0));
                    list.add(item);
                }
            }
            return ok(Collections.singletonMap("agendaSyncTypeList", list));
        }));
        server.route("POST", BASE + "sync/type/setting", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject body = request.json();
            if (!body.has("agendaSyncType") || !body.get("agendaSyncType").isJsonObject()) {
                return fail(400, "agendaSyncType is required");
            }
            synchronized (SETTINGS) {
                Map<String, Integer> mine = SYNCS.computeIfAbsent(user.get("id").getAsInt(), id -> new LinkedHashMap<>());
                for (Map.Entry<String, JsonElement> choice : body.getAsJsonObject("agendaSyncType").entrySet()) {
                    for (String[] type : SYNC_TYPES) {
                        if (type[0].equals(choice.getKey())) {
                            mine.put(type[0], choice.getValue().getAsInt() == 1 ? 1 : 0);
                        }
                    }
                }
            }
            return ok(null);
        }));
        server.route("POST", BASE + "share/*", request -> UserRoutes.withUser(store, request, user -> {
            int me = user.get("id").getAsInt();
            String op = request.path.substring((BASE + "share/").length());
            List<Integer> ids = new ArrayList<>();
            if (!op.endsWith("users") || op.equals("to/users") || op.equals("from/users")) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject body = request.json();
            if (!body.has("inviteIds") || !body.get("inviteIds").isJsonArray()) {
                return fail(400, "inviteIds is required");
            }
            for (JsonElement id : body.getAsJsonArray("inviteIds")) {
                if (store.userById(id.getAsInt()) != null && id.getAsInt() != me) {
                    ids.add(id.getAsInt());
                }
            }
            synchronized (SHARES) {
                switch (op) {
                    case "add/users":
                        List<Integer> mine = SHARES.computeIfAbsent(me, k -> new ArrayList<>());
                        for (Integer id : ids) {
                            if (!mine.contains(id)) {
                                mine.add(id);
                            }
                        }
                        return ok(null);
                    case "remove/to/users":
                        SHARES.getOrDefault(me, new ArrayList<>()).removeAll(ids);
                        return ok(null);
                    case "remove/from/users":
                        for (Integer id : ids) {
                            SHARES.getOrDefault(id, new ArrayList<>()).remove(Integer.valueOf(me));
                        }
                        return ok(null);
                    default:
                        return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
                }
            }
        }));
        server.route("GET", BASE + "share/to/users", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            synchronized (SHARES) {
                for (Integer id : SHARES.getOrDefault(user.get("id").getAsInt(), new ArrayList<>())) {
                    list.add(sharer(store, id));
                }
            }
            return ok(Collections.singletonMap("memberList", list));
        }));
        server.route("GET", BASE + "share/from/users", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            synchronized (SHARES) {
                for (Map.Entry<Integer, List<Integer>> share : SHARES.entrySet()) {
                    if (share.getValue().contains(user.get("id").getAsInt())) {
                        list.add(sharer(store, share.getKey()));
                    }
                }
            }
            return ok(Collections.singletonMap("memberList", list));
        }));
        server.route("*", BASE + "country/code/list", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                list.add(country(country));
            }
            return ok(Collections.singletonMap("countryCodeList", list));
        }));
        server.route("POST", BASE + "user/setting", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject body = request.json();
            if (body == null || !body.has("configKey") || !body.has("configContent")) {
                return fail(400, "configKey and configContent are required");
            }
            synchronized (SETTINGS) {
                SETTINGS.computeIfAbsent(user.get("id").getAsInt(), id -> new LinkedHashMap<>())
                        .put(body.get("configKey").getAsString(), body.get("configContent").getAsString());
            }
            return ok(null);
        }));
        server.route("*", BASE + "schedule/invite/unsolved/count", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCount", unsolved(user).size());
            return ok(data);
        }));
        server.route("*", BASE + "schedule/invite/unsolved/list", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> schedule : unsolved(user)) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("sid", schedule.get("sid"));
                message.put("title", schedule.get("title"));
                message.put("startTime", String.valueOf(schedule.get("startTime")));
                message.put("endTime", String.valueOf(schedule.get("endTime")));
                list.add(message);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCount", list.size());
            data.put("hasMore", false);
            data.put("list", list);
            return ok(data);
        }));
        server.route("*", BASE + "schedule/invite/accept", request -> UserRoutes.withUser(store, request, user -> answer(request, user, 1)));
        server.route("*", BASE + "schedule/invite/reject", request -> UserRoutes.withUser(store, request, user -> answer(request, user, 2)));
        server.route("*", BASE + "view/search/schedule", request -> UserRoutes.withUser(store, request, user -> {
            String keywords = request.param("keywords") == null ? "" : request.param("keywords");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> schedule : visible(user)) {
                if (String.valueOf(schedule.get("title")).contains(keywords)) {
                    list.add(view(store, schedule, user));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", list.size());
            data.put("page", 1);
            data.put("pageSize", list.size());
            data.put("schedules", list);
            data.put("isHave", false);
            return ok(data);
        }));
    }

    /**
     * comment/{sid}/list (page, pageSize in the path's query) lists the comments, newest last;
     * a POST to comment/{sid} adds one (content, from the form or a JSON body); a DELETE of
     * comment/{sid}/{commentId} removes the user's own comment.
     */
    @SuppressWarnings("unchecked")
    private static StandInServer.Reply comments(StandInServer.Request request, JsonObject user) {
        String[] parts = request.path.substring((BASE + "comment/").length()).split("/");
        synchronized (SCHEDULES) {
            Map<String, Object> schedule = find(parseInt(parts[0]));
            if (schedule == null || !sees(schedule, user)) {
                return fail(404, "no such schedule");
            }
            List<Map<String, Object>> list = (List<Map<String, Object>>) schedule.computeIfAbsent("comments", k -> new ArrayList<>());
            if (parts.length > 1 && "list".equals(parts[1])) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", list.size());
                data.put("hasMore", false);
                data.put("commentList", list);
                return ok(data);
            }
            if ("DELETE".equalsIgnoreCase(request.method) && parts.length > 1) {
                for (Map<String, Object> comment : list) {
                    if (parts[1].equals(comment.get("commentId")) && user.get("id").getAsString().equals(comment.get("memberId"))) {
                        list.remove(comment);
                        return ok(null);
                    }
                }
                return fail(404, "no such comment");
            }
            String content = request.param("content");
            if (content == null && request.bodyText().startsWith("{") && request.json().has("content")) {
                content = request.json().get("content").getAsString();
            }
            if (content == null || content.isEmpty()) {
                return fail(400, "content missing");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("commentId", String.valueOf(nextCommentId++));
            comment.put("memberId", user.get("id").getAsString());
            comment.put("name", user.get("name").getAsString());
            comment.put("avatarUrl", "");
            comment.put("content", content);
            comment.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            list.add(comment);
            return ok(comment);
        }
    }

    /** Takes the CreateScheduleReq fields of a create or an edit. */
    /** Notes now as the time of the last change for the schedule's creator and members. */
    @SuppressWarnings("unchecked")
    private static void changed(Map<String, Object> schedule) {
        long now = System.currentTimeMillis() / 1000;
        CHANGED.put((Integer) schedule.get("memberId"), now);
        for (Integer member : ((Map<Integer, Integer>) schedule.get("members")).keySet()) {
            CHANGED.put(member, now);
        }
    }

    /**
     * The start-up batch's schedule event (the app sends its last sync time under the key ""): when a schedule the
     * user sees changed after it, businessObj {"": the time of that change, hasUpdate true}; else nothing.
     */
    static void batchEvent(JsonObject user, JsonObject business, JsonObject events) {
        JsonElement data = business.get("schedule");
        if (data == null || !data.isJsonObject()) {
            return;
        }
        Long last;
        synchronized (SCHEDULES) {
            last = CHANGED.get(user.get("id").getAsInt());
        }
        long synced = data.getAsJsonObject().has("") ? data.getAsJsonObject().get("").getAsLong() : -1;
        if (last == null || synced >= last) {
            return;
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("", last);
        packet.addProperty("hasUpdate", true);
        JsonObject params = new JsonObject();
        params.add("businessObj", packet);
        events.add("schedule.", params);
    }

    @SuppressWarnings("unchecked")
    private static void fill(Map<String, Object> schedule, JsonObject req) {
        for (String key : new String[]{"title", "address", "content", "timeZone", "currentDay"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) {
                schedule.put(key, req.get(key).getAsString());
            }
        }
        for (String key : new String[]{"startTime", "endTime"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) {
                schedule.put(key, parseLong(req.get(key).getAsString()));
            }
        }
        schedule.putIfAbsent("endTime", schedule.get("startTime"));
        for (String key : new String[]{"allDay", "isPublic"}) {
            if (req.has(key)) {
                schedule.put(key, req.get(key).getAsBoolean());
            }
        }
        for (String key : new String[]{"remindType", "cate", "qzId"}) {
            if (req.has(key)) {
                schedule.put(key, req.get(key).getAsInt());
            }
        }
        if (req.has("invitedMemberIds") && req.get("invitedMemberIds").isJsonArray()) {
            Map<Integer, Integer> members = (Map<Integer, Integer>) schedule.get("members");
            JsonArray ids = req.getAsJsonArray("invitedMemberIds");
            Map<Integer, Integer> kept = new LinkedHashMap<>();
            for (JsonElement id : ids) {
                int memberId = id.getAsInt();
                if (memberId != (Integer) schedule.get("memberId")) {
                    kept.put(memberId, members.getOrDefault(memberId, 0));
                }
            }
            members.clear();
            members.putAll(kept);
        }
    }

    private static Map<String, Object> created(Map<String, Object> schedule) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("sid", schedule.get("sid"));
        info.put("title", schedule.get("title"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("schedule", info);
        return data;
    }

    /** The Schedule fields of one schedule as the given user sees it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> view(Store store, Map<String, Object> schedule, JsonObject viewer) {
        int me = viewer.get("id").getAsInt();
        int creator = (Integer) schedule.get("memberId");
        Map<Integer, Integer> members = (Map<Integer, Integer>) schedule.get("members");
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"sid", "title", "address", "content", "startTime", "endTime", "timeZone", "memberId", "userName", "qzId", "remindType", "cate"}) {
            if (schedule.containsKey(key)) {
                v.put(key, schedule.get(key));
            }
        }
        v.put("id", schedule.get("sid"));
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        v.put("showStartTime", time.format(new Date((Long) schedule.get("startTime") * 1000)));
        v.put("showEndTime", time.format(new Date((Long) schedule.get("endTime") * 1000)));
        // the day the schedule falls on, which the app groups its lists by
        v.put("currentDay", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date((Long) schedule.get("startTime") * 1000)));
        v.put("allDay", Boolean.TRUE.equals(schedule.get("allDay")));
        v.put("isPublic", Boolean.TRUE.equals(schedule.get("isPublic")));
        v.put("repeat", false);
        v.put("color", "#4A90E2");
        v.put("relation", 1);
        v.put("role", me == creator ? 1 : 0);
        v.put("userStatus", me == creator ? 1 : members.getOrDefault(me, 0));
        v.put("initiator", member(store, creator, 1, 1));
        Map<String, Object> part = new LinkedHashMap<>();
        List<Object> wait = new ArrayList<>();
        List<Object> accept = new ArrayList<>();
        List<Object> refused = new ArrayList<>();
        accept.add(member(store, creator, 1, 1));
        for (Map.Entry<Integer, Integer> m : members.entrySet()) {
            (m.getValue() == 1 ? accept : m.getValue() == 2 ? refused : wait).add(member(store, m.getKey(), m.getValue(), 0));
        }
        part.put("wait", wait);
        part.put("accept", accept);
        part.put("refused", refused);
        v.put("part", part);
        return v;
    }

    private static Map<String, Object> member(Store store, int id, int status, int role) {
        JsonObject user = store.userById(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", id);
        m.put("userName", user == null ? String.valueOf(id) : user.get("name").getAsString());
        m.put("avatar", "");
        m.put("status", status);
        m.put("role", role);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static StandInServer.Reply answer(StandInServer.Request request, JsonObject user, int status) {
        JsonObject body = request.json();
        if (!body.has("scheduleIds")) {
            return fail(400, "scheduleIds missing");
        }
        int me = user.get("id").getAsInt();
        synchronized (SCHEDULES) {
            for (JsonElement id : body.getAsJsonArray("scheduleIds")) {
                Map<String, Object> schedule = find(id.getAsInt());
                if (schedule == null || !((Map<Integer, Integer>) schedule.get("members")).containsKey(me)) {
                    return fail(404, "not invited to schedule " + id);
                }
                ((Map<Integer, Integer>) schedule.get("members")).put(me, status);
            }
        }
        return ok(null);
    }

    private static List<Map<String, Object>> visible(JsonObject user) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (SCHEDULES) {
            for (Map<String, Object> schedule : SCHEDULES) {
                if (sees(schedule, user)) {
                    list.add(schedule);
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> unsolved(JsonObject user) {
        List<Map<String, Object>> list = new ArrayList<>();
        int me = user.get("id").getAsInt();
        for (Map<String, Object> schedule : visible(user)) {
            if (Integer.valueOf(0).equals(((Map<Integer, Integer>) schedule.get("members")).get(me))) {
                list.add(schedule);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static boolean sees(Map<String, Object> schedule, JsonObject user) {
        int me = user.get("id").getAsInt();
        return (Integer) schedule.get("memberId") == me || ((Map<Integer, Integer>) schedule.get("members")).containsKey(me);
    }

    private static Map<String, Object> find(int sid) {
        for (Map<String, Object> schedule : SCHEDULES) {
            if ((Integer) schedule.get("sid") == sid) {
                return schedule;
            }
        }
        return null;
    }

    private static Map<String, Object> sharer(Store store, int id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", id);
        m.put("name", store.userById(id).get("name").getAsString());
        m.put("avatar", "");
        m.put("type", 0);
        return m;
    }

    private static Map<String, Object> country(String[] country) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("code", country[0]);
        item.put("title", country[1]);
        return item;
    }

    private static StandInServer.Reply ok(Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 200);
        env.put("message", "");
        env.put("data", data);
        return StandInServer.Reply.json(env);
    }

    private static StandInServer.Reply fail(int code, String message) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        return StandInServer.Reply.json(env);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
