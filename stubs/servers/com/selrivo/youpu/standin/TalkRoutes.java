/*
 * Stand-in for the app's backend: conference calls (电话会议) of the talk screens: placing a call
 * (talk/call, talk/recall), its log (talk/getTalkLog), hanging up (talk/closeTalk), the call records
 * (talk/getTalkRecord) and the call account (talk/getAccountInfo) with its coupons (talk/getQuanByMid),
 * its minutes' history (talk/getTalkDetailByMid) and its top-up by a prepaid card (talk/getVerifyCode,
 * talk/checkCardNum). No telephone network or billing service is reached.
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
 * <p>
 * The account (TalkAccountInfo: cards, cardUnit, restTime, unit, totalTime, usedTime) has the 100
 * minutes of the plan and the minutes of the cards the user topped up. No card is paid here: a test
 * plays the billing service and issues one with POST /standin/talk/cards (pwd, minutes).
 * getVerifyCode (uuid) draws a new four-digit code as a PNG; GET /standin/talk/code?user=ID answers
 * the code last drawn for that user (what the user reads off the picture). checkCardNum (cardPwd,
 * verifyCode, uuid) refuses a wrong code (400001) or an unknown or used card (400000), else adds
 * the card's minutes as a coupon (TalkCoupon: type, endTime, unit, totalTime, usedTime, status)
 * and a history entry (TalkBalance: typeName, time, type 2 top-up / 1 call, minute).
 * getQuanByMid and getTalkDetailByMid page these (page from 1, count), newest first.
 * A record's telValue names its members (their phones, sorted); getTalkRecordInfo (talk_id) answers
 * the talk's members (linker) and the log of the user's calls with the same members (log, newest
 * first); deleteTalkRecord (id) removes that log from the user's records.
 */
final class TalkRoutes {
    private static final List<Map<String, Object>> RECORDS = new ArrayList<>();
    private static final Map<String, Integer> BALANCE = new HashMap<>();
    private static int nextId = 11001;
    /** user id -> minutes of the plan and the cards */
    private static final Map<String, Integer> TOTAL = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> COUPONS = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> DETAILS = new HashMap<>();
    /** card password -> minutes, issued by the billing service (a test) */
    private static final Map<String, Integer> CARDS = new HashMap<>();
    /** captcha uuid -> code; user id -> the code last drawn for the user */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();

    private TalkRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (RECORDS) {
            RECORDS.clear();
            BALANCE.clear();
            nextId = 11001;
            TOTAL.clear();
            COUPONS.clear();
            DETAILS.clear();
            CARDS.clear();
            CODES.clear();
            LAST_CODE.clear();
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
                record.put("telValue", telValue(members));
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
                    detail(user, "通话", 1, "-" + (seconds / 60 + 1));
                }
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/talk/getTalkRecordInfo", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                Map<String, Object> record = byTalk(request.param("talk_id"));
                if (record == null || !user.get("id").getAsString().equals(record.get("owner"))) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such talk"));
                }
                List<Object> log = new ArrayList<>();
                for (Map<String, Object> r : RECORDS) {
                    if (r.get("owner").equals(record.get("owner")) && r.get("telValue").equals(record.get("telValue"))) {
                        Map<String, Object> copy = new LinkedHashMap<>(r);
                        copy.remove("owner");
                        log.add(copy);
                    }
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", record.get("talkId"));
                info.put("linker", record.get("members"));
                info.put("log", log);
                return StandInServer.Reply.ok(info);
            }
        }));
        server.route("*", "/rest/talk/deleteTalkRecord", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                Map<String, Object> record = byTalk(request.param("id"));
                if (record == null || !user.get("id").getAsString().equals(record.get("owner"))) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such record"));
                }
                RECORDS.removeIf(r -> r.get("owner").equals(record.get("owner")) && r.get("telValue").equals(record.get("telValue")));
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/talk/getAccountInfo", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> account = new LinkedHashMap<>();
            synchronized (RECORDS) {
                account.put("balance", balance(user));
                int total = TOTAL.getOrDefault(user.get("id").getAsString(), 100);
                account.put("cards", String.valueOf(COUPONS.getOrDefault(user.get("id").getAsString(), List.of()).size()));
                account.put("cardUnit", "张");
                account.put("restTime", balance(user));
                account.put("unit", "分钟");
                account.put("totalTime", total);
                account.put("usedTime", String.valueOf(total - balance(user)));
            }
            account.put("mobile", user.get("mobile").getAsString());
            account.put("name", user.get("name").getAsString());
            return StandInServer.Reply.ok(account);
        }));
        server.route("POST", "/standin/talk/cards", request -> {
            synchronized (RECORDS) {
                CARDS.put(request.param("pwd"), Integer.parseInt(request.param("minutes")));
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/talk/getVerifyCode", request -> UserRoutes.withUser(store, request, user -> {
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            synchronized (RECORDS) {
                CODES.put(request.param("uuid"), code);
                LAST_CODE.put(user.get("id").getAsString(), code);
            }
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 80, 30);
            g.setColor(java.awt.Color.BLACK);
            g.drawString(code, 20, 20);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return StandInServer.Reply.bytes("image/png", png.toByteArray());
        }));
        server.route("GET", "/standin/talk/code", request -> {
            synchronized (RECORDS) {
                return StandInServer.Reply.ok(LAST_CODE.get(request.param("user")));
            }
        });
        server.route("*", "/rest/talk/checkCardNum", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                String code = request.param("uuid") == null ? null : CODES.remove(request.param("uuid"));
                if (code == null || !code.equals(request.param("verifyCode"))) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("400001", "验证码错误"));
                }
                Integer minutes = request.param("cardPwd") == null ? null : CARDS.remove(request.param("cardPwd"));
                if (minutes == null) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("400000", "卡密错误或已使用"));
                }
                String id = user.get("id").getAsString();
                BALANCE.put(id, balance(user) + minutes);
                TOTAL.put(id, TOTAL.getOrDefault(id, 100) + minutes);
                Map<String, Object> coupon = new LinkedHashMap<>();
                coupon.put("type", "通话卡");
                coupon.put("endTime", java.time.LocalDate.now().plusYears(1).toString());
                coupon.put("unit", "分钟");
                coupon.put("totalTime", String.valueOf(minutes));
                coupon.put("usedTime", "0");
                coupon.put("status", 0);
                COUPONS.computeIfAbsent(id, k -> new ArrayList<>()).add(0, coupon);
                detail(user, "充值", 2, "+" + minutes);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/talk/getQuanByMid", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                return StandInServer.Reply.ok(page(COUPONS.get(user.get("id").getAsString()), request));
            }
        }));
        server.route("*", "/rest/talk/getTalkDetailByMid", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (RECORDS) {
                return StandInServer.Reply.ok(page(DETAILS.get(user.get("id").getAsString()), request));
            }
        }));
    }

    private static void detail(JsonObject user, String typeName, int type, String minute) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("typeName", typeName);
        d.put("time", System.currentTimeMillis() / 1000);
        d.put("type", type);
        d.put("minute", minute);
        DETAILS.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>()).add(0, d);
    }

    /** page (from 1, sent as "2.0") of count items */
    private static List<Object> page(List<Map<String, Object>> all, StandInServer.Request request) {
        int count = (int) Double.parseDouble(request.param("count") == null ? "10" : request.param("count"));
        int page = (int) Double.parseDouble(request.param("page") == null ? "1" : request.param("page"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * count; all != null && i < all.size() && list.size() < count; i++) {
            list.add(all.get(i));
        }
        return list;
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

    private static String telValue(List<Object> members) {
        List<String> phones = new ArrayList<>();
        for (Object m : members) {
            phones.add(String.valueOf(((Map<?, ?>) m).get("tel")));
        }
        java.util.Collections.sort(phones);
        return String.join(",", phones);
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
