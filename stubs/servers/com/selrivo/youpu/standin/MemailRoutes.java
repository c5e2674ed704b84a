/*
 * Stand-in for the app's backend: micro-mail (微邮, the internal mail), the rest/message/* calls of
 * youpu.micromail.biz.groupmember.MessageApi and of AddMemailActivity's posting job (with the folders of
 * MemailDirListActivity / MemailDirCreateActivity).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mails live in memory. addmessage stores a mail from the signed-in user (title, content,
 * receiveMids, copyMids, priority, isDraft); getmessagetlistbypage lists, newest first, the
 * signed-in user's box by type, as the app numbers them: 0 received (as receiver or copy), 1 received
 * and not yet read, 2 sent (not drafts), 3 drafts, 4 deleted (the mails the user deleted, below), folders empty; search filters by title, and maxTime pages by updatetime (seconds, below
 * maxTime); a mail keeps the files of fids (uploaded by rest/filesys/uploadFile) as its files. foldernum counts the received mails, and the unread ones; messageinfo answers one
 * mail the user sent or received and marks it read for that user. createDir adds a folder (name, not
 * empty) of the signed-in user's own, getDirList lists them ({id, name}). Lists answer the fields of the
 * app's Memail (id, title, content, send_member, name, names_receiver, avatars_receiver (one a receiver, as
 * AddMemailActivity joins them: the own avatar, else the app's default one), updatetime, created,
 * has_read, is_draft, priority_level, memberArr, copyMemberArr, addition, reply, reply_num).
 * Of the mails of ids: readmessage marks a received one read (mark 1) or unread (0) for the user;
 * deletemessage moves a received one into the user's 已删除 (box 4) and deletes the user's draft;
 * recovermessage takes one out of 已删除; removemessage deletes one for good for the user, clear (ids_str) those
 * of 已删除; cancle
 * withdraws the user's own sent mail that has no reply, so no receiver sees it. Each answers the ids done.
 */
final class MemailRoutes {
    private static final List<Map<String, Object>> MAILS = new ArrayList<>();
    private static int nextId = 7001;
    /** the signed-in user's id to their own folders ({id, name}), in creation order */
    private static final Map<String, List<Map<String, Object>>> DIRS = new LinkedHashMap<>();

    private MemailRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (MAILS) {
            MAILS.clear();
            nextId = 7001;
            DIRS.clear();
        }
        server.route("*", "/rest/message/addmessage", request -> UserRoutes.withUser(store, request, user -> {
            List<String> to = ids(request.param("receiveMids"));
            String draft = request.param("isDraft");
            if (to.isEmpty() && !"1".equals(draft)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "no receiver"));
            }
            Map<String, Object> mail = new LinkedHashMap<>();
            long now = System.currentTimeMillis() / 1000;
            synchronized (MAILS) {
                mail.put("id", String.valueOf(nextId++));
                mail.put("title", request.param("title") == null ? "" : request.param("title"));
                mail.put("content", request.param("content") == null ? "" : request.param("content"));
                mail.put("send_member", user.get("id").getAsString());
                mail.put("member_id", user.get("id").getAsString());
                mail.put("name", user.get("name").getAsString());
                mail.put("message_type", "2");
                mail.put("is_draft", "1".equals(draft) ? "1" : "0");
                mail.put("is_delete", "0");
                mail.put("priority_level", parseInt(request.param("priority")));
                mail.put("created", String.valueOf(now));
                mail.put("updatetime", String.valueOf(now));
                mail.put("ukey", request.param("ukey"));
                mail.put("memberArr", members(store, to));
                mail.put("copyMemberArr", members(store, ids(request.param("copyMids"))));
                mail.put("names_receiver", names(store, to));
                mail.put("avatars_receiver", avatars(server, store, to));
                mail.put("receivers", to);
                mail.put("copies", ids(request.param("copyMids")));
                mail.put("readBy", new ArrayList<String>());
                mail.put("deletedBy", new ArrayList<String>());
                mail.put("removedBy", new ArrayList<String>());
                mail.put("files", files(server, store, request.param("fids")));
                mail.put("addition", new ArrayList<>());
                mail.put("reply", new ArrayList<>());
                MAILS.add(0, mail);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", mail.get("id"));
            data.put("ukey", mail.get("ukey"));
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/message/getmessagetlistbypage", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            String type = request.param("type") == null ? "0" : request.param("type");
            String search = request.param("search");
            long maxTime = parseLong(request.param("maxTime"), Long.MAX_VALUE);
            int counts = Math.max(1, parseInt(request.param("counts")));
            List<Object> list = new ArrayList<>();
            synchronized (MAILS) {
                for (Map<String, Object> mail : MAILS) {
                    if (list.size() >= counts) {
                        break;
                    }
                    if (!inBox(mail, me, type) || Long.parseLong((String) mail.get("updatetime")) >= maxTime) {
                        continue;
                    }
                    if (search != null && !search.isEmpty() && !((String) mail.get("title")).contains(search)) {
                        continue;
                    }
                    list.add(view(mail, me));
                }
            }
            return StandInServer.Reply.ok(list);
        }));
        server.route("*", "/rest/message/foldernum", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            int received = 0;
            int unread = 0;
            synchronized (MAILS) {
                for (Map<String, Object> mail : MAILS) {
                    if (inBox(mail, me, "0")) {
                        received++;
                        if (!((List<?>) mail.get("readBy")).contains(me)) {
                            unread++;
                        }
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("receiveNum", received);
            data.put("unReadNum", unread);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/message/createDir", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "a folder needs a name"));
            }
            Map<String, Object> dir = new LinkedHashMap<>();
            synchronized (MAILS) {
                dir.put("id", nextId++);
                dir.put("name", name.trim());
                DIRS.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>()).add(dir);
            }
            return StandInServer.Reply.ok(dir);
        }));
        server.route("*", "/rest/message/getDirList", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (MAILS) {
                return StandInServer.Reply.ok(new ArrayList<>(DIRS.getOrDefault(user.get("id").getAsString(), new ArrayList<>())));
            }
        }));
        server.route("*", "/rest/message/messageinfo", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            synchronized (MAILS) {
                for (Map<String, Object> mail : MAILS) {
                    if (mail.get("id").equals(request.param("id")) && (inBox(mail, me, "0") || inBox(mail, me, "4") || me.equals(mail.get("send_member")))) {
                        @SuppressWarnings("unchecked")
                        List<String> readBy = (List<String>) mail.get("readBy");
                        if (!readBy.contains(me)) {
                            readBy.add(me);
                        }
                        return StandInServer.Reply.ok(view(mail, me));
                    }
                }
            }
            return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such message"));
        }));
        server.route("*", "/rest/message/readmessage", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            boolean read = "1".equals(request.param("mark"));
            return StandInServer.Reply.ok(each(request.param("ids"), mail -> {
                @SuppressWarnings("unchecked")
                List<String> readBy = (List<String>) mail.get("readBy");
                readBy.remove(me);
                if (read) {
                    readBy.add(me);
                }
            }, mail -> inBox(mail, me, "0")));
        }));
        server.route("*", "/rest/message/deletemessage", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            return StandInServer.Reply.ok(each(request.param("ids"), mail -> {
                if (inBox(mail, me, "3")) {
                    MAILS.remove(mail);
                } else {
                    mine(mail, "deletedBy").add(me);
                }
            }, mail -> inBox(mail, me, "0") || inBox(mail, me, "3")));
        }));
        server.route("*", "/rest/message/recovermessage", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            return StandInServer.Reply.ok(each(request.param("ids"), mail -> mine(mail, "deletedBy").remove(me),
                    mail -> inBox(mail, me, "4")));
        }));
        server.route("*", "/rest/message/removemessage", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            return StandInServer.Reply.ok(each(request.param("ids"), mail -> mine(mail, "removedBy").add(me),
                    mail -> inBox(mail, me, "0") || inBox(mail, me, "2") || inBox(mail, me, "3") || inBox(mail, me, "4")));
        }));
        server.route("*", "/rest/message/clear", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            return StandInServer.Reply.ok(each(request.param("ids_str"), mail -> mine(mail, "removedBy").add(me),
                    mail -> inBox(mail, me, "4")));
        }));
        server.route("*", "/rest/message/cancle", request -> UserRoutes.withUser(store, request, user -> {
            String me = user.get("id").getAsString();
            return StandInServer.Reply.ok(each(request.param("ids"), MAILS::remove,
                    mail -> inBox(mail, me, "2") && ((List<?>) mail.get("reply")).isEmpty()));
        }));
    }

    /** Does the job on each kept mail of ids that may take it, and answers their ids. */
    private static List<String> each(String ids, java.util.function.Consumer<Map<String, Object>> job,
                                     java.util.function.Predicate<Map<String, Object>> may) {
        List<String> done = new ArrayList<>();
        synchronized (MAILS) {
            for (Map<String, Object> mail : new ArrayList<>(MAILS)) {
                if (ids(ids).contains(mail.get("id")) && may.test(mail)) {
                    job.accept(mail);
                    done.add((String) mail.get("id"));
                }
            }
        }
        return done;
    }

    @SuppressWarnings("unchecked")
    private static List<String> mine(Map<String, Object> mail, String key) {
        return (List<String>) mail.get(key);
    }

    private static boolean inBox(Map<String, Object> mail, String me, String type) {
        boolean draft = "1".equals(mail.get("is_draft"));
        boolean deleted = ((List<?>) mail.get("deletedBy")).contains(me);
        if (((List<?>) mail.get("removedBy")).contains(me) || deleted != "4".equals(type)) {
            return false;
        }
        switch (type) {
            case "0":
                return !draft && (((List<?>) mail.get("receivers")).contains(me) || ((List<?>) mail.get("copies")).contains(me));
            case "1":
                return inBox(mail, me, "0") && !((List<?>) mail.get("readBy")).contains(me);
            case "2":
                return !draft && me.equals(mail.get("send_member"));
            case "3":
                return draft && me.equals(mail.get("send_member"));
            case "4":
                return true;
            default:
                return false;
        }
    }

    private static Map<String, Object> view(Map<String, Object> mail, String me) {
        Map<String, Object> v = new LinkedHashMap<>(mail);
        v.remove("receivers");
        v.remove("copies");
        v.remove("readBy");
        v.remove("deletedBy");
        v.remove("removedBy");
        v.put("reply_num", String.valueOf(((List<?>) mail.get("reply")).size()));
        v.put("has_read", ((List<?>) mail.get("readBy")).contains(me) || me.equals(mail.get("send_member")) ? "1" : "0");
        return v;
    }

    /** The uploaded files of fids (the posting job's), as the app's Files: pictures under image, the others under file. */
    private static Map<String, Object> files(StandInServer server, Store store, String fids) {
        Map<String, Object> files = new LinkedHashMap<>();
        List<Object> images = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (String fid : ids(fids)) {
            Store.StoredFile f = FileRoutes.uploaded(store, fid);
            if (f != null) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("id", fid);
                file.put("name", f.name);
                file.put("filepath", server.baseUrl() + "/standin/files/" + f.id);
                file.put("filesize", (long) f.data.length);
                file.put("fileext", f.name.substring(f.name.lastIndexOf('.') + 1));
                (String.valueOf(f.contentType).startsWith("image/") ? images : others).add(file);
            }
        }
        files.put("image", images);
        files.put("file", others);
        return files;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : Arrays.asList(csv.split("[,;]"))) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static List<Object> members(Store store, List<String> ids) {
        List<Object> members = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = store.userById(parseInt(id));
            if (u != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("member_id", u.get("id").getAsString());
                m.put("name", u.get("name").getAsString());
                members.add(m);
            }
        }
        return members;
    }

    private static String names(Store store, List<String> ids) {
        StringBuilder names = new StringBuilder();
        for (String id : ids) {
            JsonObject u = store.userById(parseInt(id));
            if (u != null) {
                names.append(names.length() > 0 ? "," : "").append(u.get("name").getAsString());
            }
        }
        return names.toString();
    }

    private static String avatars(StandInServer server, Store store, List<String> ids) {
        StringBuilder avatars = new StringBuilder();
        for (String id : ids) {
            JsonObject u = store.userById(parseInt(id));
            if (u != null) {
                JsonElement own;
                synchronized (store) {
                    own = MeRoutes.profile(u).get("avatar");
                }
                avatars.append(avatars.length() > 0 ? "," : "")
                        .append(own != null ? own.getAsString() : server.baseUrl() + "/static/images/app_default_avatar.png");
            }
        }
        return avatars.toString();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s, long otherwise) {
        try {
            return s == null || s.isEmpty() ? otherwise : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
