/*
 * Stand-in for the app's backend: the routes the IM screens call (com.galnovex.sns): the file
 * system's forward of chat files (rest/filesys/forwardFile, WpsManager.getForwardFileNewFid, before
 * a forwarded or combined message goes out) and, on the IM REST host, a group's notice
 * (ChatGroupRestHandler.editChatGroupAnnouncement, reached through ImRestRoutes); the union remote
 * search (rest/Multiple/searchListApi, SearchPresenter's online search).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST /rest/filesys/forwardFile (signed in; fid: the forwarded files' fids, comma-separated;
 * file_infos: a JSON array of the files without one, each with its message id as id): gives each
 * forwarded file a new fid of its own, kept with the file it copies, and answers the app's
 * ForwardFilesData (fromFidData by old fid, fromUrlData by message id). No files: both maps empty.
 * <p>
 * PUT /sysadmin/rest/user/{etp}/{app}/{user}/rooms/{group}/announcement (token: the IM token; JSON
 * body {"content"}): a member sets the group's notice; the IM server keeps it with the group and
 * tells every member's devices (a group detail of type announcement).
 * <p>
 * POST /sysadmin/rest/user/{etp}/{app}/{user}/room/{group}/nickname (the IM token in Authorization;
 * JSON body {"nickname"}; ChatGroupRestHandler.setChatGroupNickName): a member sets the nickname
 * the group shows them by; the IM server keeps it and tells every member's devices.
 * <p>
 * GET /todocenter/rest/v2/client/items/{member}/incremental/{ts} (accessToken; the to-do centre,
 * ToDoCenterRestHandler.getTodoIncrementalDataNew): the signed-in member's to-dos (the seed's
 * "todos", dated when the stand-in started) changed after ts, with the unread count and the time
 * to ask from next (syncTime).
 * <p>
 * GET /esn-file/rest/mobile/doc/search/group (signed in; groupId: a team's id, keywords; the file
 * tab of a team group's chat, LibraryRequestTool.requestSearchLibraryListByGroup): the entries of
 * that group's library (LibraryRoutes' store, first_type 2 and the group as second_type, any
 * depth) whose name holds the keywords, newest first, on one page.
 * <p>
 * POST /work-notify-support/rest/v1/event/send (accessToken; JSON body with action startup or
 * reconnect and the memberId; BootRequestManager's start-up batch after the IM login): answers
 * {"code":1,"data":{...}} with the member's work notifications (the seed's "workNotifications",
 * sent by notify_app when the stand-in started) as workNotifyHistory and alerts (the seed's
 * "alarmNotifications", from notify_alarm) as alarmNotifyHistory: each a public account
 * message whose content carries the notification (with its author, authorId) as esnSrcData (and its esnNotice, with no
 * template), status UNREAD, and the unread
 * count. The batch's remote log switch and operator banner events are answered by IM push
 * (ShellMoreRoutes.pushBatchEvents).
 */
final class ImScreensRoutes {
    /** A forwarded copy's fid to the fid or file info it copies. */
    private static final Map<String, String> COPIES = new ConcurrentHashMap<>();
    private static final AtomicLong FIDS = new AtomicLong(9001);
    /** The to-dos of the to-do centre: the seed's, dated now. */
    private static final List<JsonObject> TODOS = new ArrayList<>();

    private ImScreensRoutes() {
    }

    static void register(StandInServer server, Store store) {
        // the union remote search (YYIMSettings' ESN url, the setting esn.server): the types asked
        // for that the stand-in holds, public accounts (subscribe) and departments (dept), each a
        // group of rows whose name holds the keywords, count a page; an account's IM id as
        // ContactsRoutes' public-account service reads it (appaccount_{company}_{account})
        List<JsonObject> pubAccounts = ContactsRoutes.seedList("pubAccounts");
        server.route("GET", "/rest/Multiple/searchListApi", request -> UserRoutes.withUser(store, request, user -> {
            String keywords = request.param("keywords");
            List<String> types = List.of(String.valueOf(request.param("type")).split(","));
            int count = Math.max(1, ContactsRoutes.id(request.param("count")));
            int page = Math.max(1, ContactsRoutes.id(request.param("page")));
            String qz = store.company.get("id").getAsString();
            List<Object> groups = new ArrayList<>();
            for (String type : types) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonObject item : type.equals("subscribe") ? pubAccounts : type.equals("dept") ? store.departments : List.<JsonObject>of()) {
                    if (!ContactsRoutes.matches(item, keywords, "name")) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    Map<String, String> business = new LinkedHashMap<>();
                    row.put("line1", item.get("name").getAsString());
                    if (type.equals("subscribe")) {
                        row.put("line2", item.get("desc").getAsString());
                        business.put("pubAccId", "appaccount_" + qz + "_" + item.get("id").getAsString());
                    } else {
                        business.put("qz_id", qz);
                        business.put("id", item.get("id").getAsString());
                        business.put("name", item.get("name").getAsString());
                        business.put("have_sub", ContactsRoutes.children(store, item.get("id").getAsInt()).isEmpty() ? "0" : "1");
                    }
                    row.put("icon", "");
                    row.put("businessData", business);
                    rows.add(row);
                }
                if (rows.isEmpty()) {
                    continue;
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("id", type);
                group.put("title", type.equals("subscribe") ? "Public accounts" : "Departments");
                group.put("more", rows.size() > page * count);
                group.put("showIcon", 1);
                group.put("iconShape", 0);
                group.put("template", type.equals("subscribe") ? "2" : "1");
                group.put("data", new ArrayList<>(rows.subList(Math.min((page - 1) * count, rows.size()), Math.min(page * count, rows.size()))));
                groups.add(group);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("error_code", 0);
            answer.put("error_description", "");
            answer.put("data", groups);
            return StandInServer.Reply.json(answer);
        }));
        server.route("POST", "/rest/filesys/forwardFile", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> fromFid = new LinkedHashMap<>();
            String fids = request.param("fid");
            for (String fid : fids == null ? new String[0] : fids.split(",")) {
                if (!fid.trim().isEmpty()) {
                    fromFid.put(fid.trim(), copy(fid.trim(), null));
                }
            }
            Map<String, Object> fromUrl = new LinkedHashMap<>();
            String infos = request.param("file_infos");
            if (infos != null && !infos.isEmpty()) {
                for (JsonElement info : JsonParser.parseString(infos).getAsJsonArray()) {
                    fromUrl.put(info.getAsJsonObject().get("id").getAsString(), copy(info.toString(), info.getAsJsonObject()));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fromFidData", fromFid);
            data.put("fromUrlData", fromUrl);
            return StandInServer.Reply.ok(data);
        }));
        long started = System.currentTimeMillis();
        synchronized (TODOS) {
            for (JsonObject todo : ContactsRoutes.seedList("todos")) {
                todo.addProperty("createTime", started);
                todo.addProperty("updateTime", started);
                todo.addProperty("doneStatus", 0);
                TODOS.add(todo);
            }
        }
        server.route("GET", "/todocenter/rest/v2/client/items/*", request -> {
            String[] parts = request.path.split("/");
            // "", todocenter, rest, v2, client, items, member, incremental, ts
            if (parts.length != 9 || !"incremental".equals(parts[7])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.param("accessToken"));
            if (user == null || !user.get("id").getAsString().equals(parts[6])) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            long since = Long.parseLong(parts[8]);
            JsonArray items = new JsonArray();
            int unread = 0;
            synchronized (TODOS) {
                for (JsonObject todo : TODOS) {
                    if (parts[6].equals(todo.get("memId").getAsString()) && todo.get("updateTime").getAsLong() > since) {
                        items.add(todo.deepCopy());
                        unread += todo.get("doneStatus").getAsInt() == 0 ? 1 : 0;
                    }
                }
            }
            long now = System.currentTimeMillis();
            JsonObject result = new JsonObject();
            result.addProperty("syncTime", now);
            result.addProperty("ts", now);
            result.addProperty("todoCount", items.size());
            result.addProperty("unReadCount", unread);
            result.addProperty("latestReadTs", 0);
            result.add("items", items);
            return StandInServer.Reply.json(result);
        });
        List<JsonObject> notifications = ContactsRoutes.seedList("workNotifications");
        List<JsonObject> alarms = ContactsRoutes.seedList("alarmNotifications");
        server.route("POST", "/work-notify-support/rest/v1/event/send", request -> {
            JsonObject user = store.userForToken(request.param("accessToken"));
            if (user == null) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonElement batch = request.bodyText().isEmpty() ? null : JsonParser.parseString(request.bodyText());
            if (batch != null && batch.isJsonObject()) {
                ShellMoreRoutes.pushBatchEvents(user, batch.getAsJsonObject());
            }
            JsonObject data = new JsonObject();
            data.add("workNotifyHistory", notifyHistory(notifications, user.get("id").getAsString(), "notify_app", started));
            data.add("alarmNotifyHistory", notifyHistory(alarms, user.get("id").getAsString(), "notify_alarm", started));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", "");
            answer.add("data", data);
            return StandInServer.Reply.json(answer);
        });
        server.route("*", "/esn-file/rest/mobile/doc/search/group", request -> UserRoutes.withUser(store, request, user -> {
            String keywords = request.param("keywords") == null ? "" : request.param("keywords");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : LibraryRoutes.entries()) {
                if (String.valueOf(e.get("parent")).startsWith("2/" + request.param("groupId") + "/")
                        && String.valueOf(e.get("filename")).contains(keywords)) {
                    Map<String, Object> listed = new LinkedHashMap<>(e);
                    listed.remove("parent");
                    found.add(listed);
                }
            }
            found.sort((a, b) -> Long.compare((Long) b.get("created"), (Long) a.get("created")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", found);
            data.put("isFirstPage", true);
            data.put("hasNextPage", false);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 200);
            env.put("message", "");
            env.put("data", data);
            return StandInServer.Reply.json(env);
        }));
        server.route("POST", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, room, group, nickname
            if (parts.length != 10 || !"room".equals(parts[7]) || !"nickname".equals(parts[9])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonElement nickname = request.json().get("nickname");
            if (nickname == null || nickname.isJsonNull()) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "no nickname"));
            }
            if (!StandIns.imServer().nickname(parts[8], user.get("id").getAsString(), nickname.getAsString())) {
                return StandInServer.Reply.status(403, StandInServer.Reply.error("403", "not a member of the group"));
            }
            return StandInServer.Reply.json(Map.of("code", 200));
        });
    }

    /**
     * The user's notifications of a seed list as the notify service's history: public account
     * messages of the sender, each carrying the notification as esnSrcData (and its esnNotice, with
     * no template; an alert also its notifyId in the extend), status UNREAD.
     */
    private static JsonObject notifyHistory(List<JsonObject> seed, String userId, String sender, long ts) {
        JsonArray list = new JsonArray();
        for (JsonObject n : seed) {
            if (!userId.equals(n.get("memId").getAsString())) {
                continue;
            }
            JsonObject src = new JsonObject();
            src.add("type", n.get("type"));
            src.add("type_detail", n.get("type_detail"));
            src.add("authorid", n.get("authorId")); // who raised it, named before its content
            src.add("qz_id", n.get("qzId"));
            src.add("title", n.get("title"));
            src.add("content", n.get("content"));
            JsonObject content = new JsonObject();
            content.add("content", n.get("title"));
            content.add("esnSrcData", src);
            JsonObject notice = new JsonObject();
            notice.add("displayText", n.get("title"));
            content.add("esnNotice", notice);
            if ("notify_alarm".equals(sender)) {
                JsonObject extend = new JsonObject();
                extend.add("notifyId", n.get("id"));
                content.addProperty("extend", extend.toString());
            }
            JsonObject bean = new JsonObject();
            bean.add("packetId", n.get("id"));
            bean.addProperty("sender", sender);
            bean.addProperty("content", content.toString());
            bean.addProperty("contentType", 2);
            bean.addProperty("ts", ts);
            bean.addProperty("status", "UNREAD");
            list.add(bean);
        }
        JsonObject history = new JsonObject();
        history.add("list", list);
        history.addProperty("nextTs", System.currentTimeMillis());
        history.addProperty("unread", list.size());
        return history;
    }

    static StandInServer.Reply announce(Store store, StandInServer.Request request) throws Exception {
        JsonObject user = store.userForToken(request.param("token"));
        String[] parts = request.path.split("/");
        // "", sysadmin, rest, user, etp, app, user, rooms, group, announcement
        if (user == null || parts.length != 10 || !user.get("id").getAsString().equals(ImServer.localPart(parts[6]))) {
            return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
        }
        if (!StandIns.imServer().announce(parts[8], user.get("id").getAsString(), request.json().get("content").getAsString())) {
            return StandInServer.Reply.status(403, StandInServer.Reply.error("403", "not a member of the group"));
        }
        return StandInServer.Reply.json(Map.of("code", 200));
    }

    private static Map<String, Object> copy(String original, JsonObject info) {
        String fid = String.valueOf(FIDS.getAndIncrement());
        COPIES.put(fid, original);
        Map<String, Object> forwarded = new LinkedHashMap<>();
        forwarded.put("fid", fid);
        if (info != null) {
            for (String key : new String[]{"fileName", "fileExt", "filePath", "fileSize"}) {
                if (info.has(key)) {
                    forwarded.put(key, info.get(key).getAsString());
                }
            }
        }
        return forwarded;
    }
}
