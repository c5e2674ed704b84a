/*
 * Stand-in for the services of screen projection: the IM REST host's multi-terminal command API
 * (phones send commands to the projection terminals, meeting-room boxes and TVs, that they control,
 * and get the terminals' replies over IM), and the screen-mirror receiver lookup (the open API that
 * names the receiver service, and that service, which finds a meeting-room box by the pin it shows).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /sysadmin/rest/user/{etp}/{app}/{user}/multiterminals/command (header Authorization: the IM
 * token the backend issued to that user; body the command: fromClientIdentify, clientIdentifies,
 * commandType, commandParams, commandId, sourceCommandId): each target gets the command. A target
 * that is a terminal keeps it in its inbox; a target that is a phone (a client that sent commands
 * for a user) is told over IM with a user deliver packet (category "clientCommand", or
 * "commandResponse" for a reply, which names the command it answers in sourceCommandId).
 * <p>
 * The terminals' side (they are devices, played by the test): GET /standin/terminals/{id}/commands
 * lists what the terminal got; POST /standin/terminals/{id}/reply (same body) sends its reply.
 * <p>
 * GET /esn-tools/rest/v1/miracast/address/{qzId}: where the company's receiver service runs (this
 * server, /touping/bjcast/v1/receiver), as {"code":"00000","data":{hostName, port, suggestRoute}}.
 * GET /touping/bjcast/v1/receiver (devicecode, a header or parameter: the pin a box shows): the box with that pin,
 * {"code":0,"data":{"deviceinfo":{"ips","name"}}}, or code 404. A box registers itself with
 * POST /touping/bjcast/v1/receiver (pin, ips, name).
 */
final class ProjectionRoutes {
    private ProjectionRoutes() {
    }

    /** terminal client id -> commands it got */
    private static final Map<String, List<JsonObject>> INBOX = new ConcurrentHashMap<>();
    /** phone client id -> the user it sends for */
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    /** pin -> box */
    private static final Map<String, JsonObject> BOXES = new ConcurrentHashMap<>();

    static void register(StandInServer server, Store store) {
        server.route("POST", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user, multiterminals, command
            if (parts.length != 9 || !"multiterminals".equals(parts[7]) || !"command".equals(parts[8])) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            String from = ImServer.localPart(parts[6]);
            if (user == null || !user.get("id").getAsString().equals(from)) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            JsonObject command = request.json();
            PHONES.put(command.get("fromClientIdentify").getAsString(), from);
            deliver(command);
            return StandInServer.Reply.json(Map.of("code", 200, "commandId", String.valueOf(command.get("commandId"))));
        });
        server.route("GET", "/standin/terminals/*", request -> {
            String id = request.path.split("/")[3];
            return StandInServer.Reply.json(INBOX.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()));
        });
        server.route("POST", "/standin/terminals/*", request -> {
            JsonObject reply = request.json();
            reply.addProperty("fromClientIdentify", request.path.split("/")[3]);
            deliver(reply);
            return StandInServer.Reply.json(Map.of("code", 200));
        });
        StandInServer.Handler mirrorServer = request -> {
            URI self = URI.create(server.baseUrl());
            JsonObject data = new JsonObject();
            data.addProperty("hostName", self.getScheme() + "://" + self.getHost());
            data.addProperty("port", String.valueOf(self.getPort()));
            data.addProperty("suggestRoute", "/touping/bjcast/v1/receiver");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "00000");
            answer.add("data", data);
            return StandInServer.Reply.json(answer);
        };
        // ESNUrlConstants' open API base ends in "/", so the app asks for "//esn-tools/rest/...", whose
        // first segment the server's URI parser takes for an authority: the path it sees is "/rest/..."
        server.route("GET", "/esn-tools/rest/v1/miracast/address/*", mirrorServer);
        server.route("GET", "/rest/v1/miracast/address/*", mirrorServer);
        server.route("GET", "/touping/bjcast/v1/receiver", request -> {
            JsonObject box = BOXES.get(String.valueOf(request.param("devicecode")));
            if (box == null) {
                return StandInServer.Reply.json(Map.of("code", 404, "message", "no box shows this pin"));
            }
            JsonObject data = new JsonObject();
            data.add("deviceinfo", box);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", data);
            return StandInServer.Reply.json(answer);
        });
        server.route("POST", "/touping/bjcast/v1/receiver", request -> {
            JsonObject box = new JsonObject();
            box.addProperty("ips", request.param("ips"));
            box.addProperty("name", request.param("name"));
            BOXES.put(request.param("pin"), box);
            return StandInServer.Reply.json(Map.of("code", 0));
        });
    }

    private static void deliver(JsonObject command) {
        JsonArray targets = command.has("clientIdentifies") ? command.getAsJsonArray("clientIdentifies") : new JsonArray();
        for (JsonElement t : targets) {
            String target = t.getAsString();
            String user = PHONES.get(target);
            if (user == null) {
                INBOX.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).add(command);
                continue;
            }
            JsonObject attributes = new JsonObject();
            for (String key : new String[]{"commandId", "fromClientIdentify", "sourceCommandId", "commandType"}) {
                if (command.has(key) && !command.get(key).isJsonNull()) {
                    attributes.add(key, command.get(key));
                }
            }
            if (command.has("commandParams") && command.get("commandParams").isJsonObject()) {
                attributes.add("commandParams", command.get("commandParams"));
            }
            JsonObject packet = new JsonObject();
            packet.addProperty("category", attributes.has("sourceCommandId") ? "commandResponse" : "clientCommand");
            packet.addProperty("from", "multiterminals/" + command.get("fromClientIdentify").getAsString());
            packet.add("attributes", attributes);
            StandIns.imServer().push(user, 6, 1, packet);
        }
    }
}
