/*
 * Stand-in for the app's backend: the login routes (unifiedLogin/login, logout) that
 * LoginRequests / LoginFlow call through MAsyncTask (URL_INVOKE + category + "/" + action).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * POST /rest/unifiedLogin/login with username and password answers the LoginInfoList: the LoginInfo
 * of the user with a fresh access token (and the sign-in's serial sn) and the user's company with its days left (leftDay, negative once its paid time is
 * over, as by default; leftDayAlter 1 from 30 days before), or error_code "10001" for an unknown account or a wrong password.
 * A user registered in the run (RegRoutes) is answered as RegRoutes.loginInfo answers the other logins.
 * A user who also founded teams here (RegRoutes) is first answered the names of the spaces to pick from ("select"),
 * then signed in to the one that multi_user_select (from 1) names.
 * <p>
 * The app encrypts the password with the public key of its setting esn.login.pubkey, which
 * StandIns.start() sets to this stand-in's own key pair (made once a JVM): the password is
 * decrypted with its private key and compared with the store. A plain password (tests' helpers)
 * is compared as it is.
 */
final class LoginRoutes {
    private static final KeyPair KEYS = keyPair();

    private LoginRoutes() {
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StandInServer server, Store store) {
        StandInServer.Handler login = request -> {
            String account = request.param("username");
            String password = request.param("password");
            JsonObject user = RegRoutes.findUser(store, account);
            boolean matches;
            synchronized (RegRoutes.registered) {
                matches = user != null && password != null && passwordMatches(user, password);
            }
            if (!matches) {
                Map<String, Object> refused = StandInServer.Reply.error("10001", "用户名或密码错误");
                refused.put("tip_level", 2); // shown as a toast
                return StandInServer.Reply.json(refused);
            }
            if (RegRoutes.isRegisteredHere(user)) { // registered in this run: in no space of the seed's
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("user", RegRoutes.loginInfo(store, user));
                return StandInServer.Reply.ok(list);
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

    /** The seeded company to its members (the seed's users), then the teams and companies the user founded here (RegRoutes). */
    static List<JsonObject> spaces(Store store, JsonObject user) {
        List<JsonObject> spaces = new ArrayList<>();
        for (JsonObject space : RegRoutes.companies(store)) {
            if (space == store.company ? store.userById(user.get("id").getAsInt()) == user : space.get("founder").getAsJsonObject() == user) {
                spaces.add(space);
            }
        }
        return spaces;
    }

    /** The space the user's profile names: the seeded company to its members, else the team he founded last here, or null. */
    static JsonObject ownSpace(Store store, JsonObject user) {
        return store.userById(user.get("id").getAsInt()) == user ? store.company : RegRoutes.founded(user);
    }

    static boolean passwordMatches(JsonObject user, String password) {
        return plain(password).equals(user.get("password").getAsString());
    }

    /** The login key pair's public key (X.509, base64), the app's setting esn.login.pubkey. */
    static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** A password as the app sent it (RSA blocks of the login key, base64), decrypted; any other as it is. */
    static String plain(String password) {
        try {
            byte[] blocks = Base64.getMimeDecoder().decode(password);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < blocks.length; offset += 128) {
                out.writeBytes(cipher.doFinal(blocks, offset, Math.min(128, blocks.length - offset)));
            }
            return out.toString(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return password;
        }
    }

    /** The fields of the app's LoginInfo. */
    static Map<String, Object> loginInfo(Store store, JsonObject user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("accessToken", token);
        info.put("sn", java.util.UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")); // the sign-in's serial, which web links carry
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
