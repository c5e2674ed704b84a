/*
 * Stand-in for the app's backend: the app shell's registration and sign-in routes beside the password
 * login (oauth2 loginWithPhoneCode / loginWithDeviceId, NLUser regUser / modifyPassword, user/protocol,
 * the agreement pages) that reg.RegActivity, reg.UserInfoActivity, LoginFlow, ProtocolActivity,
 * FindPwdActivity and ModifyPasswordActivity call through MAsyncTask / HttpManager.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SMS codes are the ones ShellRoutes issued (ShellRoutes.sessions): an SMS-code login takes the code of
 * its session once; registration and a password reset take a session whose code was verified for that
 * phone or e-mail, once. Users registered here are kept in this file's own list (not in the seeded
 * store, whose company and contacts other routes list): they belong to no company yet (qzFlag 2, or 1 while
 * an application to one waits) and
 * have not agreed to the protocol on the server (the app tells it nothing of the agreement).
 * <p>
 * The app sends a registered or reset password RSA-encrypted with the login key (esn.login.pubkey), which
 * the stand-in decrypts as LoginRoutes does.
 */
final class RegRoutes {
    private RegRoutes() {
    }

    /** The countries and regions whose mobiles the backend serves, with their calling codes. */
    static final String[][] COUNTRIES = {
            {"中国大陆", "86"}, {"中国香港", "852"}, {"中国澳门", "853"}, {"中国台湾", "886"},
            {"新加坡", "65"}, {"日本", "81"}, {"英国", "44"}, {"美国", "1"},
    };

    /** Users registered here. */
    static final List<JsonObject> registered = new ArrayList<>();
    /** Applications to join a company: user id to company id to the user's note. */
    static final Map<Integer, Map<Integer, String>> applications = new LinkedHashMap<>();
    /** The web client's QR logins: secret to the session (userId once the app confirmed it). */
    static final Map<String, JsonObject> qrLogins = new LinkedHashMap<>();
    /** QQ / WeChat accounts bound to users: "type/openid" to the user. */
    static final Map<String, JsonObject> socialBindings = new LinkedHashMap<>();
    /** Companies and teams created here. */
    static final List<JsonObject> created = new ArrayList<>();
    /** Access tokens of users registered here (the store's tokens name seeded users). */
    static final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    static void register(StandInServer server, Store store) {
        server.route("POST", "/rest/oauth2/loginWithPhoneCode", req -> {
            String phone = req.param("phone");
            if (!redeem(phone, req.param("sessid"), req.param("code"), false)) {
                return refuse("10003", "验证码错误");
            }
            JsonObject user = findUser(store, phone);
            if (user == null) {
                return refuse("10004", "该手机号未注册");
            }
            return StandInServer.Reply.ok(loginInfo(store, user));
        });
        server.route("POST", "/rest/oauth2/loginWithDeviceId", req -> {
            String account = req.param("username");
            String password = req.param("password");
            JsonObject user = findUser(store, account);
            boolean ok;
            synchronized (registered) {
                ok = user != null && password != null && password.equals(user.get("password").getAsString());
            }
            if (!ok) {
                return refuse("10001", "用户名或密码错误");
            }
            return StandInServer.Reply.ok(loginInfo(store, user));
        });
        server.route("POST", "/rest/NLUser/regUser", req -> {
            String phone = req.param("phone");
            String name = req.param("name");
            if (name == null || name.isEmpty() || req.param("password") == null) {
                return refuse("10002", "姓名和密码不能为空");
            }
            if (findUser(store, phone) != null) {
                return refuse("10005", "该手机号已注册");
            }
            if (!redeem(phone, req.param("sessid"), null, true)) {
                return refuse("10003", "验证码错误");
            }
            JsonObject user = new JsonObject();
            synchronized (registered) {
                user.addProperty("id", 5001 + registered.size());
                user.addProperty("loginName", phone);
                user.addProperty("mobile", phone);
                user.addProperty("phoneBind", true); // verified by the SMS code of the registration
                user.addProperty("email", "");
                user.addProperty("password", LoginRoutes.plain(req.param("password")));
                user.addProperty("name", name);
                user.addProperty("admin", false);
                registered.add(user);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("POST", "/rest/NLUser/modifyPassword", req -> {
            String account = req.param("phone") != null ? req.param("phone") : req.param("email");
            JsonObject user = findUser(store, account);
            if (user == null) {
                return refuse("10004", "用户不存在");
            }
            if (req.param("password") == null || !redeem(account, req.param("sessid"), null, true)) {
                return refuse("10003", "验证码错误");
            }
            synchronized (registered) {
                user.addProperty("password", LoginRoutes.plain(req.param("password")));
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/NLUser/requestCompanyList", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonObject company : companies(store)) {
                if (company.get("name").getAsString().toLowerCase().contains(keyword)) {
                    found.add(companyInfo(store, company, null));
                }
            }
            return StandInServer.Reply.ok(found);
        });
        server.route("*", "/rest/NLUser/getCampanyInfobyidNew", req -> {
            JsonObject company = company(store, req.param("company_id"));
            if (company == null) {
                return refuse("10006", "企业不存在");
            }
            return StandInServer.Reply.ok(companyInfo(store, company, userForToken(store, req.token() != null ? req.token() : req.param("token"))));
        });
        server.route("*", "/rest/NLUser/joinCompany", req -> {
            JsonObject user = userForToken(store, req.param("token"));
            JsonObject company = company(store, req.param("companyId"));
            if (user == null) {
                return refuse("10007", "请先登录");
            }
            if (company == null) {
                return refuse("10006", "企业不存在");
            }
            if (store.company == company && store.userById(user.get("id").getAsInt()) != null) {
                return refuse("10008", "已是该企业成员");
            }
            synchronized (registered) {
                applications.computeIfAbsent(user.get("id").getAsInt(), k -> new LinkedHashMap<>())
                        .put(company.get("id").getAsInt(), req.param("user_info") == null ? "" : req.param("user_info"));
                user.addProperty("appliedAt", System.currentTimeMillis());
            }
            Map<String, Object> space = new LinkedHashMap<>();
            space.put("isOut", 0); // the company's admin verifies the application
            return StandInServer.Reply.ok(space);
        });
        server.route("*", "/rest/user/getUserverifyinfoNew", req -> {
            JsonObject user = userForToken(store, req.token());
            if (user == null) {
                return refuse("10007", "请先登录");
            }
            List<Map<String, Object>> pending = new ArrayList<>();
            synchronized (registered) {
                for (Integer companyId : applications.getOrDefault(user.get("id").getAsInt(), Map.of()).keySet()) {
                    pending.add(companyInfo(store, company(store, String.valueOf(companyId)), user));
                }
            }
            return StandInServer.Reply.ok(pending);
        });
        server.route("*", "/rest/qz/revokeJoin", req -> {
            JsonObject user = userForToken(store, req.token());
            String qzId = req.param("qzId");
            boolean revoked;
            synchronized (registered) {
                revoked = user != null && qzId != null
                        && applications.getOrDefault(user.get("id").getAsInt(), new LinkedHashMap<>()).remove(Integer.valueOf(qzId)) != null;
            }
            return revoked ? StandInServer.Reply.ok(new ArrayList<>()) : refuse("10009", "没有该申请");
        });
        server.route("*", "/rest/NLInternational/getCountryCodeList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("country_val", country[0]);
                item.put("country_code", country[1]);
                list.add(item);
            }
            return StandInServer.Reply.ok(list);
        });
        // the web client's QR login: the page asks for a code (qt, secret) and polls it; the app confirms it
        server.route("POST", "/web/qrlogin/new", req -> {
            Map<String, Object> qr = new LinkedHashMap<>();
            String secret = UUID.randomUUID().toString().replace("-", "");
            synchronized (registered) {
                qrLogins.put(secret, new JsonObject());
            }
            qr.put("qt", "web");
            qr.put("secret", secret);
            return StandInServer.Reply.ok(qr);
        });
        server.route("GET", "/web/qrlogin/status", req -> {
            JsonObject session;
            synchronized (registered) {
                session = qrLogins.get(req.param("secret"));
            }
            if (session == null) {
                return refuse("10010", "二维码已失效");
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("signedIn", session.has("userId"));
            status.put("userId", session.has("userId") ? session.get("userId").getAsInt() : 0);
            return StandInServer.Reply.ok(status);
        });
        server.route("*", "/rest/QRCode/login", req -> {
            JsonObject user = userForToken(store, req.token());
            if (user == null) {
                return refuse("10007", "请先登录");
            }
            synchronized (registered) {
                JsonObject session = qrLogins.get(req.param("secret"));
                if (session == null || session.has("userId") || !"web".equals(req.param("QRType"))) {
                    return refuse("10010", "二维码已失效");
                }
                session.addProperty("userId", user.get("id").getAsInt());
                session.addProperty("loginTime", System.currentTimeMillis());
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/qz/verifyCompanyName", req -> {
            String name = req.param("companyName");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("has_name", companies(store).stream().anyMatch(c -> c.get("name").getAsString().equals(name)) ? 1 : 0);
            return StandInServer.Reply.ok(data);
        });
        server.route("*", "/rest/diworkGroup/create", req -> {
            JsonObject user = userForToken(store, req.token());
            String name = req.param("name");
            if (user == null) {
                return refuse("10007", "请先登录");
            }
            if (name == null || name.trim().isEmpty()) {
                return refuse("10011", "名称不能为空");
            }
            JsonObject team = new JsonObject();
            synchronized (registered) {
                team.addProperty("id", 7001 + created.size());
                team.addProperty("name", name.trim());
                team.add("founder", user);
                team.addProperty("members", 1);
                team.addProperty("group", true);
                team.addProperty("regTime", String.valueOf(System.currentTimeMillis() / 1000));
                created.add(team);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groupId", team.get("id").getAsString());
            return StandInServer.Reply.ok(data);
        });
        server.route("*", "/rest/user/releaseSpace", req -> {
            JsonObject user = userForToken(store, req.token());
            JsonObject company = company(store, req.param("releaseId"));
            if (company == null || company == store.company) {
                return refuse("10006", "企业不存在");
            }
            if (user == null || company.get("founder").getAsJsonObject() != user) {
                return refuse("10012", "只有创建者可以解散");
            }
            synchronized (registered) {
                created.remove(company);
            }
            return StandInServer.Reply.ok(companyInfo(store, company, user));
        });
        // QQ / WeChat: an open id signs in the account it was bound to (after an SMS login that carried it)
        server.route("*", "/rest/login/loginWithSocialOauth", req -> {
            JsonObject user;
            synchronized (registered) {
                user = socialBindings.get(req.param("social_type") + "/" + req.param("social_open_id"));
            }
            if (user == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("9007", "该账号尚未绑定")); // the app offers to bind
            }
            return StandInServer.Reply.ok(loginInfo(store, user));
        });
        StandInServer.Handler bind = req -> {
            JsonObject user = userForToken(store, req.token());
            String mid = req.param("mid") != null ? req.param("mid") : req.param("member_id");
            String openId = req.param("social_open_id");
            if (user == null || !user.get("id").getAsString().equals(mid)) {
                return refuse("10007", "请先登录");
            }
            if (openId == null || openId.isEmpty() || req.param("social_type") == null) {
                return refuse("10013", "第三方账号不能为空");
            }
            synchronized (registered) {
                socialBindings.put(req.param("social_type") + "/" + openId, user);
            }
            return StandInServer.Reply.ok(null);
        };
        server.route("*", "/rest/oauth2/bindWithSocialOauth", bind);
        server.route("*", "/rest/login/bindWithSocialOauth", bind);
        server.route("GET", "/standin/users", req -> { // what the backend keeps of an account, for tests
            JsonObject user = findUser(store, req.param("account"));
            synchronized (registered) {
                return StandInServer.Reply.json(user == null ? new JsonObject() : user.deepCopy());
            }
        });
        server.route("GET", "/rest/user/protocol", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", "隐私政策");
            data.put("url", "/static/protocol/privacy.html");
            return StandInServer.Reply.ok(data);
        });
        server.route("GET", "/static/protocol/*", req -> {
            String title = req.path.endsWith("register.html") ? "注册协议" : "隐私政策";
            String page = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                    + "<p>Galnovex Demo Co.</p></body></html>";
            return StandInServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The app's error envelope, shown as a toast (tip_level 2). */
    static StandInServer.Reply refuse(String code, String description) {
        Map<String, Object> refused = StandInServer.Reply.error(code, description);
        refused.put("tip_level", 2);
        return StandInServer.Reply.json(refused);
    }

    /** The seeded company and those created here. */
    static List<JsonObject> companies(Store store) {
        List<JsonObject> all = new ArrayList<>();
        all.add(store.company);
        synchronized (registered) {
            all.addAll(created);
        }
        return all;
    }

    static JsonObject company(Store store, String id) {
        for (JsonObject company : companies(store)) {
            if (company.get("id").getAsString().equals(id)) {
                return company;
            }
        }
        return null;
    }

    /** The app's CompanyInfo of a company, as the user (or nobody) sees it. */
    static Map<String, Object> companyInfo(Store store, JsonObject company, JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        boolean seeded = company == store.company;
        JsonObject founder = seeded ? store.userById(3001) : company.getAsJsonObject("founder");
        int members = seeded ? store.users.size() : company.get("members").getAsInt();
        info.put("companyId", company.get("id").getAsInt());
        info.put("companyName", company.get("name").getAsString());
        info.put("founder", founder == null ? "" : founder.get("name").getAsString());
        info.put("member_num", String.valueOf(members));
        info.put("reg_numbers", String.valueOf(members));
        info.put("reg_time", /* seconds */ company.has("regTime") ? company.get("regTime").getAsString() : "1767225600");
        info.put("default", user != null && founder == user);
        info.put("diworkGroup", company.has("group") && company.get("group").getAsBoolean());
        info.put("allow_action_type", user != null && founder == user ? 1 : 3); // the founder dismisses, others leave
        return info;
    }

    /** A seeded user, else one registered here, by login name, mobile or e-mail. */
    static JsonObject findUser(Store store, String account) {
        JsonObject user = store.findUser(account);
        if (user != null || account == null) {
            return user;
        }
        synchronized (registered) {
            for (JsonObject u : registered) {
                if (account.equals(u.get("mobile").getAsString())) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The user, seeded or registered here, whom the token was issued to, or null. */
    static JsonObject userForToken(Store store, String token) {
        return store.userForToken(token); // Store also knows the tokens kept here
    }

    /** The team or company the user created last here, or null. */
    static JsonObject founded(JsonObject user) {
        JsonObject team = null;
        synchronized (registered) {
            for (JsonObject space : created) {
                if (space.get("founder").getAsJsonObject() == user) {
                    team = space;
                }
            }
        }
        return team;
    }

    static boolean isRegisteredHere(JsonObject user) {
        synchronized (registered) {
            return registered.contains(user);
        }
    }

    /**
     * Takes the session ShellRoutes issued for account: with its code (code given, not yet verified), or
     * already verified (code null). A session serves once.
     */
    static boolean redeem(String account, String sessid, String code, boolean verified) {
        synchronized (ShellRoutes.sessions) {
            ShellRoutes.Issued issued = sessid == null ? null : ShellRoutes.sessions.get(sessid);
            if (issued == null || account == null || !issued.account.equals(account) || issued.verified != verified
                    || (!verified && !issued.code.equals(code))) {
                return false;
            }
            ShellRoutes.sessions.remove(sessid);
            return true;
        }
    }

    /**
     * The LoginInfo of a seeded user (LoginRoutes), or of one registered here: the team he created last (qzFlag 0), else
     * no company yet (qzFlag 2), or, while an application waits, the company it was last sent to, not yet verified (qzFlag 1).
     */
    static Map<String, Object> loginInfo(Store store, JsonObject user) {
        if (!isRegisteredHere(user)) {
            return LoginRoutes.loginInfo(store, user, store.issueToken(user));
        }
        Map<String, Object> info = LoginRoutes.loginInfo(store, user, store.issueToken(user));
        JsonObject team = founded(user);
        if (team != null) { // the founder signs in to the team he made
            info.put("qzId", team.get("id").getAsInt());
            info.put("qzName", team.get("name").getAsString());
            info.put("tenantId", "t" + team.get("id").getAsString());
            info.put("agree_protocol", 0);
            return info;
        }
        JsonObject applied = null;
        synchronized (registered) {
            for (Integer companyId : applications.getOrDefault(user.get("id").getAsInt(), Map.of()).keySet()) {
                applied = company(store, String.valueOf(companyId));
            }
        }
        info.put("qzId", applied == null ? 0 : applied.get("id").getAsInt());
        info.put("qzName", applied == null ? "" : applied.get("name").getAsString());
        info.put("tenantId", applied == null ? "" : applied.has("tenantId") ? applied.get("tenantId").getAsString() : "t" + applied.get("id").getAsString());
        info.put("qzFlag", applied == null ? 2 : 1);
        info.put("agree_protocol", 0);
        return info;
    }
}
