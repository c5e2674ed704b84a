/*
 * Stand-in for the app's backend: attendance (考勤签到) of checking3.SignFragment / SignManager,
 * the sign/{interface}/{method} calls of SignAsync.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers use the sign service's envelope {"code":0,"data":...}; a missing or unknown token
 * answers {"code":1,"msg":...}.
 * POST /sign/index/webLogin (memberId) issues the web token the other calls send as "token".
 * GET /sign/signConfig/getWorkShift gives a 09:00-18:00 shift with one sign address: the company,
 * at the office's position (read once when the stand-ins start: the system properties
 * sign.office.latitude / sign.office.longitude, by default the AMap stand-in's amap.latitude /
 * amap.longitude of that moment), with a 500 m range, and one office Wi-Fi (OFFICE_WIFI_NAME, OFFICE_WIFI_MAC), and where the system property
 * sign.beacon.mac is set, one Bluetooth sign beacon (blueTooths: that MAC, named sign.beacon.name). POST /sign/attentance/encryptSignIn decrypts encryptedAttentance (AES/ECB,
 * Base64, the key of the light app or of the shortcut sign page) and records the sign (signTime, address, and the
 * blueToothMac of a beacon sign, refused when it is not the shift's beacon); signIn takes the same
 * fields in plain form. GET /sign/attentance/records lists today's signs of the user, newest first.
 * GET /sign/signConfig/getTimeOutSet answers the request time-out in seconds.
 * GET /sign/noticeConfig/get50 lists the user's sign reminders (type 0 on duty, 1 off duty,
 * noticeSwitch, time HH:mm; at first 08:50 and 18:05, on); POST set50 (type, noticeSwitch, time)
 * stores one and answers it. The work data lists the coming week's days (workDate), all work days.
 * The simple sign-in (app.sign, the app's envelope, the user from access_token): rest/sign/signin
 * records a sign at lat,long; rest/sign/getRecord lists the user's signs (sign_time, sign_address),
 * newest first; rest/sign/getMySignDetail gives their statistics (signDetail).
 * The HR attendance (diworkchecking, DiworkSignManager) under /diwork-sign/ (the app joins its base
 * and paths with a double slash, which the server takes as one), the user from the Authorization
 * header ("Bearer <yht access token>_<tenant id>"; the yht token is the access token): attend-doc/config/getPrivateUrl answers no private server (the public
 * service), attend-sign/signConfig/getWorkShift the shift above, attend-sign/attentance/encryptSignIn
 * records a sign as above (the shortcut page's key), attend-report/apprpt/recordsForOriginal lists
 * today's signs as the day's flow list (attendList, oldest first), attend-sign/noticeConfig/get50 and
 * set50 the reminders above, attend-sdts/attentance/getTimeOutSet the time-out, attend-sign/blackapp/queryall
 * no forbidden apps, attend-sign/noticeConfig/getSignNotice the reminders of today and tomorrow (each: workDate,
 * the day's UTC midnight; type; workTime, the shift's time; lenWorkTime, minutes from the reminder to it;
 * noticeSwitch; noticeDateTime, the reminder's time on that day).
 * The old attendance module (app.checking, CheckingApi) posts to /service/MobileService.ashx a body
 * DES-encrypted as its DesCipher does ({"serverid":{"method":...},"param":{...}}) and reads the answer
 * encrypted the same way ({"flag":0,"message":...,"response":...}; flag 1 and error.errormsg when refused).
 * The user is the param uid, the job number of the member card (E + user id). SignIn accepts a clock-in
 * within 500 m of the shift's place (the position sent is BD-09, as AMapLocator.convertCoordinate gives it)
 * and refuses one farther; UpRegister records a field (legwork, type 1) check-in anywhere; SignRegisterRank
 * lists the user's clock-ins and field check-ins (photourl: the regpoto sent), newest first; GetLegwork gives one field
 * check-in (actid; legworkurl: its photo link and "|"; pmpCustomer, pmpOrg: the customer and organisation sent); POST /plugins/upload/file (a JSON body: the photo Base64 in data)
 * stores the field check-in's photo as sent, still encrypted by the app, and answers its link (response.link);
 * SignFlag lists the places near the position sent (the shift's place within 500 m, and the position itself);
 * GetLeader gives the user's leader (the company's first admin; an admin has none); PMPGetSignTypeList the four
 * project sign types (DIC_SignType001..004);
 * UpdateDayPatch stores a make-up request of a day (date, gap, list of intervals; refused without intervals)
 * for the user's leader (a date sent as MM-dd, as the batch page sends it, is that day of the period); GetApprovPendding
 * and GetApprovalPendingList list the requests waiting for the user
 * as leader (crew: rocalid, name, check); UpdateRocal (list of rocalid, approval 0 agree / 1 refuse) settles
 * those of them waiting for the user and answers "成功"; GetProcessedList lists the settled ones (check name with 已同意 / 已拒绝).
 * GetMyAbsenceList lists the days of the period (26th to 25th) up to today without a clock-in or field check-in of the user,
 * newest first (status 1, gap "缺勤：09:00 - 18:00"; isRecord 1 with profiles where make-up requests were made; one
 * agreed reads status 0, "补签：..."). GetMyAttendance gives the user's day: today's clock-ins and
 * field check-ins (signInList) and the intervals of the user's make-up requests with their state (fillAttendanceList).
 * GetAttendanceDetails gives a day of the user: the times of its signs and its requests' intervals (passind: the request);
 * GetRocal and GetApprovedRecord the intervals of a request (rocalid) waiting for the user as leader, or settled;
 * UpdatePerRocal settles requests as UpdateRocal does (by absentID); GetAbsenceDetails gives a request (absentID) to its
 * asker or leader (intervals, reason, cause, asker, leader and state); DeleteLeaveRecord withdraws the asker's waiting one.
 */
final class CheckingRoutes {
    private static final String SIGN_KEY = "light-app-123456";
    /** the key of the shortcut sign page (checking.SignMainActivity) */
    private static final String PAGE_KEY = "AES_KEY_16_BYTES";
    /** The office Wi-Fi of the shift: signing is allowed while connected to it. */
    static final String OFFICE_WIFI_NAME = "Galnovex-Office";
    static final String OFFICE_WIFI_MAC = "a4:56:02:3b:7c:10";
    /** user id to that user's signs (attendanceId, signTime, address, attendanceType) */
    private static final Map<Integer, List<Map<String, Object>>> SIGNS = new LinkedHashMap<>();
    private static long nextId = 9001;
    /** user id to that user's signs of the simple sign-in (app.sign): signTime, address */
    private static final Map<Integer, List<Map<String, Object>>> SIMPLE_SIGNS = new LinkedHashMap<>();
    /** user id to that user's sign reminders by type (0 on duty, 1 off duty): type, noticeSwitch, time */
    private static final Map<Integer, Map<Integer, Map<String, Object>>> REMINDS = new LinkedHashMap<>();
    /** the old attendance module's check-ins, oldest first: regidterID, uid, date, type (0 clock, 1 field), address, ... */
    private static final List<Map<String, Object>> REGISTERS = new ArrayList<>();
    /** make-up (补考勤) requests: rocalid, uid, name, date, gap, count, leaderuid, state (0 waiting, 1 agreed, 2 refused) */
    private static final List<Map<String, Object>> PATCHES = new ArrayList<>();
    /** the office's position (GCJ-02, as AMap's): the shift's sign address, set when the stand-ins start */
    private static double officeLat, officeLon;

    private CheckingRoutes() {
    }

    interface SignHandler {
        StandInServer.Reply handle(JsonObject user) throws Exception;
    }

    static void register(StandInServer server, Store store) {
        synchronized (SIGNS) {
            SIGNS.clear();
            SIMPLE_SIGNS.clear();
            REMINDS.clear();
            REGISTERS.clear();
            PATCHES.clear();
            nextId = 9001;
        }
        officeLat = Double.parseDouble(System.getProperty("sign.office.latitude", System.getProperty("amap.latitude", "39.908823")));
        officeLon = Double.parseDouble(System.getProperty("sign.office.longitude", System.getProperty("amap.longitude", "116.397470")));
        server.route("POST", "/service/MobileService.ashx", request -> {
            JsonObject call = JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE, request.body), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> reply = mobileService(store, call.getAsJsonObject("serverid").get("method").getAsString(), call.getAsJsonObject("param"));
            return StandInServer.Reply.bytes("application/octet-stream",
                    des(Cipher.ENCRYPT_MODE, new com.google.gson.Gson().toJson(reply).getBytes(StandardCharsets.UTF_8)));
        });
        // the photo of a field check-in: {type, filetype, filename, data (Base64)}, the file as CheckingUtils.encryptFile
        // wrote it; stored as sent (OutCheckingDetailActivity decrypts what it downloads), answered with its link
        server.route("POST", "/plugins/upload/file", request -> {
            JsonObject upload = request.json();
            if (!upload.has("data")) {
                return StandInServer.Reply.json(refused("data missing"));
            }
            Store.StoredFile f = store.putFile(text(upload, "filename", "image"), "application/octet-stream",
                    Base64.getDecoder().decode(upload.get("data").getAsString()));
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("link", server.baseUrl() + "/standin/files/" + f.id);
            return StandInServer.Reply.json(answer("", response));
        });
        server.route("*", "/sign/index/webLogin", request -> {
            String memberId = request.param("memberId");
            JsonObject user = memberId == null ? store.userForToken(request.token()) : store.userById(Integer.parseInt(memberId));
            if (user == null) {
                return fail("no such member");
            }
            return ok(store.issueToken(user));
        });
        server.route("*", "/sign/signConfig/getTimeOutSet", request -> withToken(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("timeOut", 10);
            return ok(data);
        }));
        server.route("*", "/sign/signConfig/getWorkShift", request -> withToken(store, request, user -> ok(workShift(store, user))));
        server.route("*", "/sign/attentance/encryptSignIn", request -> withToken(store, request, user -> {
            String encrypted = request.param("encryptedAttentance");
            if (encrypted == null) {
                return fail("encryptedAttentance missing");
            }
            JsonObject sign = decrypt(encrypted);
            if (sign == null) {
                return fail("encryptedAttentance cannot be read");
            }
            long signTime = sign.has("signTime") ? sign.get("signTime").getAsLong() : System.currentTimeMillis();
            String address = sign.has("address") ? sign.get("address").getAsString() : "";
            return ok(record(user, signTime, address));
        }));
        server.route("*", "/sign/attentance/signIn", request -> withToken(store, request, user -> {
            String address = request.param("address");
            return ok(record(user, System.currentTimeMillis(), address == null ? "" : address));
        }));
        server.route("*", "/sign/noticeConfig/get50", request -> withToken(store, request, user -> {
            synchronized (REMINDS) {
                return ok(new ArrayList<>(reminds(user).values()));
            }
        }));
        server.route("*", "/sign/noticeConfig/set50", request -> withToken(store, request, user -> {
            String type = request.param("type");
            String time = request.param("time");
            if (type == null || time == null || !time.matches("\\d{2}:\\d{2}")) {
                return fail("type and time (HH:mm) wanted");
            }
            synchronized (REMINDS) {
                Map<String, Object> remind = reminds(user).computeIfAbsent(Integer.parseInt(type), k -> new LinkedHashMap<>());
                remind.put("type", Integer.parseInt(type));
                remind.put("noticeSwitch", "1".equals(request.param("noticeSwitch")) ? 1 : 0);
                remind.put("time", time);
                return ok(new LinkedHashMap<>(remind));
            }
        }));
        // the simple sign-in (app.sign): rest/sign/signin records the position, rest/sign/getRecord lists the user's signs
        server.route("*", "/rest/sign/signin", request -> UserRoutes.withUser(store, request, user -> {
            String lat = request.param("lat");
            String lon = request.param("long");
            if (lat == null || lon == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("1", "lat and long missing"));
            }
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("signTime", System.currentTimeMillis());
            sign.put("address", lat + "," + lon);
            synchronized (SIGNS) {
                SIMPLE_SIGNS.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>()).add(sign);
            }
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
        server.route("*", "/rest/sign/getRecord", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            synchronized (SIGNS) {
                List<Map<String, Object>> signs = SIMPLE_SIGNS.get(user.get("id").getAsInt());
                if (signs != null) {
                    for (int i = signs.size() - 1; i >= 0; i--) {
                        Map<String, Object> signer = new LinkedHashMap<>();
                        signer.put("sign_time", String.valueOf((Long) signs.get(i).get("signTime") / 1000));   // seconds, as MySignRecordActivity reads it
                        signer.put("sign_address", signs.get(i).get("address"));
                        list.add(signer);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("key", "");
            data.put("list", list);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/sign/getMySignDetail", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> signs;
            synchronized (SIGNS) {
                signs = new ArrayList<>(SIMPLE_SIGNS.getOrDefault(user.get("id").getAsInt(), new ArrayList<>()));
            }
            return StandInServer.Reply.ok(signDetail(signs));
        }));
        server.route("*", "/diwork-sign/*", request -> {
            String bearer = request.header("Authorization");
            JsonObject user = bearer == null || !bearer.startsWith("Bearer ") ? null
                    : store.userForToken(bearer.substring("Bearer ".length()).replaceFirst("_[^_]*$", ""));
            if (user == null) {
                return fail("invalid token");
            }
            switch (request.path.substring("/diwork-sign/".length()).replaceAll("/+", "/").replaceFirst("^/", "")) {
                case "attend-doc/config/getPrivateUrl": {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("privateUrl", "");
                    data.put("userAgent", "");
                    return ok(data);
                }
                case "attend-sdts/attentance/getTimeOutSet": {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("timeOut", 10);
                    return ok(data);
                }
                case "attend-sign/signConfig/getWorkShift":
                    return ok(workShift(store, user));
                case "attend-sign/attentance/encryptSignIn": {
                    String encrypted = request.param("encryptedAttentance");
                    JsonObject sign = encrypted == null ? null : decrypt(encrypted);
                    if (sign == null) {
                        return fail("encryptedAttentance missing or unreadable");
                    }
                    long signTime = sign.has("signTime") ? sign.get("signTime").getAsLong() : System.currentTimeMillis();
                    String beacon = sign.has("blueToothMac") ? sign.get("blueToothMac").getAsString() : "";
                    if (!beacon.isEmpty() && !beacon.equalsIgnoreCase(System.getProperty("sign.beacon.mac", ""))) {
                        return fail("not a sign beacon of the shift: " + beacon);
                    }
                    Map<String, Object> result = record(user, signTime, sign.has("address") ? sign.get("address").getAsString() : "");
                    if (!beacon.isEmpty()) {
                        synchronized (SIGNS) {
                            List<Map<String, Object>> mine = SIGNS.get(user.get("id").getAsInt());
                            mine.get(mine.size() - 1).put("blueToothMac", beacon);
                        }
                    }
                    return ok(result);
                }
                case "attend-report/apprpt/recordsForOriginal": {
                    List<Object> list = todays(user);
                    java.util.Collections.reverse(list);
                    Map<String, Object> today = new LinkedHashMap<>();
                    today.put("attendList", list);
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("showCache", 0);
                    data.put("today", today);
                    return ok(data);
                }
                case "attend-sign/noticeConfig/get50":
                    synchronized (REMINDS) {
                        return ok(new ArrayList<>(reminds(user).values()));
                    }
                case "attend-sign/noticeConfig/getSignNotice": {
                    List<Object> list = new ArrayList<>();
                    String[] shift = {"09:00", "18:00"};
                    for (int day = 0; day < 2; day++) {
                        Calendar date = Calendar.getInstance();
                        date.add(Calendar.DAY_OF_MONTH, day);
                        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        utc.clear();
                        utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                        synchronized (REMINDS) {
                            for (Map<String, Object> remind : reminds(user).values()) {
                                int type = (Integer) remind.get("type");
                                String[] at = ((String) remind.get("time")).split(":");
                                date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
                                date.set(Calendar.MINUTE, Integer.parseInt(at[1]));
                                date.set(Calendar.SECOND, 0);
                                date.set(Calendar.MILLISECOND, 0);
                                String[] work = shift[type].split(":");
                                Map<String, Object> notice = new LinkedHashMap<>();
                                notice.put("workDate", utc.getTimeInMillis());
                                notice.put("type", type);
                                notice.put("workTime", shift[type]);
                                notice.put("lenWorkTime", Math.abs(Integer.parseInt(work[0]) * 60 + Integer.parseInt(work[1])
                                        - Integer.parseInt(at[0]) * 60 - Integer.parseInt(at[1])));
                                notice.put("noticeSwitch", remind.get("noticeSwitch"));
                                notice.put("noticeDateTime", date.getTimeInMillis());
                                list.add(notice);
                            }
                        }
                    }
                    return ok(list);
                }
                case "attend-sign/blackapp/queryall":
                    return ok(new ArrayList<>());
                default:
                    return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
        });
        server.route("*", "/sign/attentance/records", request -> withToken(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("attentanceList", todays(user));
            return ok(data);
        }));
    }

    /** One call of the old attendance module: the envelope {flag, message, response} of the method. */
    private static Map<String, Object> mobileService(Store store, String method, JsonObject param) {
        String uid = param.has("uid") ? param.get("uid").getAsString() : "";
        JsonObject user = uid.matches("E\\d+") ? store.userById(Integer.parseInt(uid.substring(1))) : null;
        if (user == null) {
            return refused("no such user: " + uid);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Map<String, Object> response = new LinkedHashMap<>();
        switch (method) {
            case "SignIn":
            case "UpRegister": {
                boolean field = "UpRegister".equals(method);
                double lat = Double.parseDouble(text(param, "latitude", "0"));
                double lon = Double.parseDouble(text(param, "longitude", "0"));
                double[] at = gcj(lat, lon);
                double distance = distance(at[0], at[1], officeLat, officeLon);
                if (!field && distance > 500) {
                    return refused("不在考勤范围内（" + Math.round(distance) + "米）");
                }
                Map<String, Object> register = new LinkedHashMap<>();
                synchronized (SIGNS) {
                    register.put("regidterID", String.valueOf(nextId++));
                    register.put("uid", uid);
                    register.put("name", user.get("name").getAsString());
                    register.put("date", format.format(new Date()));
                    register.put("type", field ? 1 : 0);
                    register.put("ispass", field ? 0 : 1);
                    register.put("address", field ? text(param, "address", "") : store.company.get("name").getAsString());
                    register.put("subject", text(param, "subject", ""));
                    register.put("remark", text(param, "remark", ""));
                    register.put("latitude", text(param, "latitude", ""));
                    register.put("longitude", text(param, "longitude", ""));
                    register.put("photourl", text(param, "regpoto", ""));
                    register.put("pmpCustomer", text(param, "pmpCustomer", ""));
                    register.put("pmpOrg", text(param, "pmpOrg", ""));
                    REGISTERS.add(register);
                }
                response.put("regidterID", register.get("regidterID"));
                response.put("feedback", field ? "外勤签到成功" : "签到成功");
                return answer(field ? "外勤签到成功" : "签到成功", response);
            }
            case "SignRegisterRank": {
                List<Object> list = new ArrayList<>();
                synchronized (SIGNS) {
                    for (int i = REGISTERS.size() - 1; i >= 0; i--) {
                        if (uid.equals(REGISTERS.get(i).get("uid"))) {
                            list.add(new LinkedHashMap<>(REGISTERS.get(i)));
                        }
                    }
                }
                int from = Math.min(list.size(), param.has("cursize") ? param.get("cursize").getAsInt() : 0);
                int size = param.has("requestsize") ? param.get("requestsize").getAsInt() : 20;
                response.put("reasonlist", new ArrayList<>());
                response.put("maxsize", list.size());
                response.put("registerlist", list.subList(from, Math.min(list.size(), from + size)));
                return answer("", response);
            }
            case "GetLegwork": {
                synchronized (SIGNS) {
                    for (Map<String, Object> register : REGISTERS) {
                        if (register.get("regidterID").equals(text(param, "actid", "")) && Integer.valueOf(1).equals(register.get("type"))) {
                            response.put("name", register.get("name"));
                            response.put("subuid", register.get("uid"));
                            response.put("time", register.get("date"));
                            response.put("address", register.get("address"));
                            response.put("Longitude", register.get("longitude"));
                            response.put("Latitude", register.get("latitude"));
                            response.put("subject", register.get("subject"));
                            response.put("remark", register.get("remark"));
                            response.put("pmpCustomer", register.get("pmpCustomer"));
                            response.put("pmpOrg", register.get("pmpOrg"));
                            // the photo links, each followed by "|", as OutCheckingDetailActivity splits them
                            response.put("legworkurl", "".equals(register.get("photourl")) ? "" : register.get("photourl") + "|");
                            response.put("passind", String.valueOf(register.get("ispass")));
                            return answer("", response);
                        }
                    }
                }
                return refused("no such field check-in");
            }
            case "SignFlag": {
                // the places near the position sent: the shift's place when within 500 m, and the position itself
                double[] at = gcj(Double.parseDouble(text(param, "latitude", "0")), Double.parseDouble(text(param, "longitude", "0")));
                List<Object> places = new ArrayList<>();
                if (distance(at[0], at[1], officeLat, officeLon) <= 500) {
                    places.add(place(store.company.get("name").getAsString(), officeLat, officeLon));
                }
                places.add(place("当前位置", at[0], at[1]));
                response.put("list", places);
                return answer("", response);
            }
            case "GetLeader": {
                String leaderUid = leaderOf(store, user);
                if (leaderUid == null) {
                    return refused("没有领导");
                }
                Map<String, Object> leader = new LinkedHashMap<>();
                leader.put("leaderuid", leaderUid);
                leader.put("name", store.userById(Integer.parseInt(leaderUid.substring(1))).get("name").getAsString());
                List<Object> leaders = new ArrayList<>();
                leaders.add(leader);
                response.put("list", leaders);
                return answer("", response);
            }
            case "PMPGetSignTypeList": {
                List<Object> types = new ArrayList<>();
                String[] names = {"签到", "签退", "在途出发", "在途到达"};
                for (int i = 0; i < names.length; i++) {
                    Map<String, Object> type = new LinkedHashMap<>();
                    type.put("info_code", "DIC_SignType00" + (i + 1));
                    type.put("info_name", names[i]);
                    types.add(type);
                }
                response.put("signTypeList", types);
                return answer("", response);
            }
            case "UpdateDayPatch": {
                // a make-up request of a day: it waits for the user's leader
                if (!param.has("list") || param.getAsJsonArray("list").size() == 0) {
                    return refused("请添加补考勤时间段");
                }
                String leader = leaderOf(store, user);
                if (leader == null) {
                    return refused("没有审批人");
                }
                String date = text(param, "date", "");
                Calendar day = Calendar.getInstance();   // the batch page sends MM-dd: the latest such day up to today, that of the period
                for (int i = 0; i < 31 && date.matches("\\d{2}-\\d{2}"); i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
                    if (new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()).equals(date)) {
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
                    }
                }
                Map<String, Object> patch = new LinkedHashMap<>();
                synchronized (SIGNS) {
                    patch.put("rocalid", String.valueOf(nextId++));
                    patch.put("uid", uid);
                    patch.put("name", user.get("name").getAsString());
                    patch.put("date", date);
                    patch.put("time", format.format(new Date()));
                    patch.put("gap", text(param, "gap", ""));
                    patch.put("count", param.getAsJsonArray("list").size());
                    patch.put("intervals", param.getAsJsonArray("list"));
                    patch.put("leaderuid", leader);
                    patch.put("state", 0);
                    PATCHES.add(patch);
                }
                response.put("msg", "提交成功，等待审批");
                return answer("", response);
            }
            case "GetAttendanceDetails": {
                // a day of the user: gap, the times of its clock-ins, field check-ins and signs ("" without any); profiles, the
                // intervals of its make-up requests (passind: the request's rocalid, which the request's own page asks for);
                // status 1 (another request may be made) unless one was agreed
                String date = text(param, "date", "");
                List<String> times = new ArrayList<>();
                List<Object> profiles = new ArrayList<>();
                boolean agreed = false;
                synchronized (SIGNS) {
                    for (Map<String, Object> register : REGISTERS) {
                        if (uid.equals(register.get("uid")) && ((String) register.get("date")).startsWith(date)) {
                            times.add(((String) register.get("date")).substring(11));
                        }
                    }
                    for (Map<String, Object> sign : SIGNS.getOrDefault(user.get("id").getAsInt(), new ArrayList<>())) {
                        if (format.format(new Date((Long) sign.get("signTime"))).startsWith(date)) {
                            times.add(format.format(new Date((Long) sign.get("signTime"))).substring(11));
                        }
                    }
                    for (Map<String, Object> patch : PATCHES) {
                        if (uid.equals(patch.get("uid")) && date.equals(patch.get("date"))) {
                            for (com.google.gson.JsonElement one : (com.google.gson.JsonArray) patch.get("intervals")) {
                                Map<String, Object> profile = interval(patch, one.getAsJsonObject());
                                profile.put("passind", patch.get("rocalid"));
                                profiles.add(profile);
                            }
                            agreed |= Integer.valueOf(1).equals(patch.get("state"));
                        }
                    }
                }
                response.put("date", date);
                response.put("gap", String.join(" ", times));
                response.put("status", agreed ? "0" : "1");
                response.put("profiles", profiles);
                return answer("", response);
            }
            case "GetMyAttendance": {
                // the user's day: today's clock-ins and field check-ins, and the intervals of the make-up requests with their state
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                List<Object> signs = new ArrayList<>();
                List<Object> fills = new ArrayList<>();
                synchronized (SIGNS) {
                    for (Map<String, Object> register : REGISTERS) {
                        if (uid.equals(register.get("uid")) && ((String) register.get("date")).startsWith(today)) {
                            Map<String, Object> sign = new LinkedHashMap<>();
                            sign.put("ID", register.get("regidterID"));
                            sign.put("Time", ((String) register.get("date")).substring(11));
                            sign.put("Type", String.valueOf(register.get("type")));
                            sign.put("address", register.get("address"));
                            signs.add(sign);
                        }
                    }
                    String[] steps = {"待审批", "已同意", "已拒绝"};
                    for (Map<String, Object> patch : PATCHES) {
                        if (uid.equals(patch.get("uid"))) {
                            for (com.google.gson.JsonElement interval : (com.google.gson.JsonArray) patch.get("intervals")) {
                                JsonObject one = interval.getAsJsonObject();
                                Map<String, Object> fill = new LinkedHashMap<>();
                                fill.put("passind", String.valueOf(patch.get("state")));
                                fill.put("gap", patch.get("date") + " " + text(one, "sTime", "") + "-" + text(one, "eTime", ""));
                                fill.put("reason", interval(patch, one).get("reason"));
                                fill.put("cause", text(one, "cause", ""));
                                fill.put("step", steps[(Integer) patch.get("state")]);
                                fills.add(fill);
                            }
                        }
                    }
                }
                response.put("uid", uid);
                response.put("today", today);
                response.put("type", 0);
                response.put("timeBucket", "09:00-18:00");
                response.put("fillAttendanceList", fills);
                response.put("signInList", signs);
                return answer("", response);
            }
            case "UpdateRocal":
            case "UpdatePerRocal": {
                // the leader agrees (approval 0) or refuses (1) the requests waiting for him (UpdatePerRocal names them absentID)
                int approval = param.has("approval") ? param.get("approval").getAsInt() : -1;
                if (approval != 0 && approval != 1 || !param.has("list")) {
                    return refused("approval and list wanted");
                }
                int done = 0;
                synchronized (SIGNS) {
                    for (com.google.gson.JsonElement item : param.getAsJsonArray("list")) {
                        for (Map<String, Object> patch : PATCHES) {
                            if (patch.get("rocalid").equals(text(item.getAsJsonObject(), "UpdateRocal".equals(method) ? "rocalid" : "absentID", ""))
                                    && uid.equals(patch.get("leaderuid"))
                                    && Integer.valueOf(0).equals(patch.get("state"))) {
                                patch.put("state", approval == 0 ? 1 : 2);
                                done++;
                            }
                        }
                    }
                }
                if (done == 0) {
                    return refused("没有待审批的补考勤");
                }
                response.put("meg", done + "");
                return answer("成功", response);
            }
            case "GetRocal":
            case "GetApprovedRecord": {
                // the intervals of the request rocalid for its leader: GetRocal while it waits (absentID: the request), with
                // GetApprovedRecord once settled (data: its date, reasonCode and resonName the reason, cstate the outcome)
                boolean settled = "GetApprovedRecord".equals(method);
                List<Object> list = new ArrayList<>();
                synchronized (SIGNS) {
                    for (Map<String, Object> patch : PATCHES) {
                        if (patch.get("rocalid").equals(text(param, "rocalid", "")) && uid.equals(patch.get("leaderuid"))
                                && settled != Integer.valueOf(0).equals(patch.get("state"))) {
                            for (com.google.gson.JsonElement one : (com.google.gson.JsonArray) patch.get("intervals")) {
                                Map<String, Object> profile = interval(patch, one.getAsJsonObject());
                                Map<String, Object> row = new LinkedHashMap<>(profile);
                                row.put(settled ? "data" : "date", patch.get("date"));
                                row.put("absentID", patch.get("rocalid"));
                                row.put("reasonCode", profile.get("reason"));
                                row.put("resonName", profile.get("reason"));
                                if (settled) {
                                    row.put("cstate", Integer.valueOf(1).equals(patch.get("state")) ? "已同意" : "已拒绝");
                                }
                                row.put("profile", java.util.Collections.singletonList(profile));
                                list.add(row);
                            }
                        }
                    }
                }
                response.put("maxsize", list.size());
                response.put("list", list);
                return answer("", response);
            }
            case "GetAbsenceDetails":
            case "DeleteLeaveRecord": {
                // a make-up request (absentID) of its asker or its leader: its date, sdate (when it was made), its intervals' gap,
                // reason and cause, the asker (applyInfo) and the leader with the state (approvalInfo); DeleteLeaveRecord
                // withdraws the asker's request while it waits
                synchronized (SIGNS) {
                    for (Map<String, Object> patch : PATCHES) {
                        boolean asker = uid.equals(patch.get("uid"));
                        if (!patch.get("rocalid").equals(text(param, "absentID", "")) || !asker && !uid.equals(patch.get("leaderuid"))) {
                            continue;
                        }
                        if ("DeleteLeaveRecord".equals(method)) {
                            if (!asker || !Integer.valueOf(0).equals(patch.get("state"))) {
                                return refused(asker ? "已审批的补考勤不能撤销" : "只能撤销自己的补考勤");
                            }
                            PATCHES.remove(patch);
                            response.put("msg", "撤销成功");
                            return answer("撤销成功", response);
                        }
                        List<String> gaps = new ArrayList<>(), reasons = new ArrayList<>(), causes = new ArrayList<>();
                        for (com.google.gson.JsonElement one : (com.google.gson.JsonArray) patch.get("intervals")) {
                            Map<String, Object> profile = interval(patch, one.getAsJsonObject());
                            gaps.add((String) profile.get("gap"));
                            reasons.add((String) profile.get("reason"));
                            causes.add((String) profile.get("cause"));
                        }
                        response.put("date", patch.get("date"));
                        response.put("sdate", patch.get("time"));
                        response.put("gap", String.join("，", gaps));
                        response.put("reason", String.join("，", reasons));
                        response.put("cause", String.join("，", causes));
                        response.put("applyInfo", person(store, (String) patch.get("uid"), (String) patch.get("time"), null));
                        response.put("approvalInfo", person(store, (String) patch.get("leaderuid"), "",
                                new String[]{"待审批", "已同意", "已拒绝"}[(Integer) patch.get("state")]));
                        return answer("", response);
                    }
                }
                return refused("没有这条补考勤");
            }
            case "GetMyAbsenceList": {
                // the period's days (26th to 25th, as the app shows it; every day a work day, as the shift's) up to today, newest
                // first, on which the user has no clock-in or field check-in; a day with make-up requests carries them (profiles,
                // the last the latest: passind the state, step 1 waiting, 2 agreed, 3 refused), one agreed reads signed (补签)
                Calendar day = Calendar.getInstance();
                Calendar start = (Calendar) day.clone();
                if (start.get(Calendar.DAY_OF_MONTH) <= 25) {
                    start.add(Calendar.MONTH, -1);
                }
                start.set(Calendar.DAY_OF_MONTH, 26);
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                List<Object> list = new ArrayList<>();
                synchronized (SIGNS) {
                    for (; !day.before(start); day.add(Calendar.DAY_OF_MONTH, -1)) {
                        String date = dayFormat.format(day.getTime());
                        boolean signed = false;
                        for (Map<String, Object> register : REGISTERS) {
                            signed |= uid.equals(register.get("uid")) && ((String) register.get("date")).startsWith(date);
                        }
                        for (Map<String, Object> sign : SIGNS.getOrDefault(user.get("id").getAsInt(), new ArrayList<>())) {
                            signed |= date.equals(dayFormat.format(new Date((Long) sign.get("signTime"))));
                        }
                        if (signed) {
                            continue;
                        }
                        List<Object> profiles = new ArrayList<>();
                        boolean agreed = false;
                        for (Map<String, Object> patch : PATCHES) {
                            if (uid.equals(patch.get("uid")) && date.equals(patch.get("date"))) {
                                int state = (Integer) patch.get("state");
                                com.google.gson.JsonArray intervals = (com.google.gson.JsonArray) patch.get("intervals");
                                Map<String, Object> profile = new LinkedHashMap<>();
                                profile.put("passind", String.valueOf(state));
                                profile.put("reason", text(intervals.get(0).getAsJsonObject(), "cause", ""));   // as the user wrote it (the tag is a code)
                                profile.put("step", String.valueOf(state + 1));
                                profiles.add(profile);
                                agreed |= state == 1;
                            }
                        }
                        Map<String, Object> absence = new LinkedHashMap<>();
                        absence.put("status", agreed ? "0" : "1");
                        absence.put("date", date);
                        absence.put("gap", (agreed ? "补签：" : "缺勤：") + "09:00 - 18:00");
                        absence.put("isRecord", profiles.isEmpty() ? "0" : "1");
                        absence.put("profiles", profiles);
                        list.add(absence);
                    }
                }
                start.add(Calendar.MONTH, 1);
                response.put("month", new SimpleDateFormat("yyyy-MM", Locale.US).format(start.getTime()));   // the period's month: its end's
                response.put("list", list);
                return answer("", response);
            }
            case "GetProcessedList":
            case "GetApprovPendding":
            case "GetApprovalPendingList": {
                List<Object> crew = new ArrayList<>();
                synchronized (SIGNS) {
                    for (Map<String, Object> patch : PATCHES) {
                        // waiting ones, or for GetProcessedList those settled (with their state)
                        if (uid.equals(patch.get("leaderuid")) && "GetProcessedList".equals(method) != Integer.valueOf(0).equals(patch.get("state"))) {
                            Map<String, Object> check = new LinkedHashMap<>();
                            check.put("name", patch.get("date") + " " + patch.get("gap")
                                    + ("GetProcessedList".equals(method) ? " " + (Integer.valueOf(1).equals(patch.get("state")) ? "已同意" : "已拒绝") : ""));
                            check.put("count", patch.get("count"));
                            Map<String, Object> one = new LinkedHashMap<>();
                            one.put("rocalid", patch.get("rocalid"));
                            one.put("name", patch.get("name"));
                            one.put("check", check);
                            crew.add(one);
                        }
                    }
                }
                response.put("month", new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()));
                response.put("crew", crew);
                return answer("", response);
            }
            default:
                return refused("no such method: " + method);
        }
    }

    /** the make-up reasons by their code (the make-up page's tags, 00 to 09) */
    private static final String[] REASONS = {"事假", "病假", "年假", "调休", "外出", "出差", "忘记打卡", "其他", "婚假", "丧假"};

    /**
     * One interval of a make-up request as the pages read it: gap (sTime-eTime), sTime, eTime, reason (the name of its
     * code, else the code), cause (the user's words), passind the request's state and step that plus 1.
     */
    private static Map<String, Object> interval(Map<String, Object> patch, JsonObject one) {
        String code = text(one, "reason", "");
        int reason = code.matches("\\d{1,2}") ? Integer.parseInt(code) : -1;
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("gap", text(one, "sTime", "") + "-" + text(one, "eTime", ""));
        profile.put("sTime", text(one, "sTime", ""));
        profile.put("eTime", text(one, "eTime", ""));
        profile.put("reason", reason >= 0 && reason < REASONS.length ? REASONS[reason] : code);
        profile.put("cause", text(one, "cause", ""));
        profile.put("passind", String.valueOf(patch.get("state")));
        profile.put("step", String.valueOf((Integer) patch.get("state") + 1));
        return profile;
    }

    /** a person of a make-up request's detail: psncode (the job number), psnname, image, time, and the state where given */
    private static Map<String, Object> person(Store store, String uid, String time, String status) {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("psncode", uid);
        person.put("psnname", store.userById(Integer.parseInt(uid.substring(1))).get("name").getAsString());
        person.put("image", "");
        person.put("time", time);
        if (status != null) {
            person.put("status", status);
        }
        return person;
    }

    /** the job number of the user's leader: the company's first admin; an admin has none (null) */
    private static String leaderOf(Store store, JsonObject user) {
        for (JsonObject u : store.users) {
            if (u.has("admin") && u.get("admin").getAsBoolean()) {
                return u.get("id").getAsInt() == user.get("id").getAsInt() ? null : "E" + u.get("id").getAsInt();
            }
        }
        return null;
    }

    /** BD-09 (as AMapLocator.convertCoordinate gives it) back to the AMap (GCJ-02) position the places are given in */
    private static double[] gcj(double lat, double lon) {
        double x = lon - 0.0065, y = lat - 0.006, xPi = 52.35987755982988;
        double z = Math.sqrt(x * x + y * y) - 2e-05 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 3e-06 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static Map<String, Object> place(String name, double lat, double lon) {
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("name", name);
        place.put("address", String.format(Locale.US, "%.6f,%.6f", lat, lon));
        place.put("Latitude", String.valueOf(lat));
        place.put("Longitude", String.valueOf(lon));
        return place;
    }

    private static String text(JsonObject param, String name, String otherwise) {
        return param.has(name) && !param.get(name).isJsonNull() ? param.get(name).getAsString() : otherwise;
    }

    /** metres between two positions */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> answer(String message, Map<String, Object> response) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("flag", 0);
        env.put("message", message);
        env.put("response", response);
        return env;
    }

    private static Map<String, Object> refused(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errormsg", message);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("flag", 1);
        env.put("message", message);
        env.put("error", error);
        return env;
    }

    /** DES/CBC of the old attendance module's DesCipher (its key and IV) */
    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("CHANGE_ME".getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF}));
        return cipher.doFinal(data);
    }

    /** The user's signs of today, newest first. */
    private static List<Object> todays(JsonObject user) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        List<Object> today = new ArrayList<>();
        synchronized (SIGNS) {
            List<Map<String, Object>> signs = SIGNS.get(user.get("id").getAsInt());
            if (signs != null) {
                for (int i = signs.size() - 1; i >= 0; i--) {
                    if ((Long) signs.get(i).get("signTime") >= start.getTimeInMillis()) {
                        today.add(new LinkedHashMap<>(signs.get(i)));
                    }
                }
            }
        }
        return today;
    }

    /** The user's reminders, first those of the shift: on duty 08:50 and off duty 18:05, both on. */
    private static Map<Integer, Map<String, Object>> reminds(JsonObject user) {
        return REMINDS.computeIfAbsent(user.get("id").getAsInt(), k -> {
            Map<Integer, Map<String, Object>> byType = new LinkedHashMap<>();
            String[] times = {"08:50", "18:05"};
            for (int type = 0; type < 2; type++) {
                Map<String, Object> remind = new LinkedHashMap<>();
                remind.put("type", type);
                remind.put("noticeSwitch", 1);
                remind.put("time", times[type]);
                byType.put(type, remind);
            }
            return byType;
        });
    }

    /** The sign decrypted with the key of the light app or of the shortcut sign page, or null. */
    private static JsonObject decrypt(String encrypted) {
        for (String key : new String[]{SIGN_KEY, PAGE_KEY}) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
                return JsonParser.parseString(json).getAsJsonObject();
            } catch (Exception e) {
                // not this client's key
            }
        }
        return null;
    }

    /** China's provinces (and regions, municipalities) by their capital's position (GCJ-02): name,lat,lon */
    private static final String PROVINCES = "北京,39.90,116.41;天津,39.13,117.20;河北,38.04,114.51;山西,37.87,112.55;"
            + "内蒙古,40.84,111.75;辽宁,41.80,123.43;吉林,43.82,125.32;黑龙江,45.80,126.53;上海,31.23,121.47;"
            + "江苏,32.06,118.80;浙江,30.27,120.16;安徽,31.82,117.23;福建,26.07,119.30;江西,28.68,115.86;"
            + "山东,36.65,117.12;河南,34.75,113.63;湖北,30.59,114.31;湖南,28.23,112.94;广东,23.13,113.26;"
            + "广西,22.82,108.37;海南,20.04,110.20;重庆,29.56,106.55;四川,30.57,104.07;贵州,26.65,106.63;"
            + "云南,25.04,102.71;西藏,29.65,91.14;陕西,34.34,108.94;甘肃,36.06,103.83;青海,36.62,101.78;"
            + "宁夏,38.49,106.23;新疆,43.83,87.62;香港,22.32,114.17;澳门,22.20,113.54;台湾,25.03,121.56";

    /**
     * The simple sign-in's statistics (MySignInfo) of the user's signs (address "lat,long", BD-09 as sent):
     * start_day, the first sign's day; sign_age, the days since it (that day counts as 1); month_sign_count,
     * this month's signs; area_count, the places signed at (positions within 0.01 degrees are one place);
     * province_count, the provinces of those signs (the province of the nearest capital) and
     * province_percent, their share of China's 34.
     */
    private static Map<String, Object> signDetail(List<Map<String, Object>> signs) {
        String[] provinces = PROVINCES.split(";");
        java.util.Set<String> places = new java.util.HashSet<>();
        java.util.Set<String> signedIn = new java.util.HashSet<>();
        Calendar month = Calendar.getInstance();
        int monthCount = 0;
        long first = Long.MAX_VALUE;
        for (Map<String, Object> sign : signs) {
            long at = (Long) sign.get("signTime");
            first = Math.min(first, at);
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(at);
            if (day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                monthCount++;
            }
            String[] position = ((String) sign.get("address")).split(",");
            double[] p = gcj(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
            places.add(Math.round(p[0] * 100) + "," + Math.round(p[1] * 100));
            String nearest = null;
            double best = Double.MAX_VALUE;
            for (String province : provinces) {
                String[] c = province.split(",");
                double d = distance(p[0], p[1], Double.parseDouble(c[1]), Double.parseDouble(c[2]));
                if (d < best) {
                    best = d;
                    nearest = c[0];
                }
            }
            signedIn.add(nearest);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        detail.put("start_day", signs.isEmpty() ? "" : format.format(new Date(first)));
        detail.put("sign_age", signs.isEmpty() ? 0 : Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(first)) / 86400000.0) + 1);
        detail.put("month_sign_count", monthCount);
        detail.put("area_count", places.size());
        detail.put("province_count", signedIn.size());
        detail.put("province_percent", Math.round(signedIn.size() * 100.0 / provinces.length) + "%");
        return detail;
    }

    private static long startOfDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Stores one sign of the user and answers the SignResult data of it (state 0: signed). */
    private static Map<String, Object> record(JsonObject user, long signTime, String address) {
        Map<String, Object> sign = new LinkedHashMap<>();
        synchronized (SIGNS) {
            sign.put("attendanceId", nextId++);
            sign.put("signTime", signTime);
            sign.put("address", address);
            sign.put("attendanceType", 0);
            SIGNS.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>()).add(sign);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("attendanceId", sign.get("attendanceId"));
        result.put("message", "签到成功");
        result.put("score", 0);
        result.put("signTime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(signTime)));
        result.put("state", 0);
        return result;
    }

    private static Map<String, Object> workShift(Store store, JsonObject user) {
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("id", 1);
        address.put("name", store.company.get("name").getAsString());
        address.put("latitude", officeLat);
        address.put("longitude", officeLon);
        address.put("addressRange", 500);
        List<Object> addresses = new ArrayList<>();
        addresses.add(address);
        Map<String, Object> shift = new LinkedHashMap<>();
        shift.put("updateTime", 0);
        shift.put("startWorkAttendance", "09:00");
        shift.put("endWorkAttendance", "18:00");
        shift.put("totalWorkMin", 540);
        shift.put("accountId", user.get("id").getAsInt());
        shift.put("szId", store.company.get("id").getAsInt());
        shift.put("workAddress", addresses);
        Map<String, Object> wifi = new LinkedHashMap<>();
        wifi.put("id", 1);
        wifi.put("wifiName", OFFICE_WIFI_NAME);
        wifi.put("wifiAbbreviation", OFFICE_WIFI_NAME);
        wifi.put("wifiMac", OFFICE_WIFI_MAC);
        List<Object> wifis = new ArrayList<>();
        wifis.add(wifi);
        shift.put("workWifis", wifis);
        if (System.getProperty("sign.beacon.mac") != null) {
            Map<String, Object> beacon = new LinkedHashMap<>();
            beacon.put("id", 1);
            beacon.put("name", System.getProperty("sign.beacon.name", "Beacon"));
            beacon.put("MAC", System.getProperty("sign.beacon.mac"));
            List<Object> beacons = new ArrayList<>();
            beacons.add(beacon);
            shift.put("blueTooths", beacons);
        }
        shift.put("isFaceDetect", 0);
        shift.put("allowLegwork", 1);
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("workShift", shift);
        // the shift's days: every day of the coming week is a work day (status 0)
        List<Object> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            date.put("status", 0);
            days.add(date);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        work.put("workDate", days);
        work.put("isWorkShift", 1);
        work.put("workShiftName", "标准班次");
        work.put("hasRule", 1);
        work.put("isShowPrompt", 0);
        return work;
    }

    private static StandInServer.Reply withToken(Store store, StandInServer.Request request, SignHandler handler) throws Exception {
        String token = request.param("token");
        JsonObject user = store.userForToken(token != null ? token : request.token());
        return user == null ? fail("invalid token") : handler.handle(user);
    }

    private static StandInServer.Reply ok(Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 0);
        env.put("msg", "");
        env.put("data", data);
        return StandInServer.Reply.json(env);
    }

    private static StandInServer.Reply fail(String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 1);
        env.put("msg", msg);
        return StandInServer.Reply.json(env);
    }
}
