/*
 * Stand-in for the face service the face screens call (ESNUrlConstants.FACE_RECOG_BASE_URL, /face/,
 * with the paths of com.lorrivo.facelogin.ApiConfig: face/auth/token, face/query, face/register),
 * for the backend's user-centre ids (rest/yht/getYhtTenantUserIdAndToken) that they send, and for
 * the face-to-face screens' invitation QR codes (rest/QRCode/inviteReg, rest/QRCode/qzInvite).
 * No face is compared here: the service keeps who is registered in which face group.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * A user's user-centre id is "yht" + the user's id, the tenant the company's tenantId. The service
 * has its own RSA key pair; its public key is the app's setting esn.pubkey, with which the app
 * encrypts a token request's authtext ("userId;tenantId;sysId;timestamp"). A token names the user
 * it was issued to. A seeded user's "faceGroups" are the face groups the user is registered in;
 * face/register adds one. Answers are the service's {"status":1,...}; an unknown token answers
 * {"statusCode":401}.
 */
final class FaceRoutes {
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    /** user id to the face groups registered here */
    private static final Map<Integer, Set<String>> REGISTERED = new ConcurrentHashMap<>();
    private static PrivateKey privateKey;

    private FaceRoutes() {
    }

    static void register(StandInServer server, Store store) {
        TOKENS.clear();
        REGISTERED.clear();
        KeyPair keys;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        privateKey = keys.getPrivate();
        System.setProperty("esn.pubkey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

        server.route("*", "/rest/yht/getYhtTenantUserIdAndToken", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("yht_userid", "yht" + user.get("id").getAsInt());
            data.put("tenant_id", store.company.get("tenantId").getAsString());
            data.put("yht_access_token", request.token());
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errorCode", 0);
            body.put("data", data);
            return StandInServer.Reply.json(body);
        }));
        // the screens ask for URL_INVOKE_PREFIX + "/rest/QRCode/...", a path starting "//rest/", which
        // this HTTP server reads as the authority "rest" and the path "/QRCode/..."
        for (String root : new String[]{"/rest/QRCode/", "/QRCode/"}) {
            server.route("*", root + "inviteReg", request -> invitation(server, store, request, "/account/register/regMobile"));
            server.route("*", root + "qzInvite", request -> invitation(server, store, request, "/account/qz/join"));
        }
        server.route("*", "/face/*", request -> {
            String path = request.path.substring("/face".length()).replaceAll("/+", "/");
            if (path.equals("/face/auth/token")) {
                String[] auth;
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    auth = new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(request.param("authtext")))),
                            StandardCharsets.UTF_8).split(";");
                } catch (Exception e) {
                    return answer(0, "authtext can't be read", null);
                }
                JsonObject user = auth.length == 4 ? userOf(store, auth[0]) : null;
                if (user == null || !store.company.get("tenantId").getAsString().equals(auth[1])) {
                    return answer(0, "unknown user", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, user.get("id").getAsInt());
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("accesstoken", token);
                return answer(1, "", body);
            }
            Integer userId = TOKENS.get(String.valueOf(request.param("accesstoken")));
            if (userId == null) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("statusCode", 401);
                return StandInServer.Reply.json(body);
            }
            String group = String.valueOf(request.param("group_id"));
            if (path.equals("/face/query")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", registered(store.userById(userId), group) ? 1 : 0);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("data", data);
                return answer(1, "", body);
            }
            if (path.equals("/face/register")) {
                JsonObject user = userOf(store, request.param("uid"));
                String image = request.param("image");
                if (user == null || user.get("id").getAsInt() != userId || image == null || image.isEmpty()) {
                    return answer(0, "no face to register", null);
                }
                REGISTERED.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(group);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("log_id", UUID.randomUUID().toString());
                return answer(1, "", body);
            }
            return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
        });
    }

    /**
     * A QR code (PNG) of the invitation link to the page under path, naming the inviting member and
     * the space; only a member may invite to the member's own space.
     */
    private static StandInServer.Reply invitation(StandInServer server, Store store, StandInServer.Request request,
                                                  String path) throws Exception {
        return UserRoutes.withUser(store, request, user -> {
            String qzId = store.company.get("id").getAsString();
            if (!user.get("id").getAsString().equals(request.param("memberid")) || !qzId.equals(request.param("qzid"))) {
                return StandInServer.Reply.status(403, StandInServer.Reply.error("403", "not a member of the space"));
            }
            String link = server.baseUrl() + path + "?memberid=" + user.get("id").getAsString() + "&qzid=" + qzId;
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return StandInServer.Reply.bytes("image/png", png.toByteArray());
        });
    }

    private static boolean registered(JsonObject user, String group) {
        if (REGISTERED.getOrDefault(user.get("id").getAsInt(), Set.of()).contains(group)) {
            return true;
        }
        if (user.has("faceGroups")) {
            for (JsonElement g : user.getAsJsonArray("faceGroups")) {
                if (g.getAsString().equals(group)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user of a user-centre id ("yht" + id), or null. */
    private static JsonObject userOf(Store store, String yhtUserId) {
        if (yhtUserId == null || !yhtUserId.startsWith("yht")) {
            return null;
        }
        try {
            return store.userById(Integer.parseInt(yhtUserId.substring(3)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static StandInServer.Reply answer(int status, String message, Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        if (!message.isEmpty()) {
            body.put("msg", message);
        }
        if (fields != null) {
            body.putAll(fields);
        }
        return StandInServer.Reply.json(body);
    }
}
