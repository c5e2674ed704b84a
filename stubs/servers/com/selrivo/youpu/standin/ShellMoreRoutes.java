/*
 * Stand-in for the app's backend: more of the app shell's routes (qz/getAreaLists, diworkGroup/upgrade) that
 * reg.SelectCompanyInfoActivity and reg.CompanyUpgradeActivity call through RegApi / HttpManager; the IM REST
 * host's list of a user's other signed-in clients and their kick-out (onlineClient/count, onlineClient/kickout)
 * that reg.ScanLoginManagerActivity calls through MultiLoginHandler; the IM REST host's user profile
 * (userprofile: the new-message reminders) that user.UserNewMessageRemindActivity sets through DeliverHandler;
 * personal tags (user getRecommendList / editTag / delTag) that user.TagActivity calls through MAsyncTask; the
 * notice centre's applications to join a space (notice getNoticeListInQz, user acceptSpaceApply / refuseSpaceApply,
 * getNotifyDetail of reg.QzApplyDetail)
 * that chat.NoticeListActivity calls; the start-up advertisement (ad/getStartAdv) that manager.StartAdvertManager
 * loads; the IM REST host's vivo push registration (user/.../android/vivo) that push.vivo.VivoPushManager sends;
 * the log report (mobile-security/group/sendMessage) that manager.LogUploadManager sends after uploading the
 * zipped logs, kept for GET /standin/logReports; the topic search (topic/searchTopic) of chat.HotTopicSelectActivity; switching the current circle
 * (user/switchSpace) that QzAPIManager sends from the main screen's circle list; the IM push that answers the
 * start-up batch request (work-notify-support/rest/v1/event/send, which ImScreensRoutes answers) that
 * BootRequestManager sends after the IM login, with the remote log switch (user_status;
 * mobile-security/problem/updateEnable), the operator banner (get_operator_banner; Ad/getOperatorBanner), the scan configuration
 * (qrcode_config), the start-up advertisement (get_start_adv) and, by one line each, the events other parts' files answer; the members a user invited (user/getInviteList) that
 * user.MyInviteListActivity lists.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The areas a company names are the backend's list of regions. A team created here (RegRoutes) is upgraded
 * to a company by its founder: it keeps the new name, industry, size and area, and is a team no more.
 * <p>
 * A user's other clients are the web clients that the user signed in by scanning their QR code (RegRoutes'
 * qrLogins); the IM token (Authorization header) names the user. Kicking one out signs that web client out
 * (its status poll no longer shows it signed in) and answers the list left.
 * <p>
 * POST .../user/{etp}/{app}/{user}/userprofile (a JSON object of settings: sound, vibration, ...) keeps the
 * settings given for the user, whom the IM token names; GET /standin/userprofile?user=ID shows them, for tests.
 * <p>
 * A user's personal tags are the user's own: editTag (id 0, tag_name) adds one and answers its id, delTag (ids)
 * removes the user's tags of those ids. The tags recommended to a member are those colleagues carry and the
 * member doesn't, with how many carry each (approveNum), most carried first.
 * <p>
 * The notices of a space (qzid) for its administrator (the seeded company's admins, a team's founder) are the
 * applications to join it (RegRoutes.applications: "qz_apply_new", pending until decided; objectId and muid
 * name the applicant), newest first, answered as a plain JSON array. Accepting one makes the applicant a member
 * (of the seeded company: a user of the store, in its head office) and ends the application; refusing ends it.
 * getNotifyDetail (object_id: the applicant, as the notice's objectId) answers the application (name, note, phone,
 * when applied, audit_state 0 pending, 1 accepted, 4 refused; once decided, the admin who did, when, and the reason given).
 * <p>
 * The start-up advertisement is the one the company's administrator set last (POST /standin/advert: title,
 * advUrl and the picture as base64 "image", kept as a file of the store); ad/getStartAdv answers it
 * (advId, title, imgUrl, advUrl, show) to the company's users, or no data when none is set, with its hash (the
 * advId); the start-up batch's get_start_adv answers while one is set: increase true when the app hasn't its hash, else false.
 * <p>
 * A vivo registration id the app reports (POST, vivoDeviceToken and vivoPushAppId, the IM token as "token") is
 * kept for the user, whom the IM server's pushes to vivo phones then address; DELETE drops it. GET
 * /standin/pushtokens?user=ID shows them, for tests.
 * <p>
 * A user's invites are the phones the user invited by SMS (ContactsRoutes' SmsInvite/inviteReg) whose owners have
 * since registered, in the order invited, paged (page from 1, count): the member's id, name, mobile and e-mail.
 * <p>
 * Switching the circle (qz_id) makes that one of the user's spaces (LoginRoutes.spaces: the company, the teams the
 * user founded) the user's current one, answered as SwitchQz (qz_state, isadmin, the company's leftDay as at login, ...);
 * any other is refused. GET /standin/currentSpace?user=ID shows the user's current space, for tests.
 * <p>
 * The start-up batch request (JSON: thread, business {key: data}, the access token as query accessToken) is answered
 * {code 1}; the events its keys ask for come after as an IM push to the user (a UserOnlineDeliverPacket of category
 * ESN_MOBILE_EVENT, attributes {thread, events {"key.": params}}): user_status answers businessObj {enable} of the
 * user's remote log switch (set by the console or the app with updateEnable {memberId, enable}, off at first);
 * get_operator_banner answers increase true when an operator banner is set; qrcode_config: see qrcodeConfig(); paid_status: see
 * paidStatus(). The operator banner is the one the
 * operator set last (POST /standin/banner: url, type, resource and the picture as base64 "image"); Ad/getOperatorBanner
 * answers it (url, pic_url, type, resource), or no data. GET /standin/logSwitch?user=ID shows a switch, for tests.
 * <p>
 * A topic search (keywords) answers the topics of TopicRoutes whose name holds the keywords (any case), as
 * getNewTopic lists them (newest first), paged (page from 1, count).
 */
final class ShellMoreRoutes {
    private ShellMoreRoutes() {
    }

    /** The regions a company can name as its area. */
    static final List<String> AREAS = Arrays.asList("北京", "上海", "天津", "重庆", "广东", "江苏", "浙江", "四川", "湖北", "海外");

    /** The IM users' profile settings, by user id. */
    static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();

    /** Personal tags by user id: each {tagId, tagName}. */
    static final Map<Integer, List<JsonObject>> tags = new ConcurrentHashMap<>();
    private static int lastTagId = 8000;

    /** Applications decided: {applicant, company, accepted, created}. */
    static final List<JsonObject> decided = new ArrayList<>();

    /** The company's start-up advertisements, the last one current. */
    static final List<JsonObject> adverts = new ArrayList<>();

    /** Vendor push registrations by user id ("vivo": {deviceToken, appId}). */
    static final Map<String, JsonObject> pushTokens = new ConcurrentHashMap<>();
    /** Phones invited by SMS (ContactsRoutes), in the order invited, with the id of the member who invited each. */
    static final Map<String, Integer> smsInvited = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** The space each user switched to last, by user id. */
    static final Map<Integer, Integer> currentSpace = new ConcurrentHashMap<>();
    /** The remote log switch (1 on) by member id. */
    static final Map<Integer, Integer> logSwitch = new ConcurrentHashMap<>();
    /** The operator banners, the last one current. */
    static final List<JsonObject> banners = new ArrayList<>();
    /** the log reports received, oldest first */
    static final List<JsonObject> logReports = new ArrayList<>();

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/qz/getAreaLists", req -> StandInServer.Reply.ok(AREAS));
        server.route("POST", "/mobile-security/group/sendMessage", req -> {
            JsonObject report = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            if (!report.has("content") || report.get("content").getAsString().isEmpty()) {
                return javaReply(400, "a report needs its content");
            }
            synchronized (logReports) {
                logReports.add(report);
            }
            return javaReply(200, "");
        });
        server.route("POST", "/mobile-security/problem/updateEnable", req -> {
            JsonObject change = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            if (!change.has("memberId") || !change.has("enable") || store.userById(change.get("memberId").getAsInt()) == null) {
                return javaReply(400, "memberId of a member and enable needed");
            }
            logSwitch.put(change.get("memberId").getAsInt(), change.get("enable").getAsInt());
            return javaReply(200, "");
        });
        server.route("GET", "/standin/logSwitch", req -> StandInServer.Reply.ok(logSwitch.getOrDefault(Integer.valueOf(String.valueOf(req.param("user"))), 0)));
        server.route("POST", "/standin/banner", req -> {
            String url = req.param("url");
            String image = req.param("image");
            if (url == null || image == null) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "url and image needed"));
            }
            Store.StoredFile picture = store.putFile("banner.png", "image/png", java.util.Base64.getDecoder().decode(image));
            JsonObject banner = new JsonObject();
            banner.addProperty("url", url);
            banner.addProperty("pic_url", server.baseUrl() + "/standin/files/" + picture.id);
            banner.addProperty("type", req.param("type") == null ? 0 : Integer.parseInt(req.param("type")));
            banner.addProperty("resource", req.param("resource") == null ? "" : req.param("resource"));
            synchronized (banners) {
                banners.add(banner);
            }
            return StandInServer.Reply.ok(banner);
        });
        server.route("*", "/rest/Ad/getOperatorBanner", req -> UserRoutes.withUser(store, req, user -> {
            synchronized (banners) {
                return StandInServer.Reply.ok(banners.isEmpty() ? null : banners.get(banners.size() - 1).deepCopy());
            }
        }));
        server.route("POST", "/rest/user/switchSpace", req -> UserRoutes.withUser(store, req, user -> {
            for (JsonObject space : LoginRoutes.spaces(store, user)) {
                if (space.get("id").getAsString().equals(req.param("qz_id"))) {
                    boolean company = space == store.company;
                    currentSpace.put(user.get("id").getAsInt(), space.get("id").getAsInt());
                    Map<String, Object> switched = new LinkedHashMap<>();
                    switched.put("qz_instance_id", space.get("id").getAsString());
                    switched.put("qz_state", "1");
                    switched.put("isadmin", !company || user.get("admin").getAsBoolean() ? 1 : 0);
                    long leftDay = LoginRoutes.leftDay(store);
                    switched.put("leftDayAlter", leftDay <= 30 ? 1 : 0);
                    switched.put("leftDay", leftDay);
                    switched.put("qzQcShow", 0);
                    switched.put("diworkType", company ? 1 : 0);
                    return StandInServer.Reply.ok(switched);
                }
            }
            return StandInServer.Reply.json(StandInServer.Reply.error("10022", "不是该圈子的成员"));
        }));
        server.route("GET", "/standin/currentSpace", req -> {
            Integer space = currentSpace.get(Integer.valueOf(String.valueOf(req.param("user"))));
            return StandInServer.Reply.ok(space);
        });
        server.route("*", "/rest/topic/searchTopic", req -> UserRoutes.withUser(store, req, user -> {
            String keywords = String.valueOf(req.param("keywords")).toLowerCase(java.util.Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> topic : TopicRoutes.all()) {
                if (String.valueOf(topic.get("name")).toLowerCase(java.util.Locale.ROOT).contains(keywords)) {
                    found.add(topic);
                }
            }
            return StandInServer.Reply.ok(page(found, req));
        }));
        server.route("*", "/rest/user/getInviteList", req -> UserRoutes.withUser(store, req, user -> {
            List<Object> rows = new ArrayList<>();
            synchronized (smsInvited) {
                for (Map.Entry<String, Integer> e : smsInvited.entrySet()) {
                    JsonObject member = e.getValue() == user.get("id").getAsInt() ? RegRoutes.findUser(store, e.getKey()) : null;
                    if (member != null) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", member.get("id").getAsInt());
                        row.put("other_member_id", member.get("id").getAsString());
                        row.put("name", member.get("name").getAsString());
                        row.put("mobile_phone", member.get("mobile").getAsString());
                        row.put("email", member.get("email").getAsString());
                        row.put("avatar", "");
                        rows.add(row);
                    }
                }
            }
            return StandInServer.Reply.ok(page(rows, req));
        }));
        server.route("GET", "/standin/logReports", req -> {
            synchronized (logReports) {
                return StandInServer.Reply.ok(new ArrayList<>(logReports));
            }
        });
        server.route("*", "/rest/diworkGroup/upgrade", req -> {
            JsonObject user = RegRoutes.userForToken(store, req.token());
            JsonObject team = RegRoutes.company(store, req.param("diwork_qz_id"));
            String name = req.param("diwork_name");
            if (user == null) {
                return RegRoutes.refuse("10007", "请先登录");
            }
            if (team == null || team == store.company || !team.get("group").getAsBoolean()) {
                return RegRoutes.refuse("10006", "团队不存在");
            }
            if (team.get("founder").getAsJsonObject() != user) {
                return RegRoutes.refuse("10015", "只有管理员可以升级");
            }
            if (name == null || name.trim().isEmpty() || !AREAS.contains(req.param("diwork_area"))) {
                return RegRoutes.refuse("10016", "企业信息不完整");
            }
            synchronized (RegRoutes.registered) {
                team.addProperty("name", name.trim());
                team.addProperty("group", false);
                team.addProperty("industry", req.param("diwork_industry"));
                team.addProperty("size", req.param("diwork_size"));
                team.addProperty("area", req.param("diwork_area"));
            }
            return StandInServer.Reply.ok(null);
        });
        // GET .../user/{etp}/{app}/{user}/onlineClient/count, DELETE .../onlineClient/kickout/{client}
        server.route("GET", "/sysadmin/rest/user/*", req -> onlineClients(store, req, null));
        server.route("DELETE", "/sysadmin/rest/user/*", req -> req.path.endsWith("/android/vivo")
                ? vivoToken(store, req, req.path.split("/")[6], false)
                : onlineClients(store, req, req.path.substring(req.path.lastIndexOf('/') + 1)));
        server.route("GET", "/standin/pushtokens", req -> {
            JsonObject tokens = pushTokens.getOrDefault(String.valueOf(req.param("user")), new JsonObject());
            synchronized (tokens) {
                return StandInServer.Reply.json(tokens.deepCopy());
            }
        });
        server.route("POST", "/sysadmin/rest/user/*", req -> {
            String[] parts = req.path.split("/");
            if (parts.length == 9 && "android".equals(parts[7]) && "vivo".equals(parts[8])) {
                return vivoToken(store, req, parts[6], true);
            }
            // "", sysadmin, rest, user, etp, app, user, userprofile
            if (parts.length != 8 || !"userprofile".equals(parts[7])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + req.path));
            }
            JsonObject user = store.userForToken(req.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(parts[6])) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonObject given = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonObject profile = profiles.computeIfAbsent(parts[6], k -> new JsonObject());
            synchronized (profile) {
                given.entrySet().forEach(e -> profile.add(e.getKey(), e.getValue()));
            }
            return StandInServer.Reply.json(Map.of("result", "success"));
        });
        server.route("*", "/rest/user/editTag", req -> UserRoutes.withUser(store, req, user -> {
            String name = req.param("tag_name");
            if (name == null || name.trim().isEmpty()) {
                return RegRoutes.refuse("10018", "标签不能为空");
            }
            List<JsonObject> mine = tags.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>());
            JsonObject tag = new JsonObject();
            synchronized (tags) {
                if (mine.stream().anyMatch(t -> t.get("tagName").getAsString().equals(name.trim()))) {
                    return RegRoutes.refuse("10019", "标签已存在");
                }
                tag.addProperty("tagId", ++lastTagId);
                tag.addProperty("tagName", name.trim());
                mine.add(tag);
            }
            return StandInServer.Reply.ok(Map.of("id", tag.get("tagId").getAsInt()));
        }));
        server.route("*", "/rest/user/delTag", req -> UserRoutes.withUser(store, req, user -> {
            List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
            synchronized (tags) {
                tags.getOrDefault(user.get("id").getAsInt(), new ArrayList<>()).removeIf(t -> ids.contains(t.get("tagId").getAsString()));
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/rest/user/getRecommendList", req -> UserRoutes.withUser(store, req, user -> {
            String member = req.param("member_id");
            Map<String, Integer> carried = new LinkedHashMap<>();
            synchronized (tags) {
                List<String> own = new ArrayList<>();
                tags.getOrDefault(member == null ? -1 : Integer.parseInt(member), new ArrayList<>()).forEach(t -> own.add(t.get("tagName").getAsString()));
                tags.forEach((id, list) -> {
                    if (!String.valueOf(id).equals(member)) {
                        list.stream().map(t -> t.get("tagName").getAsString()).filter(n -> !own.contains(n)).forEach(n -> carried.merge(n, 1, Integer::sum));
                    }
                });
            }
            List<Map<String, Object>> recommended = new ArrayList<>();
            carried.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tagName", e.getKey());
                tag.put("approveNum", e.getValue());
                recommended.add(tag);
            });
            return StandInServer.Reply.ok(recommended);
        }));
        server.route("*", "/rest/notice/getNoticeListInQz", req -> UserRoutes.withUser(store, req, user -> {
            String qzId = req.param("qzid");
            List<Map<String, Object>> notices = new ArrayList<>();
            if (manages(store, user, qzId)) {
                synchronized (RegRoutes.registered) {
                    for (JsonObject d : decided) {
                        if (d.get("company").getAsString().equals(qzId)) {
                            notices.add(0, applyNotice(d.getAsJsonObject("applicant"), d.get("created").getAsLong(), d.get("accepted").getAsBoolean() ? "2" : "3"));
                        }
                    }
                    for (JsonObject applicant : RegRoutes.registered) {
                        if (RegRoutes.applications.getOrDefault(applicant.get("id").getAsInt(), Map.of()).containsKey(Integer.valueOf(qzId))) {
                            notices.add(0, applyNotice(applicant, applicant.get("appliedAt").getAsLong(), "1"));
                        }
                    }
                }
            }
            return StandInServer.Reply.json(notices);
        }));
        server.route("*", "/rest/user/getNotifyDetail", req -> UserRoutes.withUser(store, req, user -> {
            Map<String, Object> detail = new LinkedHashMap<>();
            synchronized (RegRoutes.registered) {
                for (JsonObject d : decided) { // a decided application (the latest) to a space the user manages
                    JsonObject applicant = d.getAsJsonObject("applicant");
                    if (applicant.get("id").getAsString().equals(req.param("object_id")) && manages(store, user, d.get("company").getAsString())) {
                        detail = applyDetail(applicant, d.get("note").getAsString(), d.get("accepted").getAsBoolean() ? 1 : 4);
                        detail.put("audit_admin", d.get("admin").getAsString());
                        detail.put("audit_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(d.get("created").getAsLong())));
                        detail.put("audit_timestamp", String.valueOf(d.get("created").getAsLong() / 1000));
                        detail.put("reason", d.get("reason").getAsString());
                    }
                }
                for (JsonObject applicant : RegRoutes.registered) { // one pending
                    Map<Integer, String> applied = RegRoutes.applications.getOrDefault(applicant.get("id").getAsInt(), Map.of());
                    for (Map.Entry<Integer, String> a : applied.entrySet()) {
                        if (applicant.get("id").getAsString().equals(req.param("object_id")) && manages(store, user, String.valueOf(a.getKey()))) {
                            detail = applyDetail(applicant, a.getValue(), 0);
                        }
                    }
                }
            }
            return detail.isEmpty() ? RegRoutes.refuse("10020", "没有该申请") : StandInServer.Reply.ok(detail);
        }));
        StandInServer.Handler decide = req -> UserRoutes.withUser(store, req, user -> {
            boolean accept = req.path.endsWith("acceptSpaceApply");
            JsonObject applicant = null;
            synchronized (RegRoutes.registered) {
                for (JsonObject u : RegRoutes.registered) {
                    if (u.get("id").getAsString().equals(req.param("apply_id"))) {
                        applicant = u;
                    }
                }
                Map<Integer, String> applied = applicant == null ? null : RegRoutes.applications.get(applicant.get("id").getAsInt());
                Integer company = applied == null ? null : applied.keySet().stream()
                        .filter(id -> manages(store, user, String.valueOf(id))).findFirst().orElse(null);
                if (company == null) {
                    return RegRoutes.refuse("10020", "没有该申请");
                }
                JsonObject d = new JsonObject();
                d.addProperty("note", applied.remove(company));
                d.addProperty("admin", user.get("name").getAsString());
                d.addProperty("reason", req.param("reason") == null ? "" : req.param("reason"));
                d.add("applicant", applicant);
                d.addProperty("company", company);
                d.addProperty("accepted", accept);
                d.addProperty("created", System.currentTimeMillis());
                decided.add(d);
                if (accept) {
                    JsonObject space = RegRoutes.company(store, String.valueOf(company));
                    if (space == store.company) {
                        RegRoutes.registered.remove(applicant);
                        applicant.addProperty("deptId", 2001);
                        synchronized (store) {
                            store.users.add(applicant);
                        }
                    } else {
                        space.addProperty("members", space.get("members").getAsInt() + 1);
                    }
                }
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/user/acceptSpaceApply", decide);
        server.route("*", "/rest/user/refuseSpaceApply", decide);
        server.route("POST", "/standin/advert", req -> {
            String title = req.param("title");
            String image = req.param("image");
            if (title == null || image == null) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "title and image needed"));
            }
            Store.StoredFile picture = store.putFile(title + ".png", "image/png", java.util.Base64.getDecoder().decode(image));
            JsonObject advert = new JsonObject();
            synchronized (adverts) {
                advert.addProperty("advId", 9001 + adverts.size());
                advert.addProperty("title", title);
                advert.addProperty("imgUrl", server.baseUrl() + "/standin/files/" + picture.id);
                advert.addProperty("advUrl", req.param("advUrl") == null ? "" : req.param("advUrl"));
                advert.addProperty("show", true);
                adverts.add(advert);
            }
            return StandInServer.Reply.ok(advert);
        });
        server.route("*", "/rest/ad/getStartAdv", req -> UserRoutes.withUser(store, req, user -> {
            synchronized (adverts) {
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("error_code", "0");
                env.put("error_description", "");
                env.put("data", adverts.isEmpty() ? null : adverts.get(adverts.size() - 1).deepCopy());
                env.put("hash", advertHash()); // what the app sends back in the start-up batch's get_start_adv
                return StandInServer.Reply.json(env);
            }
        }));
        server.route("GET", "/standin/userprofile", req -> {
            JsonObject profile = profiles.getOrDefault(String.valueOf(req.param("user")), new JsonObject());
            synchronized (profile) {
                return StandInServer.Reply.json(profile.deepCopy());
            }
        });
    }

    /** The page of rows that page (from 1) and count (20 if absent) name. */
    private static <T> List<T> page(List<T> rows, StandInServer.Request req) {
        int page = String.valueOf(req.param("page")).matches("[1-9]\\d{0,5}") ? Integer.parseInt(req.param("page")) : 1;
        int count = String.valueOf(req.param("count")).matches("[1-9]\\d{0,3}") ? Integer.parseInt(req.param("count")) : 20;
        int from = Math.min(rows.size(), (page - 1) * count);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + count)));
    }

    /** Keeps (POST) or drops (DELETE) the user's vivo push registration: vivoDeviceToken, vivoPushAppId. */
    private static StandInServer.Reply vivoToken(Store store, StandInServer.Request req, String userId, boolean keep) {
        JsonObject user = store.userForToken(req.param("token"));
        if (user == null || !user.get("id").getAsString().equals(userId)) {
            return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
        }
        JsonObject tokens = pushTokens.computeIfAbsent(userId, k -> new JsonObject());
        synchronized (tokens) {
            if (keep) {
                if (req.param("vivoDeviceToken") == null || req.param("vivoPushAppId") == null) {
                    return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "vivoDeviceToken and vivoPushAppId needed"));
                }
                JsonObject vivo = new JsonObject();
                vivo.addProperty("deviceToken", req.param("vivoDeviceToken"));
                vivo.addProperty("appId", req.param("vivoPushAppId"));
                tokens.add("vivo", vivo);
            } else {
                tokens.remove("vivo");
            }
        }
        return StandInServer.Reply.json(Map.of("result", "success"));
    }

    /** Whether the user administers the space: an admin of the seeded company, the founder of a team. */
    static boolean manages(Store store, JsonObject user, String qzId) {
        JsonObject space = RegRoutes.company(store, qzId);
        if (space == null) {
            return false;
        }
        return space == store.company ? store.userById(user.get("id").getAsInt()) == user && user.get("admin").getAsBoolean()
                : space.get("founder").getAsJsonObject() == user;
    }

    /** The detail of an application to join (audit_state 0 pending, 1 accepted, 4 refused). */
    private static Map<String, Object> applyDetail(JsonObject applicant, String note, int state) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("name", applicant.get("name").getAsString());
        detail.put("verify_info", note);
        detail.put("phone", applicant.get("mobile").getAsString());
        detail.put("apply_timestamp", String.valueOf(applicant.get("appliedAt").getAsLong() / 1000));
        detail.put("audit_state", state);
        return detail;
    }

    /** A notice of an application to join (state 1 pending, 2 accepted, 3 refused). */
    private static Map<String, Object> applyNotice(JsonObject applicant, long created, String state) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("typeDetail", "qz_apply_new");
        notice.put("typeName", "空间申请");
        notice.put("objectId", applicant.get("id").getAsInt());
        notice.put("muid", applicant.get("id").getAsString());
        notice.put("uname", applicant.get("name").getAsString());
        notice.put("content", "申请加入"); // the row shows uname before it
        notice.put("pendingState", state);
        notice.put("showButton", "1".equals(state));
        notice.put("created", created);
        return notice;
    }

    private static StandInServer.Reply onlineClients(Store store, StandInServer.Request req, String kicked) {
        String[] parts = req.path.split("/");
        // "", sysadmin, rest, user, etp, app, user, onlineClient, count | kickout, client
        boolean list = parts.length == 9 && "count".equals(parts[8]);
        boolean kick = parts.length == 10 && "kickout".equals(parts[8]);
        if (parts.length < 9 || !"onlineClient".equals(parts[7]) || (!list && !kick)) {
            return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + req.path));
        }
        JsonObject user = store.userForToken(req.header("Authorization"));
        if (user == null || !user.get("id").getAsString().equals(parts[6])) {
            return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
        }
        int userId = user.get("id").getAsInt();
        List<Map<String, Object>> clients = new ArrayList<>();
        synchronized (RegRoutes.registered) {
            if (kick) {
                JsonObject session = RegRoutes.qrLogins.get(kicked);
                if (session == null || !session.has("userId") || session.get("userId").getAsInt() != userId) {
                    return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such client"));
                }
                session.remove("userId");
                session.remove("loginTime");
            }
            for (Map.Entry<String, JsonObject> e : RegRoutes.qrLogins.entrySet()) {
                JsonObject session = e.getValue();
                if (session.has("userId") && session.get("userId").getAsInt() == userId) {
                    Map<String, Object> client = new LinkedHashMap<>();
                    client.put("clientIdentify", e.getKey());
                    client.put("clientType", "web");
                    client.put("appType", 4);
                    client.put("clientName", "Web");
                    client.put("deviceName", "Web");
                    client.put("loginTime", session.get("loginTime").getAsLong());
                    clients.add(client);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        answer.put("list", clients);
        return StandInServer.Reply.json(answer);
    }

    /** The Java services' answer, {"code":..,"message":..}. */
    private static StandInServer.Reply javaReply(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return StandInServer.Reply.json(answer);
    }

    /**
     * The start-up batch request (ImScreensRoutes answers it with the member's notifications): its remote log switch
     * (user_status) and operator banner (get_operator_banner) events are answered by IM push, under the batch's thread.
     */
    /**
     * The start-up batch's qrcode_config event: the scan configuration (the seed's "qrcodeConfig": the QR prefixes
     * that open the scan page, which lives on this server) as QrcodeConfiguredParams {hash, errorCode 0, data
     * {wanshi {domain, prefixList}}}, unless the app's hash is the configuration's.
     */
    static void qrcodeConfig(JsonObject business, JsonObject events) {
        if (!business.has("qrcode_config")) {
            return;
        }
        JsonObject wanshi = new JsonObject();
        wanshi.addProperty("domain", StandIns.baseUrl() + "/");
        wanshi.add("prefixList", ContactsRoutes.seedItem(ContactsRoutes.seedList("qrcodeConfig"), "wanshi").get("prefixList"));
        JsonObject data = new JsonObject();
        data.add("wanshi", wanshi);
        String hash = HonorRoutes.digest(data.toString());
        JsonObject sent = business.get("qrcode_config").isJsonObject() ? business.getAsJsonObject("qrcode_config") : new JsonObject();
        if (sent.has("hash") && hash.equals(sent.get("hash").getAsString())) {
            return;
        }
        JsonObject config = new JsonObject();
        config.addProperty("hash", hash);
        config.addProperty("errorCode", 0);
        config.add("data", data);
        JsonObject params = new JsonObject();
        params.add("businessObj", config);
        events.add("qrcode_config.", params);
    }

    /** The current start-up advertisement's hash: its id, or "none". */
    private static String advertHash() {
        synchronized (adverts) {
            return adverts.isEmpty() ? "none" : adverts.get(adverts.size() - 1).get("advId").getAsString();
        }
    }

    /** The start-up batch's get_start_adv event while an advertisement is set: increase true when it is newer than the app's hash, else false (the app shows the one it keeps). */
    static void startAdvert(JsonObject business, JsonObject events) {
        JsonObject sent = business.has("get_start_adv") && business.get("get_start_adv").isJsonObject() ? business.getAsJsonObject("get_start_adv") : null;
        String hash = advertHash();
        if (sent == null || "none".equals(hash)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("increase", !(sent.has("hash") && hash.equals(sent.get("hash").getAsString())));
        events.add("get_start_adv.", params);
    }

    /**
     * paid_status: businessObj {isPaidStatus} of the company, 0 (the free version) unless a test's StandIns.pay gave it
     * 1, when the status the app reports (1 paid, 0 free) is another.
     */
    private static void paidStatus(Store store, JsonObject business, JsonObject events) {
        if (!business.has("paid_status") || !business.get("paid_status").isJsonObject()) {
            return;
        }
        int paid = store.company.has("isPaidStatus") ? store.company.get("isPaidStatus").getAsInt() : 0;
        JsonObject sent = business.getAsJsonObject("paid_status");
        if (sent.has("status") && sent.get("status").getAsInt() == paid) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("isPaidStatus", paid);
        JsonObject params = new JsonObject();
        params.addProperty("businessObj", push.toString());
        events.add("paid_status.", params);
    }

    static void pushBatchEvents(JsonObject user, JsonObject batch) {
        if (!batch.has("thread") || !batch.has("business") || !batch.get("business").isJsonObject()) {
            return;
        }
        JsonObject business = batch.getAsJsonObject("business");
        JsonObject events = new JsonObject();
        if (business.has("user_status")) {
            JsonObject status = new JsonObject();
            status.addProperty("enable", logSwitch.getOrDefault(user.get("id").getAsInt(), 0));
            JsonObject params = new JsonObject();
            params.add("businessObj", status);
            events.add("user_status.", params);
        }
        if (business.has("get_operator_banner")) {
            JsonObject params = new JsonObject();
            synchronized (banners) {
                params.addProperty("increase", !banners.isEmpty());
            }
            events.add("get_operator_banner.", params);
        }
        qrcodeConfig(business, events);
        startAdvert(business, events);
        paidStatus(StandIns.start().store(), business, events);
        HonorRoutes.batchEvent(user, business, events);
        FileRoutes.batchEvents(user, business, events);
        ScheduleRoutes.batchEvent(user, business, events);
        MeRoutes.batchEvent(batch, business, events);
        SkinRoutes.batchEvent(StandIns.start().store(), business, events);
        ModulesRoutes.batchEvent(StandIns.start().store(), business, events);
        ShellRoutes.batchEvent(StandIns.start().store(), business, events);
        if (events.size() > 0) {
            JsonObject attributes = new JsonObject();
            attributes.add("thread", batch.get("thread"));
            attributes.add("events", events);
            JsonObject packet = new JsonObject();
            packet.addProperty("category", "ESN_MOBILE_EVENT");
            packet.add("attributes", attributes);
            StandIns.imServer().push(user.get("id").getAsString(), 6, 1, packet);
        }
    }
}
