/*
 * Stand-in for the app's backend: the document library (文库) of the Java file service, the
 * esn-file/rest/mobile/doc/* calls of LibraryRequestTool (the upload of GalleryActivity among them), the group-file permissions of WpsManager,
 * the PDF signing SDK's licence code and the upload address a signing page gives.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Folders and files live in memory, each under the parent its first_type / second_type /
 * third_type name (first_type 1 company, 2 group, 3 shared, 4 project, 5 mine; the others 0 at the
 * top). getDocList (and its group / project forms) lists a parent's entries, folders first, then
 * by name (sort 1) or newest first; show_file 0 leaves the files out. createDir adds a folder
 * (an empty name or a name the parent already holds is refused), uploadDoc puts the file that
 * rest/filesys/uploadFile stored under fid into the parent of the types given, renameFile renames an entry,
 * deleteDoc removes one, copyOrMove copies (operate_type 0, a folder with what it holds) or moves (1)
 * the entries of ids under to_id ("first,second,third"), share shares an entry with add_members
 * (user ids) for powers until end_time (seconds; share_type 1 for ever, an end already past is refused).
 * getUrlByFids answers each stored file of fids (comma-separated) under its fid, with a filepath to download it.
 * getDept lists the organisations whose library the user may switch to (qz_id the store's company):
 * the user's department, then the departments above it; isSuper 1 for a company admin (who sees the
 * whole company's library, no switching), isManage 1 while the company has departments.
 * These answer in the Java service's {"code":200,"message":"","data":...}; a listed entry has the
 * fields of the app's FileModel (fid, filename, name, isDir, dir, created, updatetime, uname,
 * fileext, size, fileSize, powers: the owner's and an admin's 1-7, others' 1,2). A library file (a stored file put in with addFile) answers
 * rest/doc/getPowerByFid with its name, size and a download right, and rest/doc/download (fid) with
 * its bytes.
 * <p>
 * The group-file permission calls of WpsManager (rest/doc/getAuthGroup, rest/doc/authGroup) read and
 * set a file's all_edit / all_down / is_share in the app's {"error_code":"0","data":...} envelope,
 * and who may view (role 5), download (7) or edit (6) it: the aggregation_range the document
 * permission screen sends ({"qz":[{"1001":[5,7]}], "member":[{"3002":[6]}], ...}) is kept and listed
 * back by range (puballuser, qz, limitqz, member, organization, group, talk, limitimtalk), one entry
 * per id with its role_id list.
 * <p>
 * The PDF signing screen's calls: official/rest/jinge/getCode issues the signed-in user the iAppPDF
 * licence code ({"flag":"0","data":code}); POST /standin/library/signed stands in for the server of
 * the app that asked for a signature (its upload_url): it keeps the signed PDF sent as FileData with
 * its annotationNum.
 */
public final class LibraryRoutes {
    private static final String BASE = "/esn-file/rest/mobile/doc/";
    private static final List<Map<String, Object>> ENTRIES = new ArrayList<>();
    private static final List<Map<String, Object>> SHARES = new ArrayList<>();
    private static final Map<String, Map<String, Object>> PERMISSIONS = new LinkedHashMap<>();
    private static final Map<String, String> PDF_CODES = new LinkedHashMap<>();
    private static final List<Map<String, Object>> SIGNED = new ArrayList<>();
    /** The ranges of a document's permission (aggregation_range) and the id field each lists its entries by. */
    private static final Map<String, String> RANGE_IDS = new LinkedHashMap<>();
    private static int nextId = 9001;

    static {
        RANGE_IDS.put("puballuser", "id");
        RANGE_IDS.put("qz", "qz_id");
        RANGE_IDS.put("limitqz", "qz_id");
        RANGE_IDS.put("member", "member_id");
        RANGE_IDS.put("organization", "dept_id");
        RANGE_IDS.put("group", "gid");
        RANGE_IDS.put("talk", "talk_id");
        RANGE_IDS.put("limitimtalk", "imtalk_id");
    }

    private LibraryRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (ENTRIES) {
            ENTRIES.clear();
            SHARES.clear();
            PERMISSIONS.clear();
            PDF_CODES.clear();
            SIGNED.clear();
            nextId = 9001;
        }
        for (String list : new String[] {"getDocList", "group", "project"}) {
            server.route("*", BASE + list, request -> UserRoutes.withUser(store, request, user -> {
                String parent = parent(request);
                boolean files = !"0".equals(request.param("show_file"));
                List<Map<String, Object>> found = new ArrayList<>();
                synchronized (ENTRIES) {
                    for (Map<String, Object> e : ENTRIES) {
                        if (parent.equals(e.get("parent")) && (files || Boolean.TRUE.equals(e.get("isDir")))) {
                            found.add(view(e, user));
                        }
                    }
                }
                boolean byName = "1".equals(request.param("sort"));
                found.sort((a, b) -> {
                    int dirs = Boolean.compare((Boolean) b.get("isDir"), (Boolean) a.get("isDir"));
                    if (dirs != 0) {
                        return dirs;
                    }
                    return byName ? ((String) a.get("filename")).compareTo((String) b.get("filename"))
                            : Long.compare((Long) b.get("created"), (Long) a.get("created"));
                });
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", found);
                data.put("parent_power", "1,2,3,4,5,9"); // 9: new folders may be made here, as createDir allows
                return java(200, "", data);
            }));
        }
        server.route("*", BASE + "getDept", request -> UserRoutes.withUser(store, request, user -> {
            List<Map<String, Object>> orgs = new ArrayList<>();
            if (store.company.get("id").getAsString().equals(request.param("qz_id"))) {
                JsonObject dept = store.department(user.get("deptId").getAsInt());
                while (dept != null) {
                    Map<String, Object> org = new LinkedHashMap<>();
                    org.put("id", dept.get("id").getAsString());
                    org.put("name", dept.get("name").getAsString());
                    orgs.add(org);
                    dept = store.department(dept.get("parentId").getAsInt());
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isSuper", user.get("admin").getAsBoolean() ? 1 : 0);
            data.put("isManage", store.departments.isEmpty() ? 0 : 1);
            data.put("data", orgs);
            data.put("hits", orgs.size());
            return java(200, "", data);
        }));
        server.route("*", BASE + "createDir", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name") == null ? "" : request.param("name").trim();
            String parent = parent(request);
            Map<String, Object> dir = new LinkedHashMap<>();
            synchronized (ENTRIES) {
                if (name.isEmpty()) {
                    return java(400, "文件夹名称不能为空", null);
                }
                for (Map<String, Object> e : ENTRIES) {
                    if (parent.equals(e.get("parent")) && name.equals(e.get("filename"))) {
                        return java(409, "该文件夹已存在", null);
                    }
                }
                long now = System.currentTimeMillis() / 1000;
                dir.put("fid", String.valueOf(nextId++));
                dir.put("filename", name);
                dir.put("name", name);
                dir.put("isDir", true);
                dir.put("dir", true);
                dir.put("created", now);
                dir.put("updatetime", now);
                dir.put("uname", user.get("name").getAsString());
                dir.put("fileext", "");
                dir.put("size", 0L);
                dir.put("parent", parent);
                ENTRIES.add(dir);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fid", dir.get("fid"));
            return java(200, "", data);
        }));
        server.route("*", BASE + "uploadDoc", request -> UserRoutes.withUser(store, request, user -> {
            Store.StoredFile f = FileRoutes.uploaded(store, request.param("fid"));
            if (f == null) {
                return java(404, "文件不存在", null);
            }
            String fid = addFile(parent(request), f, user.get("name").getAsString());
            synchronized (ENTRIES) {
                return java(200, "", view(find(fid), user));
            }
        }));
        server.route("*", BASE + "getUrlByFids", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (ENTRIES) {
                for (String fid : String.valueOf(request.param("fids")).split(",")) {
                    Map<String, Object> e = find(fid);
                    if (e != null && e.get("stored") != null) {
                        Map<String, Object> v = view(e, user);
                        v.put("filepath", server.baseUrl() + "/standin/files/" + e.get("stored"));
                        data.put(fid, v);
                    }
                }
            }
            return java(200, "", data);
        }));
        server.route("*", BASE + "renameFile", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name") == null ? "" : request.param("name").trim();
            synchronized (ENTRIES) {
                Map<String, Object> e = find(request.param("fid"));
                if (e == null || name.isEmpty()) {
                    return java(404, "文件不存在", null);
                }
                e.put("filename", name);
                e.put("name", name);
                e.put("updatetime", System.currentTimeMillis() / 1000);
            }
            return java(200, "", null);
        }));
        server.route("*", BASE + "deleteDoc", request -> UserRoutes.withUser(store, request, user -> {
            synchronized (ENTRIES) {
                Map<String, Object> e = find(request.param("fid"));
                if (e == null) {
                    return java(404, "文件不存在", null);
                }
                ENTRIES.remove(e);
            }
            return java(200, "", null);
        }));
        server.route("*", BASE + "copyOrMove", request -> UserRoutes.withUser(store, request, user -> {
            String to = value(request.param("to_id")).replace(',', '/');
            boolean move = "1".equals(request.param("operate_type"));
            String ids = request.param("ids") == null ? "" : request.param("ids");
            synchronized (ENTRIES) {
                List<Map<String, Object>> chosen = new ArrayList<>();
                for (String fid : ids.split(",")) {
                    Map<String, Object> e = find(fid.trim());
                    if (e == null) {
                        return java(404, "文件不存在", null);
                    }
                    chosen.add(e);
                }
                if (chosen.isEmpty()) {
                    return java(400, "请选择文件", null);
                }
                for (Map<String, Object> e : chosen) {
                    if (move) {
                        e.put("parent", to);
                    } else {
                        copy(e, to);
                    }
                }
            }
            return java(200, move ? "移动成功" : "复制成功", null);
        }));
        server.route("*", BASE + "share", request -> UserRoutes.withUser(store, request, user -> {
            String members = request.param("add_members") == null ? "" : request.param("add_members").trim();
            long end = parseLong(request.param("end_time"));
            boolean forever = "1".equals(request.param("share_type"));
            synchronized (ENTRIES) {
                if (find(request.param("fid")) == null) {
                    return java(404, "文件不存在", null);
                }
                if (members.isEmpty()) {
                    return java(400, "请选择分享对象", null);
                }
                if (!forever && end < System.currentTimeMillis() / 1000) {
                    return java(400, "结束时间不能早于当前时间", null);
                }
                Map<String, Object> share = new LinkedHashMap<>();
                share.put("fid", request.param("fid"));
                share.put("by", user.get("id").getAsInt());
                share.put("members", List.of(members.split(",")));
                share.put("powers", request.param("powers"));
                share.put("end_time", forever ? 0L : end);
                SHARES.add(share);
            }
            return java(200, "分享成功", null);
        }));
        server.route("*", "/rest/doc/getAuthGroup", request -> UserRoutes.withUser(store, request, user -> {
            String fid = request.param("fid");
            if (fid == null || fid.isEmpty() || "0".equals(fid)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "文件不存在"));
            }
            synchronized (ENTRIES) {
                return StandInServer.Reply.ok(new LinkedHashMap<>(permission(fid)));
            }
        }));
        server.route("*", "/rest/doc/authGroup", request -> UserRoutes.withUser(store, request, user -> {
            String fid = request.param("fid");
            if (fid == null || fid.isEmpty() || "0".equals(fid)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "文件不存在"));
            }
            synchronized (ENTRIES) {
                Map<String, Object> p = permission(fid);
                for (String key : new String[] {"all_edit", "all_down", "is_share"}) {
                    if (request.param(key) != null) {
                        p.put(key, (int) parseLong(request.param(key)));
                    }
                }
                if (request.param("aggregation_range") != null) {
                    JsonObject range = JsonParser.parseString(request.param("aggregation_range")).getAsJsonObject();
                    for (Map.Entry<String, String> kind : RANGE_IDS.entrySet()) {
                        List<Map<String, Object>> granted = new ArrayList<>();
                        JsonArray items = range.has(kind.getKey()) && range.get(kind.getKey()).isJsonArray() ? range.getAsJsonArray(kind.getKey()) : new JsonArray();
                        for (JsonElement item : items) {
                            for (Map.Entry<String, JsonElement> idRoles : item.getAsJsonObject().entrySet()) {
                                Map<String, Object> g = new LinkedHashMap<>();
                                boolean numeric = kind.getValue().equals("qz_id") || kind.getValue().equals("member_id") || kind.getValue().equals("dept_id");
                                g.put(kind.getValue(), numeric ? (Object) Integer.valueOf(idRoles.getKey()) : idRoles.getKey());
                                if (kind.getValue().equals("qz_id") && idRoles.getKey().equals(store.company.get("id").getAsString())) {
                                    g.put("name", store.company.get("name").getAsString());
                                }
                                List<Integer> roles = new ArrayList<>();
                                for (JsonElement role : idRoles.getValue().getAsJsonArray()) {
                                    roles.add(role.getAsInt());
                                }
                                g.put("role_id", roles);
                                granted.add(g);
                            }
                        }
                        p.put(kind.getKey(), granted);
                    }
                }
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/official/rest/jinge/getCode", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("flag", "0");
            synchronized (ENTRIES) {
                env.put("data", PDF_CODES.computeIfAbsent(user.get("id").getAsString(), u -> "iapppdf-" + UUID.randomUUID()));
            }
            return StandInServer.Reply.json(env);
        }));
        server.route("POST", "/standin/library/signed", request -> {
            StandInServer.Part part = request.files.get("FileData");
            if (part == null) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "no FileData part"));
            }
            Map<String, Object> signed = new LinkedHashMap<>();
            signed.put("name", URLDecoder.decode(part.fileName, StandardCharsets.UTF_8));
            signed.put("size", part.data.length);
            signed.put("annotationNum", (int) parseLong(request.param("annotationNum")));
            signed.put("agent", request.header("User-Agent"));
            synchronized (ENTRIES) {
                SIGNED.add(signed);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/doc/getPowerByFid", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> file = new LinkedHashMap<>();
            synchronized (ENTRIES) {
                Map<String, Object> e = find(request.param("fid"));
                if (e == null || Boolean.TRUE.equals(e.get("isDir"))) {
                    return StandInServer.Reply.json(StandInServer.Reply.error("404", "文件不存在"));
                }
                file.put("name", e.get("filename"));
                file.put("fileext", e.get("fileext"));
                file.put("size", String.valueOf(e.get("size")));
                file.put("userAcl", Map.of("download", 1));
            }
            return StandInServer.Reply.ok(Map.of("file", file));
        }));
        server.route("GET", "/rest/doc/download", request -> UserRoutes.withUser(store, request, user -> {
            Store.StoredFile f;
            synchronized (ENTRIES) {
                Map<String, Object> e = find(request.param("fid"));
                f = e == null || e.get("stored") == null ? null : store.file((String) e.get("stored"));
            }
            if (f == null) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "文件不存在"));
            }
            return FileRoutes.ranged(request, f.contentType, f.name, f.data);
        }));
    }

    /**
     * Puts a stored file (Store.putFile) into the library under parent ("first/second/third") as
     * uname's, as the library's upload does (uploadDoc) and for tests; answers its fid.
     */
    public static String addFile(String parent, Store.StoredFile stored, String uname) {
        synchronized (ENTRIES) {
            long now = System.currentTimeMillis() / 1000;
            int dot = stored.name.lastIndexOf('.');
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("fid", String.valueOf(nextId++));
            file.put("filename", stored.name);
            file.put("name", stored.name);
            file.put("isDir", false);
            file.put("dir", false);
            file.put("created", now);
            file.put("updatetime", now);
            file.put("uname", uname);
            file.put("fileext", dot < 0 ? "" : stored.name.substring(dot + 1));
            file.put("ext", file.get("fileext")); // the type the list's tap opens the document viewer with
            file.put("size", (long) stored.data.length);
            file.put("fileSize", stored.data.length); // the size the list shows
            file.put("stored", stored.id);
            file.put("parent", parent);
            ENTRIES.add(file);
            return (String) file.get("fid");
        }
    }

    /** The PDFs the signing screen sent back (name, size, annotationNum, agent), for tests. */
    public static List<Map<String, Object>> signedPdfs() {
        synchronized (ENTRIES) {
            return new ArrayList<>(SIGNED);
        }
    }

    /** A group file's permissions as authGroup last set them (all_edit, all_down, is_share; 1 on), by fid, for tests. */
    public static Map<String, Object> permissionOf(String fid) {
        synchronized (ENTRIES) {
            return new LinkedHashMap<>(permission(fid));
        }
    }

    /** A file's permissions; a file no one has set yet may be downloaded and shared, not edited, by all. */
    private static Map<String, Object> permission(String fid) {
        return PERMISSIONS.computeIfAbsent(fid, f -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("all_edit", 0);
            p.put("all_down", 1);
            p.put("is_share", 1);
            return p;
        });
    }

    /** The shares the library's share screen made, for tests: fid, by (user id), members (ids), powers, end_time (seconds, 0 for ever). */
    public static List<Map<String, Object>> shares() {
        synchronized (ENTRIES) {
            return new ArrayList<>(SHARES);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Copies an entry under the parent "first/second/third", and a folder's own entries under the copy. */
    private static void copy(Map<String, Object> e, String to) {
        Map<String, Object> c = new LinkedHashMap<>(e);
        c.put("fid", String.valueOf(nextId++));
        c.put("parent", to);
        List<Map<String, Object>> before = new ArrayList<>(ENTRIES);
        ENTRIES.add(c);
        if (Boolean.TRUE.equals(e.get("isDir"))) {
            for (Map<String, Object> child : before) {
                if (child.get("parent").equals(inside((String) e.get("parent"), (String) e.get("fid")))) {
                    copy(child, inside(to, (String) c.get("fid")));
                }
            }
        }
    }

    /** Where a folder's entries are listed: its fid as the third type under its parent's first and second. */
    private static String inside(String parent, String fid) {
        String[] p = parent.split("/");
        return p[0] + "/" + p[1] + "/" + fid;
    }

    /** Entries of the store, for tests: (fid, filename, parent "first/second/third"). */
    static List<Map<String, Object>> entries() {
        synchronized (ENTRIES) {
            return new ArrayList<>(ENTRIES);
        }
    }

    private static String parent(StandInServer.Request request) {
        return value(request.param("first_type")) + "/" + value(request.param("second_type")) + "/" + value(request.param("third_type"));
    }

    private static String value(String s) {
        return s == null || s.isEmpty() || "null".equals(s) ? "0" : s;
    }

    private static Map<String, Object> find(String fid) {
        for (Map<String, Object> e : ENTRIES) {
            if (e.get("fid").equals(fid)) {
                return e;
            }
        }
        return null;
    }

    /** An entry as the user sees it: its owner (uname) and a company admin may also rename, delete, copy (6) and move (7) it. */
    private static Map<String, Object> view(Map<String, Object> e, JsonObject user) {
        Map<String, Object> v = new LinkedHashMap<>(e);
        boolean owner = user.get("name").getAsString().equals(e.get("uname")) || user.get("admin").getAsBoolean();
        v.put("powers", owner ? "1,2,3,4,5,6,7" : "1,2");
        v.remove("parent");
        v.remove("stored");
        return v;
    }

    private static StandInServer.Reply java(int code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return StandInServer.Reply.json(env);
    }
}
