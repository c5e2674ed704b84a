/*
 * Stand-in for the app's backend: the app shell's verification-code routes (NLUser
 * requestPhoneVerifyCode / verifyPhoneCode, requestEmailVerifyCode / verifyEmailCode) that
 * FindPwdActivity and reg.RegActivity call through MAsyncTask (URL_INVOKE + category + "/" + action),
 * the company's configured bottom bar, workbench page (main_page) and launch picture (mobile/getNavbarList), and binding another mobile to the signed-in account
 * (user checkMemberIsMayModifyAccount / requestVerifyCode / verifyCode, bind.BindPhoneActivity), and the
 * application to deregister it (userCancle verifyCode / yhtCancle).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Requesting a code issues a fresh 6-digit code for the phone number or e-mail address and a
 * session id (sessid); verifying succeeds only with that code and that session, once. No SMS or
 * mail is sent: the code is printed as the phone (or mailbox) shows it, and GET /standin/codes?account=...
 * gives the last code issued, as a phone would.
 */
final class ShellRoutes {
    private ShellRoutes() {
    }

    /** Issued codes by session id, shared with RegRoutes (SMS-code login, registration). */
    static final Map<String, Issued> sessions = new HashMap<>();
    /** The url of the company's launch picture, when its administrator set one. */
    static final java.util.List<String> launchPicture = new java.util.ArrayList<>();

    /** The company's customization (boot: its launch picture, nav: its bottom bar, main_page). */
    private static Map<String, Object> navbarList(Store store) {
        Map<String, Object> boot = new LinkedHashMap<>();
        synchronized (launchPicture) {
            // the launch picture the company's administrator set (1), else the app's own (0)
            boot.put("boot_pic_type", launchPicture.isEmpty() ? 0 : 1);
            if (!launchPicture.isEmpty()) {
                boot.put("boot_pic", launchPicture.get(0));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("boot", boot);
        synchronized (store.company) {
            data.put("nav", store.company.get("navbar").deepCopy());
        }
        data.put("main_page", store.company.get("main_page"));
        return data;
    }

    /** The start-up batch's get_navbar_list event: increase true when the customization's hash is not the app's. */
    static void batchEvent(Store store, JsonObject business, JsonObject events) {
        if (!business.has("get_navbar_list") || !business.get("get_navbar_list").isJsonObject()) {
            return;
        }
        JsonObject sent = business.getAsJsonObject("get_navbar_list");
        if (sent.has("hash") && HonorRoutes.digest(StandInServer.GSON.toJson(navbarList(store))).equals(sent.get("hash").getAsString())) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("increase", true);
        events.add("get_navbar_list.", params);
    }

    static final class Issued {
        final String account;
        final String code;
        boolean verified;

        Issued(String account, String code) {
            this.account = account;
            this.code = code;
        }
    }

    static void register(StandInServer server, Store store) {
        final Map<String, String> lastCode = new HashMap<>();
        final SecureRandom random = new SecureRandom();

        StandInServer.Handler request = req -> {
            String account = req.param("phone") != null ? req.param("phone") : req.param("email") != null ? req.param("email") : req.param("account");
            if (account == null || account.isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("10002", "账号不能为空"));
            }
            String code = String.format("%06d", random.nextInt(1000000));
            String sessid = UUID.randomUUID().toString();
            synchronized (sessions) {
                sessions.put(sessid, new Issued(account, code));
                lastCode.put(account, code);
            }
            System.out.println("[" + (account.contains("@") ? "mail" : "sms") + " to " + account + "] 验证码 " + code); // what the phone (or mailbox) shows
            JsonObject user = RegRoutes.findUser(store, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sessid", sessid);
            data.put("mobile_registed", user != null ? "1" : "0");
            return StandInServer.Reply.ok(data);
        };
        StandInServer.Handler verify = req -> {
            String account = req.param("phone") != null ? req.param("phone") : req.param("email");
            String sessid = req.param("sessid");
            String code = req.param("code");
            Issued issued;
            synchronized (sessions) {
                issued = sessid == null ? null : sessions.get(sessid);
                if (issued != null && !issued.verified && issued.code.equals(code) && issued.account.equals(account)) {
                    issued.verified = true;
                } else {
                    issued = null;
                }
            }
            if (issued == null) {
                return RegRoutes.refuse("10003", "验证码错误");
            }
            return StandInServer.Reply.ok(null);
        };
        server.route("POST", "/rest/NLUser/requestPhoneVerifyCode", request);
        server.route("POST", "/rest/NLUser/verifyPhoneCode", verify);
        server.route("POST", "/rest/requestEmailVerifyCode", request);
        server.route("POST", "/rest/verifyEmailCode", verify);
        server.route("POST", "/rest/NLUser/requestEmailVerifyCode", request);
        server.route("POST", "/rest/NLUser/verifyEmailCode", verify);
        // binding another mobile to the signed-in account (bind.BindPhoneActivity): a code to the new
        // number, then that code (no session id: the last unverified code issued to the number) binds it
        server.route("*", "/rest/user/checkMemberIsMayModifyAccount", req -> UserRoutes.withUser(store, req, user -> StandInServer.Reply.ok(null)));
        server.route("POST", "/rest/user/requestVerifyCode", request);
        // deregistering the account (user.UserApplyAccountUnregisterSubmitActivity): a code to the account's
        // mobile or e-mail, then the application with it; the account is kept as to be deregistered
        server.route("*", "/rest/userCancle/verifyCode", request);
        server.route("POST", "/rest/userCancle/yhtCancle", req -> UserRoutes.withUser(store, req, user -> {
            boolean redeemed = false;
            synchronized (sessions) {
                for (Map.Entry<String, Issued> e : sessions.entrySet()) {
                    Issued issued = e.getValue();
                    boolean own = issued.account.equals(user.get("mobile").getAsString()) || issued.account.equals(user.get("email").getAsString());
                    if (own && !issued.verified && issued.code.equals(req.param("code"))) {
                        sessions.remove(e.getKey());
                        redeemed = true;
                        break;
                    }
                }
            }
            if (!redeemed) {
                return RegRoutes.refuse("10003", "验证码错误");
            }
            synchronized (store) {
                user.addProperty("unregisterApplied", System.currentTimeMillis());
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("POST", "/rest/user/verifyCode", req -> UserRoutes.withUser(store, req, user -> {
            String phone = req.param("phone");
            boolean redeemed = false;
            synchronized (sessions) {
                for (Map.Entry<String, Issued> e : sessions.entrySet()) {
                    Issued issued = e.getValue();
                    if (!issued.verified && issued.account.equals(phone) && issued.code.equals(req.param("code"))) {
                        sessions.remove(e.getKey());
                        redeemed = true;
                        break;
                    }
                }
            }
            if (!redeemed) {
                return RegRoutes.refuse("10003", "验证码错误");
            }
            JsonObject holder = RegRoutes.findUser(store, phone);
            if (holder != null && holder != user) {
                return RegRoutes.refuse("10017", "该手机号已被其他账号使用");
            }
            synchronized (store) {
                user.addProperty("mobile", phone);
                user.addProperty("phoneBind", true);
            }
            return StandInServer.Reply.ok(null);
        }));
        // the company's bottom bar (MainActivity's tabs) as its administrator configured it
        server.route("*", "/rest/mobile/getNavbarList", req -> UserRoutes.withUser(store, req, user -> {
            Map<String, Object> data = navbarList(store);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("error_code", "0");
            env.put("error_description", "");
            env.put("data", data);
            env.put("hash", HonorRoutes.digest(StandInServer.GSON.toJson(data))); // sent back in the start-up batch
            return StandInServer.Reply.json(env);
        }));
        // the administrator sets the company's launch picture (base64 "image"), kept as a file of the store
        server.route("POST", "/standin/launchpicture", req -> {
            Store.StoredFile picture = store.putFile("launch.png", "image/png", java.util.Base64.getDecoder().decode(req.param("image")));
            synchronized (launchPicture) {
                launchPicture.clear();
                launchPicture.add(server.baseUrl() + "/standin/files/" + picture.id);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/standin/codes", req -> {
            String code;
            synchronized (sessions) {
                code = lastCode.get(req.param("account"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", code);
            return StandInServer.Reply.json(data);
        });
    }
}
