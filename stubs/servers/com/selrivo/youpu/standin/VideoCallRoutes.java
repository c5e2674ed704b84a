/*
 * Stand-in for the IM's one-to-one call service (upesnlive, at the work-notify server, which IMManager
 * points at esn.server): a caller rings a colleague, keeps the call alive while it rings, and withdraws
 * it; both sides hear of it over IM. No audio or video is carried.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST /upesnlive/rest/v1/client/video/call/{caller}/create/{callee} (callType video or audio, accessToken:
 * the caller's): {"lowVersion":false,"busy":b}. Busy when the callee is in an open call already; otherwise the
 * call opens with a meeting id, and the caller is told "created", the callee "invite", by IM user deliver packets
 * of category "videoCall" (attributes type, meetingId, senderId, receiverId, senderType "personal", mediaType).
 * POST .../{caller}/keep/{callee} (meetingId): the ringing caller's keep-alive, counted; 404 when that call is not open.
 * POST .../{caller}/cancel/{callee} (meetingId): the caller withdraws; the call closes and the callee is told "cancel".
 */
final class VideoCallRoutes {
    private VideoCallRoutes() {
    }

    /** meeting id -> call (meetingId, senderId, receiverId, mediaType, open, keeps) */
    private static final Map<String, JsonObject> CALLS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    static void register(StandInServer server, Store store) {
        server.route("POST", "/upesnlive/rest/v1/client/video/call/*", request -> {
            String[] parts = request.path.split("/");
            // "", upesnlive, rest, v1, client, video, call, caller, action, callee
            if (parts.length != 10) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            String caller = parts[7];
            String callee = parts[9];
            JsonObject user = store.userForToken(request.param("accessToken"));
            if (user == null || !user.get("id").getAsString().equals(caller)) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            if ("create".equals(parts[8])) {
                boolean busy = CALLS.values().stream().anyMatch(c -> c.get("open").getAsBoolean()
                        && (callee.equals(c.get("senderId").getAsString()) || callee.equals(c.get("receiverId").getAsString())));
                if (!busy) {
                    JsonObject call = new JsonObject();
                    call.addProperty("meetingId", String.valueOf(IDS.incrementAndGet()));
                    call.addProperty("senderId", caller);
                    call.addProperty("receiverId", callee);
                    call.addProperty("mediaType", "audio".equals(request.param("callType")) ? "audio" : "video");
                    call.addProperty("open", true);
                    call.addProperty("keeps", 0);
                    CALLS.put(call.get("meetingId").getAsString(), call);
                    tell(caller, "created", call);
                    tell(callee, "invite", call);
                }
                return StandInServer.Reply.json(Map.of("lowVersion", false, "busy", busy));
            }
            JsonObject call = CALLS.get(String.valueOf(request.param("meetingId")));
            if (call == null || !call.get("open").getAsBoolean() || !caller.equals(call.get("senderId").getAsString())) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such open call"));
            }
            if ("keep".equals(parts[8])) {
                call.addProperty("keeps", call.get("keeps").getAsInt() + 1);
            } else if ("cancel".equals(parts[8])) {
                call.addProperty("open", false);
                tell(callee, "cancel", call);
            } else {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            return StandInServer.Reply.json(Map.of("code", 0));
        });
    }

    /** A user deliver packet of category "videoCall" about the call. */
    private static void tell(String userId, String type, JsonObject call) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("type", type);
        for (String key : new String[]{"meetingId", "senderId", "receiverId", "mediaType"}) {
            attributes.add(key, call.get(key));
        }
        attributes.addProperty("senderType", "personal");
        JsonObject packet = new JsonObject();
        packet.addProperty("category", "videoCall");
        packet.addProperty("from", "upesnlive");
        packet.add("attributes", attributes);
        StandIns.imServer().push(userId, 6, 1, packet);
    }
}
