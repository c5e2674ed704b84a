/*
 * Stand-in for the app's backend: the "me" routes of the app shell (own profile edits
 * user/editCrossMember and user/editMemberInfo with the avatar, a colleague's card
 * user/memberCardFor50, its company tab user/memberInfoInQzFor519, the account security page user/getAccountInfo, the e-mail binding of
 * bind.BindEmailActivity user/sendVerifyEmail and user/updateUserEmail, logging out from the settings user/logout, user/modifyPassword, feedback
 * suggestion/suggest, the app
 * update check gray/rest/v1/{os}/{vercode}/updates) and the profile fields that the profile
 * routes of UserRoutes answer.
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
 * Profile edits are kept in the user's record of the store (a "profile" object; a new name
 * replaces the name) and answered back by user/simpleinfoFor50, fullinfoFor50 and
 * getUserInfoInQz (the nickname is the username of the full profile's baseInfo, which the
 * nickname row shows). An avatar sent as a file is stored and served under /standin/files/.
 * The update check answers update true when the release published with POST /standin/release
 * (versionCode, releaseNote, packageUrl; as a release manager would) is newer than the build
 * the app asks about; none is published at start. A password change needs the old password
 * and a new one, both read as LoginRoutes reads a login's password (decrypted with its key). Feedback is
 * kept in the order it came and listed by GET /standin/feedback, as the product team reads it. The start-up
 * batch's phased event tells of the same release (batchEvent).
 * <p>
 * Binding an e-mail: sendVerifyEmail (email) makes the address the user's, not yet verified, and
 * sends it a verification mail whose link (user/verifyEmail?token=) binds it when opened; the
 * mails sent are listed by GET /standin/verifyMails?to=ADDRESS, as the mailbox would show them.
 * updateUserEmail (email) changes the address, unverified. An address another user holds is refused.
 */
final class MeRoutes {
    private MeRoutes() {
    }

    /** Keys of the profile edit forms that are kept. */
    private static final List<String> PROFILE_KEYS = Arrays.asList("nickname", "company", "duty", "desc", "phone",
            "work_email", "office_desk", "work_status", "sex", "birthday", "province", "city", "zodiac");

    /** The release published last (versionCode, releaseNote, packageUrl); none at start. */
    private static final Map<String, String> release = new LinkedHashMap<>();

    static void register(StandInServer server, Store store) {
        synchronized (release) {
            release.clear();
        }
        StandInServer.Handler edit = request -> UserRoutes.withUser(store, request, user -> {
            synchronized (store) {
                JsonObject profile = profile(user);
                String name = request.param("name");
                if (name != null) {
                    if (name.trim().isEmpty()) {
                        return StandInServer.Reply.json(StandInServer.Reply.error("10010", "姓名不能为空"));
                    }
                    user.addProperty("name", name.trim());
                }
                for (String key : PROFILE_KEYS) {
                    if (request.form.containsKey(key)) {
                        profile.addProperty(key, request.form.get(key));
                    }
                }
                StandInServer.Part avatar = request.files.get("avatar");
                if (avatar != null) {
                    Store.StoredFile f = store.putFile(avatar.fileName, avatar.contentType, avatar.data);
                    profile.addProperty("avatar", server.baseUrl() + "/standin/files/" + f.id);
                }
            }
            return StandInServer.Reply.ok(UserRoutes.userInfo(store, user, false));
        });
        server.route("POST", "/rest/user/editCrossMember", edit);
        server.route("POST", "/rest/user/editMemberInfo", edit);

        server.route("*", "/rest/user/memberCardFor50", request -> UserRoutes.withUser(store, request, viewer -> {
            String id = request.param("member_id");
            JsonObject member = id == null || !id.matches("\\d+") ? null : store.userById(Integer.parseInt(id));
            if (member == null) {
                return StandInServer.Reply.ok(null);
            }
            JsonObject profile;
            synchronized (store) {
                profile = profile(member).deepCopy();
            }
            String company = store.company.get("name").getAsString();
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("member_id", member.get("id").getAsInt());
            card.put("user_flag", "user"); // a member of the store is a user, not a contact's personal card
            card.put("name", member.get("name").getAsString());
            card.put("avatar", field(profile, "avatar", ""));
            card.put("phone", member.get("mobile").getAsString());
            card.put("email", member.get("email").getAsString());
            card.put("sex", field(profile, "sex", ""));
            card.put("work_status", field(profile, "work_status", ""));
            card.put("company_info", company);
            card.put("company_name", company);
            card.put("company_certification", true);
            card.put("have_same_company", true);
            card.put("positionDutyName", field(profile, "duty", ""));
            Map<String, Object> qz = new LinkedHashMap<>();
            qz.put("company_name", company);
            qz.put("company_qz_id", store.company.get("id").getAsInt());
            card.put("company_list", Arrays.asList(qz));
            return StandInServer.Reply.ok(card);
        }));

        server.route("*", "/rest/user/memberInfoInQzFor519", request -> UserRoutes.withUser(store, request, viewer -> {
            String id = request.param("other_member_id");
            JsonObject member = id == null || !id.matches("\\d+") ? null : store.userById(Integer.parseInt(id));
            if (member == null || !String.valueOf(store.company.get("id").getAsInt()).equals(request.param("crossSpaceId"))) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such member in this space"));
            }
            return StandInServer.Reply.ok(companyInfo(store, member));
        }));

        server.route("*", "/rest/user/getAccountInfo", request -> UserRoutes.withUser(store, request, user -> {
            JsonObject profile;
            synchronized (store) {
                profile = profile(user).deepCopy();
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("mobile", user.get("mobile").getAsString());
            account.put("email", user.get("email").getAsString());
            account.put("protection_state", field(profile, "protection_state", "0"));
            return StandInServer.Reply.ok(account);
        }));

        final List<Map<String, Object>> verifyMails = new ArrayList<>();
        server.route("*", "/rest/user/sendVerifyEmail", request -> UserRoutes.withUser(store, request, user -> {
            String email = request.param("email");
            StandInServer.Reply refused = changeEmail(store, user, email);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> mail = new LinkedHashMap<>();
            mail.put("to", email);
            mail.put("memberId", user.get("id").getAsInt());
            mail.put("link", server.baseUrl() + "/rest/user/verifyEmail?token=" + java.util.UUID.randomUUID());
            synchronized (verifyMails) {
                verifyMails.add(mail);
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/rest/user/updateUserEmail", request -> UserRoutes.withUser(store, request, user -> {
            StandInServer.Reply refused = changeEmail(store, user, request.param("email"));
            return refused != null ? refused : StandInServer.Reply.ok(null);
        }));
        server.route("GET", "/rest/user/verifyEmail", request -> {
            String link = server.baseUrl() + "/rest/user/verifyEmail?token=" + request.param("token");
            synchronized (verifyMails) {
                for (Map<String, Object> mail : verifyMails) {
                    JsonObject user = store.userById((Integer) mail.get("memberId"));
                    if (mail.get("link").equals(link) && user != null && mail.get("to").equals(user.get("email").getAsString())) {
                        synchronized (store) {
                            user.addProperty("emailBind", true);
                        }
                        return StandInServer.Reply.ok(null);
                    }
                }
            }
            return StandInServer.Reply.status(404, StandInServer.Reply.error("10020", "链接已失效"));
        });
        server.route("GET", "/standin/verifyMails", request -> {
            List<Map<String, Object>> sent = new ArrayList<>();
            synchronized (verifyMails) {
                for (Map<String, Object> mail : verifyMails) {
                    if (mail.get("to").equals(request.param("to"))) {
                        sent.add(mail);
                    }
                }
            }
            return StandInServer.Reply.json(sent);
        });

        server.route("*", "/rest/user/logout", request -> UserRoutes.withUser(store, request, user -> {
            store.revoke(request.token());
            return StandInServer.Reply.ok(null);
        }));

        server.route("POST", "/rest/user/modifyPassword", request -> UserRoutes.withUser(store, request, user -> {
            String oldPwd = request.param("oldpwd");
            String newPwd = request.param("newpwd");
            if (oldPwd == null || newPwd == null || newPwd.isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("10011", "密码不能为空"));
            }
            synchronized (store) {
                if (!LoginRoutes.passwordMatches(user, oldPwd)) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("10012", "原密码错误"));
                }
                user.addProperty("password", LoginRoutes.plain(newPwd));
            }
            return StandInServer.Reply.ok(null);
        }));

        final List<Map<String, Object>> feedback = new ArrayList<>();
        server.route("POST", "/rest/suggestion/suggest", request -> UserRoutes.withUser(store, request, user -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("10013", "反馈内容不能为空"));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("memberId", user.get("id").getAsInt());
            item.put("content", content);
            item.put("model", request.param("model"));
            item.put("appVersion", request.param("appVersion"));
            item.put("images", request.files.size());
            synchronized (feedback) {
                feedback.add(item);
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("GET", "/standin/feedback", request -> {
            synchronized (feedback) {
                return StandInServer.Reply.json(new ArrayList<>(feedback));
            }
        });

        server.route("POST", "/standin/release", request -> {
            synchronized (release) {
                release.put("versionCode", request.param("versionCode"));
                release.put("releaseNote", request.param("releaseNote"));
                release.put("packageUrl", request.param("packageUrl"));
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/gray/rest/v1/*", request -> {
            // /gray/rest/v1/{os}/{vercode}/updates
            String[] parts = request.path.split("/");
            if (parts.length != 7 || !"updates".equals(parts[6]) || !parts[5].matches("\\d+")) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            long build = Long.parseLong(parts[5]);
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (release) {
                String latest = release.get("versionCode");
                boolean newer = latest != null && latest.matches("\\d+") && Long.parseLong(latest) > build;
                answer.put("update", newer);
                if (newer) {
                    answer.put("releaseNote", release.get("releaseNote"));
                    answer.put("packageUrl", release.get("packageUrl"));
                }
            }
            return StandInServer.Reply.json(answer);
        });
    }

    /**
     * The start-up batch's phased event (the app's build as the batch's version): when the published release is
     * newer, businessObj {update true, releaseNote, packageUrl}, as the update check answers; else nothing.
     */
    static void batchEvent(JsonObject batch, JsonObject business, JsonObject events) {
        if (!business.has("phased") || !batch.has("version")) {
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (release) {
            String latest = release.get("versionCode");
            if (latest == null || !latest.matches("\\d+") || Long.parseLong(latest) <= batch.get("version").getAsLong()) {
                return;
            }
            answer.addProperty("update", true);
            answer.addProperty("releaseNote", release.get("releaseNote"));
            answer.addProperty("packageUrl", release.get("packageUrl"));
        }
        JsonObject params = new JsonObject();
        params.add("businessObj", answer);
        events.add("phased.", params);
    }

    /** Makes the address the user's, not verified; answers the refusal, or null when done. */
    private static StandInServer.Reply changeEmail(Store store, JsonObject user, String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return RegRoutes.refuse("10018", "邮箱格式不正确");
        }
        synchronized (store) {
            JsonObject holder = RegRoutes.findUser(store, email);
            if (holder != null && holder != user) {
                return RegRoutes.refuse("10019", "该邮箱已被其他账号使用");
            }
            if (!email.equals(user.get("email").getAsString())) {
                user.addProperty("email", email);
                user.addProperty("emailBind", false);
            }
        }
        return null;
    }

    /** The user's kept profile edits (created empty). */
    static JsonObject profile(JsonObject user) {
        if (!user.has("profile")) {
            user.add("profile", new JsonObject());
        }
        return user.getAsJsonObject("profile");
    }

    private static String field(JsonObject profile, String key, String fallback) {
        JsonElement e = profile.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /** Adds the profile fields the app reads (MyInfo; MyUserInfo's baseInfo when full) to a user's info. */
    static void profile(Store store, JsonObject user, Map<String, Object> info, boolean full) {
        JsonObject profile;
        synchronized (store) {
            profile = profile(user).deepCopy();
        }
        String id = user.get("id").getAsString();
        JsonObject own = LoginRoutes.ownSpace(store, user);
        String ownName = own == null ? "" : own.get("name").getAsString();
        String company = field(profile, "company", ownName);
        String avatar = field(profile, "avatar", "");
        info.put("avatar", avatar);
        info.put("memberId", id);
        info.put("companyInfo", company);
        info.put("duty", field(profile, "duty", ""));
        info.put("workStatus", field(profile, "work_status", ""));
        info.put("speechCount", "0");
        info.put("collectCount", "0");
        if (full) {
            Map<String, Object> base = new LinkedHashMap<>();
            base.put("memberId", id);
            base.put("username", field(profile, "nickname", user.get("name").getAsString()));
            base.put("avatar", avatar);
            base.put("company", company);
            base.put("duty", field(profile, "duty", ""));
            base.put("mobile", user.get("mobile").getAsString());
            base.put("email", user.get("email").getAsString());
            base.put("phone", field(profile, "phone", ""));
            base.put("sex", field(profile, "sex", ""));
            base.put("birthday", field(profile, "birthday", ""));
            base.put("workStatus", field(profile, "work_status", ""));
            info.put("baseInfo", base);
            Map<String, Object> companyUser = new LinkedHashMap<>();
            companyUser.put("mpName", user.get("name").getAsString());
            companyUser.put("companyName", ownName);
            companyUser.put("companyId", own == null ? "" : own.get("id").getAsString());
            companyUser.put("workTelphone", field(profile, "phone", ""));
            companyUser.put("workEmail", field(profile, "work_email", ""));
            companyUser.put("officeDesk", field(profile, "office_desk", ""));
            companyUser.put("jobNumber", id);
            Map<String, Object> dept = new LinkedHashMap<>();
            dept.put("_main", true);
            dept.put("company", ownName);
            dept.put("deptName", info.get("dept_name"));
            dept.put("duty", field(profile, "duty", ""));
            Map<String, Object> firstQz = new LinkedHashMap<>();
            firstQz.put("companyUser", companyUser);
            firstQz.put("deptInfoList", Arrays.asList(dept));
            info.put("firstQzInfo", firstQz);
            Map<String, Object> qz = new LinkedHashMap<>();
            qz.put("qzId", own == null ? 0 : own.get("id").getAsInt());
            qz.put("qzName", ownName);
            info.put("qzList", own == null ? Arrays.asList() : Arrays.asList(qz));
        }
    }

    /** A member's company tab (MemberInfoInQzRespContainMailListBean): the rows in field_order_info, from the store. */
    private static Map<String, Object> companyInfo(Store store, JsonObject member) {
        JsonObject profile;
        synchronized (store) {
            profile = profile(member).deepCopy();
        }
        int deptId = member.get("deptId").getAsInt();
        JsonObject dept = store.department(deptId);
        boolean haveSub = false;
        synchronized (store) {
            for (JsonObject d : store.departments) {
                haveSub |= d.has("parentId") && d.get("parentId").getAsInt() == deptId;
            }
        }
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("member_id", member.get("id").getAsInt());
        base.put("company_qz_id", store.company.get("id").getAsInt());
        base.put("company_name", store.company.get("name").getAsString());
        base.put("mp_name", member.get("name").getAsString());
        base.put("work_mobile", member.get("mobile").getAsString());
        base.put("work_email", field(profile, "work_email", ""));
        base.put("work_telphone", field(profile, "phone", ""));
        base.put("office_desk", field(profile, "office_desk", ""));
        base.put("job_number", member.get("id").getAsString());
        Map<String, Object> mainOrg = new LinkedHashMap<>();
        mainOrg.put("company_name", store.company.get("name").getAsString());
        mainOrg.put("dept_id", deptId);
        mainOrg.put("dept_name", dept == null ? "" : dept.get("name").getAsString());
        mainOrg.put("have_sub", haveSub);
        mainOrg.put("is_main", true);
        mainOrg.put("deptlistCanClick", dept != null);
        mainOrg.put("position_name", field(profile, "duty", ""));
        base.put("main_org_info", mainOrg);
        Map<String, Object> staff = new LinkedHashMap<>();
        staff.put("qz_base_info", base);
        staff.put("field_order_info", Arrays.asList("mp_name", "work_mobile", "work_email", "main_company_name",
                "main_dept_name", "main_position_name", "job_number", "work_telphone", "office_desk"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isStaff", true);
        info.put("staff_info", staff);
        return info;
    }

    /** withUser; a request without a token is taken for the user who signed in last. */
    static StandInServer.Reply withDeviceUser(Store store, StandInServer.Request request, UserRoutes.UserHandler handler)
            throws Exception {
        if (request.token() == null && store.lastSignedIn() != null) {
            return handler.handle(store.lastSignedIn());
        }
        return UserRoutes.withUser(store, request, handler);
    }
}
