/*
 * Stand-in for the IM's one-to-one call service (upesnlive, at the work-notify server, which IMManager
 * points at esn.server): a caller rings a colleague, keeps the call alive while it rings, and withdraws
 * it; the callee takes it, rejects it or is busy; both sides hear of it over IM. No audio or video is carried.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST /upesnlive/rest/v1/client/video/call/{caller}/create/{callee} (callType video or audio, accessToken:
 * the caller's): {"lowVersion":false,"busy":b}. Busy when the callee is in an open call already; otherwise the
 * call opens with a meeting id, and the caller is told "created", the callee "invite", by IM user deliver packets
 * of category "videoCall" (attributes type, meetingId, senderId, receiverId, senderType "personal", mediaType).
 * POST .../{caller}/keep/{callee} (meetingId): the ringing caller's keep-alive, counted; 404 when that call is not open.
 * A call whose keep-alive stops (none for KEEP_MS) has ended: it is no longer open, and the callee is told "cancel"
 * (the call service looks each second).
 * POST .../{caller}/cancel/{callee} (meetingId): the caller withdraws; the call closes and the callee is told "cancel".
 * POST .../{callee}/reject/{caller}, .../{callee}/received/{caller}, .../{callee}/busy/{caller} (meetingId, accessToken:
 * the callee's): the callee rejects, takes the call, or is busy; the call closes and the caller is told "reject",
 * "received" or "busy".
 */
final class VideoCallRoutes {
    private VideoCallRoutes() {
    }

    /** meeting id -> call (meetingId, senderId, receiverId, mediaType, open, keeps, kept: when last kept alive) */
    private static final Map<String, JsonObject> CALLS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);
    /** The caller keeps the call alive each second; a call not kept alive for this long has ended. */
    private static final long KEEP_MS = 30000;

    static void register(StandInServer server, Store store) {
        new Timer("call keep-alive", true).schedule(new TimerTask() {
            @Override
            public void run() {
                CALLS.values().forEach(VideoCallRoutes::open);
            }
        }, 1000, 1000);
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
                boolean busy = CALLS.values().stream().anyMatch(c -> open(c)
                        && (callee.equals(c.get("senderId").getAsString()) || callee.equals(c.get("receiverId").getAsString())));
                if (!busy) {
                    JsonObject call = new JsonObject();
                    call.addProperty("meetingId", String.valueOf(IDS.incrementAndGet()));
                    call.addProperty("senderId", caller);
                    call.addProperty("receiverId", callee);
                    call.addProperty("mediaType", "audio".equals(request.param("callType")) ? "audio" : "video");
                    call.addProperty("open", true);
                    call.addProperty("keeps", 0);
                    call.addProperty("kept", System.currentTimeMillis());
                    CALLS.put(call.get("meetingId").getAsString(), call);
                    tell(caller, "created", call);
                    tell(callee, "invite", call);
                }
                return StandInServer.Reply.json(Map.of("lowVersion", false, "busy", busy));
            }
            // the caller keeps and cancels; the callee rejects, takes the call or is busy: {user}/{action}/{other side}
            boolean byCaller = "keep".equals(parts[8]) || "cancel".equals(parts[8]);
            if (!byCaller && !"reject".equals(parts[8]) && !"received".equals(parts[8]) && !"busy".equals(parts[8])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject call = CALLS.get(String.valueOf(request.param("meetingId")));
            if (call == null || !open(call) || !caller.equals(call.get(byCaller ? "senderId" : "receiverId").getAsString())
                    || !callee.equals(call.get(byCaller ? "receiverId" : "senderId").getAsString())) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such open call"));
            }
            if ("keep".equals(parts[8])) {
                call.addProperty("keeps", call.get("keeps").getAsInt() + 1);
                call.addProperty("kept", System.currentTimeMillis());
            } else {
                call.addProperty("open", false);
                tell(callee, parts[8], call);
            }
            return StandInServer.Reply.json(Map.of("code", 0));
        });
    }

    /** Whether the call is open: a call whose caller stopped keeping it alive has ended, and its callee is told as by a cancel. */
    private static synchronized boolean open(JsonObject call) {
        if (call.get("open").getAsBoolean() && System.currentTimeMillis() - call.get("kept").getAsLong() > KEEP_MS) {
            call.addProperty("open", false);
            tell(call.get("receiverId").getAsString(), "cancel", call);
        }
        return call.get("open").getAsBoolean();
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
