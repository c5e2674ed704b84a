/*
 * Stand-in for the app's backend: its in-memory store, seeded from seed.json (a company,
 * departments, users with passwords, H5 apps).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Users, departments, apps, issued tokens and stored files. Thread-safe. */
public final class Store {
    public final JsonObject company;
    public final List<JsonObject> departments = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> apps = new ArrayList<>();
    /** access token to user id */
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** the user a token was last issued to: the one device the stand-in serves */
    private volatile JsonObject lastSignedIn;
    /** stored file id to file */
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    /** One uploaded (or seeded) file. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] data;

        StoredFile(String id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private Store(JsonObject seed) {
        company = seed.getAsJsonObject("company");
        add(seed.getAsJsonArray("departments"), departments);
        add(seed.getAsJsonArray("users"), users);
        add(seed.getAsJsonArray("apps"), apps);
    }

    private static void add(JsonArray array, List<JsonObject> into) {
        if (array != null) {
            for (JsonElement e : array) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    /** Reads seed.json from the class path, else from stubs/servers/... under the working directory. */
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            Path p = Paths.get("stubs/servers/com/selrivo/youpu/standin/seed.json");
            in = Files.newInputStream(p);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** The user whose login name, mobile or e-mail is account, or null. */
    public synchronized JsonObject findUser(String account) {
        if (account == null) {
            return null;
        }
        for (JsonObject u : users) {
            if (account.equals(u.get("loginName").getAsString()) || account.equals(u.get("mobile").getAsString())
                    || account.equals(u.get("email").getAsString())) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject userById(int id) {
        for (JsonObject u : users) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject department(int id) {
        for (JsonObject d : departments) {
            if (d.get("id").getAsInt() == id) {
                return d;
            }
        }
        return null;
    }

    public synchronized JsonObject app(String id) {
        for (JsonObject a : apps) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Issues a new access token for the user. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        if (RegRoutes.isRegisteredHere(user)) {
            RegRoutes.tokens.put(token, user); // users registered in the run keep their tokens there
        } else {
            tokens.put(token, user.get("id").getAsInt());
        }
        lastSignedIn = user;
        return token;
    }

    /** The user who signed in last, for requests the app sends without a token; or null. */
    public JsonObject lastSignedIn() {
        return lastSignedIn;
    }

    /** The user the token was issued to, seeded or registered in the run (RegRoutes), or null. */
    public JsonObject userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id != null ? userById(id) : token == null ? null : RegRoutes.tokens.get(token);
    }

    public void revoke(String token) {
        tokens.remove(token);
    }

    public StoredFile putFile(String name, String contentType, byte[] data) {
        StoredFile f = new StoredFile(UUID.randomUUID().toString().replace("-", ""), name, contentType, data);
        files.put(f.id, f);
        return f;
    }

    public StoredFile file(String id) {
        return files.get(id);
    }
}
