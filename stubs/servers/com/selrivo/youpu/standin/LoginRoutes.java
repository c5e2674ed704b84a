/*
 * Stand-in for the app's backend: the login routes (unifiedLogin/login, logout) that
 * LoginRequests / LoginFlow call through MAsyncTask (URL_INVOKE + category + "/" + action).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /rest/unifiedLogin/login with username and password answers the LoginInfoList: the LoginInfo
 * of the user with a fresh access token and the user's company with its days left (leftDay, negative once its paid time is
 * over, as by default; leftDayAlter 1 from 30 days before), or error_code "10001" for an unknown account or a wrong password.
 * A user who also founded teams here (RegRoutes) is first answered the names of the spaces to pick from ("select"),
 * then signed in to the one that multi_user_select (from 1) names.
 * <p>
 * The app encrypts the password with an RSA public key built into LoginRequests, whose private
 * key nobody here has: such a password (base64 of whole 64-byte RSA blocks) cannot be checked,
 * and is taken for the account it names. A plain password is compared with the seed.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StandInServer server, Store store) {
        StandInServer.Handler login = request -> {
            String account = request.param("username");
            String password = request.param("password");
            JsonObject user = store.findUser(account);
            if (user == null || password == null || !passwordMatches(user, password)) {
                Map<String, Object> refused = StandInServer.Reply.error("10001", "用户名或密码错误");
                refused.put("tip_level", 2); // shown as a toast
                return StandInServer.Reply.json(refused);
            }
            // an account in several spaces (the company and teams it founded) picks one: the list of their
            // names first (multi_user_select 0), then the sign-in to the chosen one (its place from 1)
            List<JsonObject> spaces = spaces(store, user);
            String select = request.param("multi_user_select");
            int chosen = select == null ? 0 : Integer.parseInt(select);
            Map<String, Object> list = new LinkedHashMap<>();
            List<String> names = new ArrayList<>();
            spaces.forEach(space -> names.add(space.get("name").getAsString()));
            list.put("select", names);
            if (spaces.size() > 1 && chosen == 0) {
                return StandInServer.Reply.ok(list);
            }
            if (chosen > spaces.size()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("10014", "没有该企业"));
            }
            Map<String, Object> info = loginInfo(store, user, store.issueToken(user));
            JsonObject space = spaces.get(Math.max(chosen, 1) - 1);
            if (space != store.company) {
                info.put("qzId", space.get("id").getAsInt());
                info.put("qzName", space.get("name").getAsString());
                info.put("tenantId", "t" + space.get("id").getAsString());
            }
            list.put("user", info);
            return StandInServer.Reply.ok(list);
        };
        server.route("POST", "/rest/unifiedLogin/login", login);
        server.route("POST", "/rest/oauth2/login", login);
        server.route("*", "/rest/unifiedLogin/logout", request -> {
            store.revoke(request.token());
            return StandInServer.Reply.ok(null);
        });
    }

    /** The seeded company, then the teams and companies the user founded here (RegRoutes). */
    static List<JsonObject> spaces(Store store, JsonObject user) {
        List<JsonObject> spaces = new ArrayList<>();
        for (JsonObject space : RegRoutes.companies(store)) {
            if (space == store.company || space.get("founder").getAsJsonObject() == user) {
                spaces.add(space);
            }
        }
        return spaces;
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        if (password.equals(user.get("password").getAsString())) {
            return true;
        }
        return isRsaCipherText(password);
    }

    private static boolean isRsaCipherText(String value) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(value);
            return bytes.length > 0 && bytes.length % 64 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The fields of the app's LoginInfo. */
    static Map<String, Object> loginInfo(Store store, JsonObject user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("accessToken", token);
        info.put("muid", user.get("id").getAsString());
        info.put("userId", user.get("id").getAsString());
        info.put("loginName", user.get("loginName").getAsString());
        info.put("name", user.get("name").getAsString());
        info.put("mobile", user.get("mobile").getAsString());
        info.put("avatar", "");
        info.put("admin", user.get("admin").getAsBoolean());
        info.put("qzId", store.company.get("id").getAsInt());
        info.put("qzName", store.company.get("name").getAsString());
        info.put("tenantId", store.company.get("tenantId").getAsString());
        info.put("qzFlag", 0);
        info.put("qz_state", "1");
        info.put("qz_user_type", "0"); // a company space, not a dealer's
        info.put("needVerifyCode", "0");
        // the company space's paid time: days left (negative once expired), and the notice in its last 30 days and after
        long leftDay = leftDay(store);
        info.put("leftDay", leftDay);
        info.put("leftDayAlter", leftDay <= 30 ? 1 : 0);
        return info;
    }

    /**
     * Days left of the company's paid time, to its stored expiry: the seed's lies in the past (a space with no paid
     * time), and only a test's StandIns.pay sets another.
     */
    static long leftDay(Store store) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(store.company.get("expireDate").getAsString()));
    }
}
