/*
 * Stand-in for the app's backend: conference calls (电话会议) of the talk screens: placing a call
 * (talk/call, talk/recall), its log (talk/getTalkLog), hanging up (talk/closeTalk), the call records
 * (talk/getTalkRecord) and the call account (talk/getAccountInfo). No telephone network is reached.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user has a call account with a balance of minutes (100 to start, no top-up is paid here).
 * call takes members[memberId]=phone and phones[name]=phone, refuses an empty call or an account
 * without balance (error 27001), and answers {"data":{"session_id","callerphone"}}; the call becomes
 * a record of the caller (TalkRecord fields: id, talkId, sessionId, tel, memberCount, caller,
 * created, members [{id, name, avatar, tel, member_type}]), newest first, paged by max_id.
 * getTalkLog answers the talk's status (0 talking, 1 ended) and its members; closeTalk ends the
 * talk and charges one minute a started minute.
 */
final class TalkRoutes {
    private static final List<Map<String, Object>> RECORDS = new ArrayList<>();
    private static final Map<String, Integer> BALANCE = new HashMap<>();
    private static int nextId = 11001;

    private TalkRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (RECORDS) {
            RECORDS.clear();
            BALANCE.clear();
            nextId = 11001;
        }
        server.route("*", "/rest/talk/call", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> members = new ArrayList<>();
            for (Map.Entry<String, String> p : request.form.isEmpty() ? request.query.entrySet() : request.form.entrySet()) {
                String key = p.getKey();
                if (key.startsWith("members[") && key.endsWith("]")) {
                    JsonObject member = store.userById(parseInt(key.substring(8, key.length() - 1)));
                    members.add(member(member == null ? 0 : member.get("id").getAsInt(),
                            member == null ? p.getValue() : member.get("name").getAsString(), p.getValue(), 0));
                } else if (key.startsWith("phones[") && key.endsWith("]")) {
                    members.add(member(0, key.substring(7, key.length() - 1), p.getValue(), 1));
                }
            }
            if (members.isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("27003", "no one to call"));
            }
            Map<String, Object> record;
            synchronized (RECORDS) {
                if (balance(user) <= 0) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("27001", "the call account has no balance"));
                }
                record = new LinkedHashMap<>();
                int id = nextId++;
                record.put("id", id);
                record.put("talkId", String.valueOf(id));
                record.put("sessionId", "s" + id);
                record.put("tel", user.get("mobile").getAsString());
                record.put("memberCount", members.size());
                record.put("caller", true);
                record.put("created", System.currentTimeMillis() / 1000);
                record.put("members", members);
                record.put("owner", user.get("id").getAsString());
                record.put("status", 0);
                RECORDS.add(0, record);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("session_id", record.get("sessionId"));
            data.put("callerphone", user.get("mobile").getAsString());
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/talk/getTalkRecord", request -> UserRoutes.withUser(store, request, user -> {
            int maxId = parseInt(request.param("max_id"));
            List<Object> list = new ArrayList<>();
            synchronized (RECORDS) {
                for (Map<String, Object> record : RECORDS) {
                    if (user.get("id").getAsString().equals(record.get("owner")) && (int) record.get("id") < maxId && list.size() < 20) {
                        Map<String, Object> copy = new LinkedHashMap<>(record);
                        copy.remove("owner");
                        list.add(copy);
                    }
                }
            }
            return StandInServer.Reply.ok(list);
        }));
        server.route("*", "/rest/talk/getTalkLog", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                Map<String, Object> record = bySession(request.param("session_id"));
                if (record == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such talk"));
                }
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("talkStatus", record.get("status"));
                log.put("linker", record.get("members"));
                log.put("record", new ArrayList<>());
                return StandInServer.Reply.ok(log);
            }
        }));
        server.route("*", "/rest/talk/closeTalk", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                Map<String, Object> record = bySession(request.param("session_id"));
                if (record == null) {
                    record = byTalk(request.param("talk_id"));
                }
                if (record == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such talk"));
                }
                if ((int) record.get("status") == 0) {
                    long seconds = System.currentTimeMillis() / 1000 - (long) record.get("created");
                    record.put("status", 1);
                    record.put("totalTime", seconds);
                    BALANCE.put(user.get("id").getAsString(), balance(user) - (int) (seconds / 60 + 1));
                }
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/talk/getAccountInfo", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> account = new LinkedHashMap<>();
            synchronized (RECORDS) {
                account.put("balance", balance(user));
            }
            account.put("mobile", user.get("mobile").getAsString());
            account.put("name", user.get("name").getAsString());
            return StandInServer.Reply.ok(account);
        }));
    }

    private static int balance(JsonObject user) {
        return BALANCE.computeIfAbsent(user.get("id").getAsString(), id -> 100);
    }

    private static Map<String, Object> bySession(String sessionId) {
        for (Map<String, Object> record : RECORDS) {
            if (record.get("sessionId").equals(sessionId)) {
                return record;
            }
        }
        return null;
    }

    private static Map<String, Object> byTalk(String talkId) {
        for (Map<String, Object> record : RECORDS) {
            if (record.get("talkId").equals(talkId)) {
                return record;
            }
        }
        return null;
    }

    private static Map<String, Object> member(int id, String name, String tel, int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("member_id", id);
        m.put("name", name);
        m.put("avatar", "");
        m.put("tel", tel);
        m.put("member_type", type);
        return m;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? Integer.MAX_VALUE : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
