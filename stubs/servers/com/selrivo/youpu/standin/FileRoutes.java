/*
 * Stand-in for the app's backend: file upload and download (the galderel.http Uploader and
 * DownloadManager / FileDownloadTask talk to these), and the file system upload of the base
 * library's background jobs (rest/filesys/uploadFile: UploadFileJob, FileUpLoadApiManager); the start-up
 * batch's WPS events of WpsManager (wpsFileSupport: the file types WPS previews and edits;
 * userWpsEditAuth: whether the user may edit files in WPS).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST /standin/files/upload (multipart, one file part) stores the file and answers its id, name,
 * size and download url. GET / HEAD /standin/files/{id} sends it back with Content-Disposition and
 * Accept-Ranges, and a "Range: bytes=a-b" request gets 206 with those bytes; {id}.thumb.jpg, .middle.jpg
 * and .big.jpg (the sizes the app asks for a picture's url) send the picture as it was stored.
 * POST /rest/filesys/uploadFile (signed in, multipart, the file in part file_upload or file) stores it the
 * same way and answers the app's FileInfo (fid numbered from 7001, fname, fileext, filesize,
 * filepath / path: the download url).
 * <p>
 * The start-up batch's wpsFileSupport event answers the seed's "wpsFileTypes" (update true, editList,
 * previewList, nextTs: when the list was last changed) unless the app sent that ts; userWpsEditAuth answers
 * needUpdate true, permission (the user is one of the list's editors) and ts, unless the app sent that ts.
 */
final class FileRoutes {
    private static final java.util.List<String> FIDS = new java.util.ArrayList<>();

    private FileRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("POST", "/standin/files/upload", request -> {
            if (request.files.isEmpty()) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "no file part"));
            }
            StandInServer.Part part = request.files.values().iterator().next();
            Store.StoredFile f = store.putFile(part.fileName, part.contentType, part.data);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileId", f.id);
            data.put("name", f.name);
            data.put("size", f.data.length);
            data.put("url", server.baseUrl() + "/standin/files/" + f.id);
            data.put("fields", request.form);
            return StandInServer.Reply.ok(data);
        });
        synchronized (FIDS) {
            FIDS.clear();
        }
        server.route("POST", "/rest/filesys/uploadFile", request -> UserRoutes.withUser(store, request, user -> {
            // the invoke uploads name the part file_upload, the galderel uploader's requester file
            StandInServer.Part part = request.files.containsKey("file_upload") ? request.files.get("file_upload") : request.files.get("file");
            if (part == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "no file_upload part"));
            }
            Store.StoredFile f = store.putFile(part.fileName, part.contentType, part.data);
            int fid;
            synchronized (FIDS) {
                FIDS.add(f.id);
                fid = 7000 + FIDS.size();
            }
            int dot = f.name.lastIndexOf('.');
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fid", fid);
            data.put("fname", dot < 0 ? f.name : f.name.substring(0, dot));
            data.put("fileext", dot < 0 ? "" : f.name.substring(dot + 1));
            data.put("filesize", f.data.length);
            data.put("title", f.name);
            data.put("filepath", server.baseUrl() + "/standin/files/" + f.id);
            data.put("path", server.baseUrl() + "/standin/files/" + f.id);
            return StandInServer.Reply.ok(data);
        }));
        server.route("GET", "/standin/files/*", request -> download(store, request));
        server.route("HEAD", "/standin/files/*", request -> download(store, request));
    }

    /** The file that rest/filesys/uploadFile stored under the fid it answered, or null. */
    static Store.StoredFile uploaded(Store store, String fid) {
        synchronized (FIDS) {
            int index;
            try {
                index = Integer.parseInt(fid) - 7001;
            } catch (NumberFormatException e) {
                return null;
            }
            return index >= 0 && index < FIDS.size() ? store.file(FIDS.get(index)) : null;
        }
    }

    private static StandInServer.Reply download(Store store, StandInServer.Request request) throws Exception {
        String id = request.path.substring("/standin/files/".length()).replaceFirst("\\.(thumb|middle|big)\\.jpg$", "");
        Store.StoredFile f = store.file(id);
        if (f == null) {
            return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such file"));
        }
        return ranged(request, f.contentType, f.name, f.data);
    }

    /** The start-up batch's WPS events, added to events unless the app's ts is the list's. */
    static void batchEvents(JsonObject user, JsonObject business, JsonObject events) {
        JsonObject types = ContactsRoutes.seedItem(ContactsRoutes.seedList("wpsFileTypes"), "wps");
        long updated = types.get("updated").getAsLong();
        if (business.has("wpsFileSupport") && sentTs(business, "wpsFileSupport") != updated) {
            JsonObject support = new JsonObject();
            support.addProperty("update", true);
            support.addProperty("nextTs", updated);
            support.add("editList", types.get("editList"));
            support.add("previewList", types.get("previewList"));
            JsonObject params = new JsonObject();
            params.add("businessObj", support);
            events.add("wpsFileSupport.", params);
        }
        if (business.has("userWpsEditAuth") && sentTs(business, "userWpsEditAuth") != updated) {
            JsonObject auth = new JsonObject();
            auth.addProperty("needUpdate", true);
            auth.addProperty("permission", types.getAsJsonArray("editors").contains(user.get("id")));
            auth.addProperty("ts", updated);
            JsonObject params = new JsonObject();
            params.add("businessObj", auth);
            events.add("userWpsEditAuth.", params);
        }
    }

    /** The ts the app sent with a batch key, or 0. */
    static long sentTs(JsonObject business, String key) {
        JsonElement data = business.get(key);
        return data != null && data.isJsonObject() && data.getAsJsonObject().has("ts") ? data.getAsJsonObject().get("ts").getAsLong() : 0;
    }

    /** Sends data whole or, for a Range request, the asked bytes with 206. */
    static StandInServer.Reply ranged(StandInServer.Request request, String contentType, String name, byte[] data) throws Exception {
        String range = request.header("Range");
        StandInServer.Reply reply;
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ab[0].trim());
            int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(Integer.parseInt(ab[1].trim()), data.length - 1) : data.length - 1;
            if (from > to) {
                return StandInServer.Reply.status(416, StandInServer.Reply.error("416", "bad range")).header("Content-Range", "bytes */" + data.length);
            }
            reply = StandInServer.Reply.bytes(contentType, Arrays.copyOfRange(data, from, to + 1));
            reply.status = 206;
            reply.header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            reply = StandInServer.Reply.bytes(contentType, data);
        }
        reply.header("Accept-Ranges", "bytes");
        reply.header("Content-Disposition", "attachment; filename=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
        return reply;
    }
}
