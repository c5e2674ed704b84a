/*
 * Stand-in for the IM server (JUMP protocol, com.galnovex.uap.sns.protocol): a small TCP server on
 * 127.0.0.1 at a free port that speaks the wire format itself (it is built without the app's
 * classes): each packet is a 13-byte header (magic 'J', version, op code category and kind,
 * compress flag, 4 reserved bytes, body length big-endian) and a JSON body (zip or gzip bodies are
 * read too). Users log in with the access token the stand-in backend issued (shared Store).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Users are known by their id (the part of a jid before the first '.' or '@', e.g. "3001" of
 * "3001.app.etp@im.example/android"). The server keeps each user's roster, the chat groups (the seed's teams among them) and
 * their members, delivers messages to every online session of the receiver (group messages to
 * every member but the sender), stores them for users who are offline and hands them over at their
 * next login. A test can take the server down (an outage: every session drops) and up again at its port.
 * Each message is answered with a receipt (same id) carrying its session version;
 * receipts from clients pass on to their addressee. The REST side can push notices with
 * {@link #push}.
 */
public final class ImServer {

    /** Op codes (category, kind) of the packets the server handles or sends. */
    static final int AUTH = op(1, 1), PING = op(1, 2), ERROR = op(1, 3),
            MESSAGE = op(2, 1), MUC_MESSAGE = op(2, 2), PUBACCOUNT_MESSAGE = op(2, 3), CARBON = op(2, 4), RECEIPTS = op(2, 5),
            PRESENCE = op(3, 1), PRESENCE_MUC = op(3, 2),
            ROSTER = op(4, 1), FAVORITED_ROSTER = op(4, 2), ROSTER_ITEMS = op(4, 3), ROSTER_ITEMS_RESULT = op(4, 4),
            PUBACCOUNT_ITEMS = op(4, 5), PUBACCOUNT_ITEMS_RESULT = op(4, 6), MUC_ITEMS = op(4, 7), MUC_ITEMS_RESULT = op(4, 8),
            MUC_MEMBER_ITEMS = op(4, 9), MUC_MEMBER_ITEMS_RESULT = op(4, 10), USER_SEARCH = op(4, 11), USER_SEARCH_RESULT = op(4, 12),
            PUBACCOUNT_SEARCH = op(4, 13), PUBACCOUNT_SEARCH_RESULT = op(4, 14), MUC_SEARCH = op(4, 15), MUC_SEARCH_RESULT = op(4, 16),
            ORG_ITEMS = op(4, 17), ORG_ITEMS_RESULT = op(4, 18), MUC_INFO = op(4, 19), MUC_INFO_RESULT = op(4, 20),
            MUC_SYNC = op(4, 21), VCARD = op(4, 22),
            MUC_CREATE = op(5, 1), MUC_DETAIL = op(5, 2), MUC_INVITE = op(5, 3), MUC_KICK = op(5, 4), MUC_EXIT = op(5, 5),
            MUC_MODIFY = op(5, 6), MUC_DISMISS = op(5, 7), MUC_COLLECT = op(5, 8), MUC_OPERATE_RESULT = op(5, 9),
            MUC_ROLE = op(5, 10), MUC_ROLE_RESULT = op(5, 11), MUC_FACE_OPERATE = op(5, 12), MUC_FACE_NOTIFY = op(5, 13), MUC_VERSION_ITEMS = op(5, 14), MUC_VERSION_ITEMS_RESULT = op(5, 15),
            USER_DELIVER = op(6, 1), MUC_DELIVER = op(6, 2), CLIENT_ONLINE_COUNT = op(6, 5), CLIENT_VERSION_CHECK = op(6, 6),
            ATTACHMENT_REQUEST = op(7, 1), ATTACHMENT_RESULT = op(7, 2);

    private static int op(int category, int kind) {
        return (category << 8) | kind;
    }

    private final Store store;
    private ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** user id to packets waiting for the user's next login */
    private final Map<String, List<Frame>> offline = new ConcurrentHashMap<>();
    /** user id to contact user ids */
    private final Map<String, Set<String>> rosters = new ConcurrentHashMap<>();
    /** user id to the ids of the users whose friend requests wait for the user's answer */
    private final Map<String, Set<String>> requests = new ConcurrentHashMap<>();
    /** group id to group */
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** group id to face-to-face group (a chat group too once someone joined it) */
    private final Map<String, Group> faceGroups = new ConcurrentHashMap<>();
    /** user id to profile card fields saved by the user */
    private final Map<String, JsonObject> vcards = new ConcurrentHashMap<>();
    /** user id of a bot (the assistant) to what reads the messages sent to it and answers them with push */
    private final Map<String, java.util.function.Consumer<JsonObject>> bots = new ConcurrentHashMap<>();
    private final AtomicLong versions = new AtomicLong(System.currentTimeMillis());
    private final AtomicLong groupIds = new AtomicLong(1);

    /** One packet on the wire: op code and JSON body. */
    static final class Frame {
        final int op;
        final JsonObject body;

        Frame(int op, JsonObject body) {
            this.op = op;
            this.body = body;
        }
    }

    /** A chat group: id, jid, name, owner and members (user id to affiliation). */
    static final class Group {
        final String id;
        final String jid;
        String name;
        String owner;
        /** the ".app.etp@domain" part of the creator's jid, for the members' jids */
        String userSuffix;
        /** the group's notice (content, creator, ts), once a member set one */
        JsonObject announcement;
        final Map<String, String> members = new LinkedHashMap<>();
        final long created = System.currentTimeMillis();
        /** when it was last created, joined, renamed, given members, an owner or a notice (ms) */
        volatile long changed = created;
        /** the time of its last message (ms), 0 before the first */
        volatile long lastMessage;
        /** a face-to-face group's four digits, place and the jids of those taking part (not yet members) */
        String cipher;
        double longitude, latitude;
        final Map<String, String> participants = new LinkedHashMap<>();
        /** member id to the nickname the member set for this group */
        final Map<String, String> nicknames = new LinkedHashMap<>();

        Group(String id, String jid) {
            this.id = id;
            this.jid = jid;
        }
    }

    ImServer(Store store) {
        this.store = store;
    }

    void start() throws IOException {
        start(0);
    }

    /** An outage: the server stops taking connections and drops every session (clients see the connection drop). */
    public void down() {
        stop();
    }

    /** The end of an outage: the server takes connections again at its port. */
    public void up() throws IOException {
        start(port());
    }

    private void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(socket);
                    Thread t = new Thread(session::run, "im-standin-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    // ---------------------------------------------------------------- wire format

    static Frame read(DataInputStream in) throws IOException {
        byte[] header = new byte[13];
        in.readFully(header);
        if (header[0] != 0x4A) {
            throw new IOException("not a jump packet");
        }
        int length = ((header[9] & 0xff) << 24) | ((header[10] & 0xff) << 16) | ((header[11] & 0xff) << 8) | (header[12] & 0xff);
        byte[] body = new byte[length];
        in.readFully(body);
        String text = decompress(body);
        JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        return new Frame(op(header[2], header[3]), json);
    }

    private static String decompress(byte[] body) throws IOException {
        InputStream in;
        if (body.length >= 4 && body[0] == 80 && body[1] == 75 && body[2] == 3 && body[3] == 4) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
            zip.getNextEntry();
            in = zip;
        } else if (body.length >= 2 && body[0] == 31 && body[1] == (byte) 0x8b) {
            in = new GZIPInputStream(new ByteArrayInputStream(body));
        } else {
            return new String(body, StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static byte[] encode(Frame frame) {
        byte[] body = frame.body.toString().getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[13 + body.length];
        data[0] = 0x4A;
        data[1] = 1;
        data[2] = (byte) (frame.op >> 8);
        data[3] = (byte) frame.op;
        data[9] = (byte) (body.length >>> 24);
        data[10] = (byte) (body.length >>> 16);
        data[11] = (byte) (body.length >>> 8);
        data[12] = (byte) body.length;
        System.arraycopy(body, 0, data, 13, body.length);
        return data;
    }

    // ---------------------------------------------------------------- jids

    /**
     * "3001.app.etp@im.example/android" gives "3001"; a login name, mobile or e-mail of a seeded
     * user ("alice.app.etp") gives that user's id too.
     */
    String userId(String jid) {
        String id = localPart(jid);
        JsonObject u = id == null ? null : store.findUser(id);
        return u == null ? id : u.get("id").getAsString();
    }

    static String localPart(String jid) {
        if (jid == null) {
            return null;
        }
        String s = jid;
        int cut = s.indexOf('/');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('@');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('.');
        return (cut > 0 ? s.substring(0, cut) : s).toLowerCase();
    }

    private static String bare(String jid) {
        int slash = jid == null ? -1 : jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---------------------------------------------------------------- sessions

    /** One connected client. */
    final class Session {
        final Socket socket;
        final OutputStream out;
        volatile String jid;
        volatile String user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    Frame frame = read(in);
                    try {
                        handle(this, frame);
                    } catch (RuntimeException e) {
                        reply(frame, ERROR, error(str(frame.body, "id"), 500, String.valueOf(e)));
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(int op, JsonObject body) {
            byte[] data = encode(new Frame(op, body));
            try {
                synchronized (out) {
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void reply(Frame request, int op, JsonObject body) {
            body.addProperty("id", str(request.body, "id"));
            send(op, body);
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static JsonObject error(String id, int code, String text) {
        JsonObject e = new JsonObject();
        if (id != null) {
            e.addProperty("id", id);
        }
        e.addProperty("code", code);
        e.addProperty("text", text);
        return e;
    }

    private List<Session> sessionsOf(String user) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (user.equals(s.user)) {
                list.add(s);
            }
        }
        return list;
    }

    /** Sends to every session of the user, or keeps the packet for the user's next login. */
    private void deliver(String user, int op, JsonObject body) {
        List<Session> online = sessionsOf(user);
        if (online.isEmpty()) {
            offline.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(new Frame(op, body));
            return;
        }
        for (Session s : online) {
            s.send(op, body);
        }
    }

    /** The packet bodies kept for the user (an id like "3002") until the user's next login. */
    public List<JsonObject> waitingFor(String userId) {
        List<JsonObject> bodies = new ArrayList<>();
        for (Frame f : offline.getOrDefault(userId, new ArrayList<>())) {
            bodies.add(f.body);
        }
        return bodies;
    }

    /** One-to-one messages to the user id go to the bot (on the sender's session thread) instead of being kept. */
    public void bot(String userId, java.util.function.Consumer<JsonObject> bot) {
        bots.put(userId, bot);
    }

    /** Pushes a packet (e.g. a UserOnlineDeliverPacket, op category 6 kind 1) to a user. */
    public void push(String userId, int category, int kind, JsonObject body) {
        if (!body.has("id")) {
            body.addProperty("id", newId());
        }
        deliver(userId.toLowerCase(), op(category, kind), body);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- packets

    private void handle(Session session, Frame frame) {
        JsonObject p = frame.body;
        if (frame.op == AUTH) {
            login(session, frame);
            return;
        }
        if (session.user == null) {
            session.reply(frame, ERROR, error(null, 401, "not authenticated"));
            return;
        }
        switch (frame.op) {
            case 0x0102: // PING
                p.addProperty("type", "result");
                session.send(PING, p);
                break;
            case 0x0201: // MESSAGE
            case 0x0203: // PUBACCOUNT_MESSAGE
                chat(session, frame);
                break;
            case 0x0202: // MUC_MESSAGE
                groupChat(session, frame);
                break;
            case 0x0205: // RECEIPTS
                String to = userId(str(p, "to"));
                if (to != null && !to.equals(session.user)) {
                    p.addProperty("from", session.jid);
                    deliver(to, RECEIPTS, p);
                }
                break;
            case 0x0301: // PRESENCE
                presence(session, frame);
                break;
            case 0x0302: // PRESENCE_MUC (join a group)
                Group joined = group(str(p, "to"));
                if (joined == null) {
                    session.reply(frame, ERROR, error(null, 404, "no such group"));
                } else {
                    synchronized (joined) {
                        joined.members.putIfAbsent(session.user, "member");
                    }
                    groupChanged(joined, "join", session, frame, List.of(session.user));
                }
                break;
            case 0x0401: // ROSTER
                rosterSet(session, frame, str(p.getAsJsonObject("item"), "subscription"), str(p.getAsJsonObject("item"), "jid"));
                break;
            case 0x0402: { // FAVORITED_ROSTER
                JsonObject item = p.getAsJsonObject("favoritedRosterItem");
                rosterSet(session, frame, str(item, "subscription"), str(item, "jid"));
                break;
            }
            case 0x0403: { // ROSTER_ITEMS
                JsonObject r = new JsonObject();
                JsonArray items = new JsonArray();
                for (String contact : roster(session.user)) {
                    JsonObject item = userItem(contact, session.jid);
                    item.addProperty("subscription", "both");
                    items.add(item);
                }
                // requests still waiting: received (recv) and sent (ask)
                for (Map.Entry<String, Set<String>> waiting : requests.entrySet()) {
                    for (String asker : waiting.getValue()) {
                        boolean received = waiting.getKey().equals(session.user);
                        if (received || asker.equals(session.user)) {
                            JsonObject item = userItem(received ? asker : waiting.getKey(), session.jid);
                            item.addProperty("subscription", "none");
                            item.addProperty(received ? "recv" : "ask", 1);
                            items.add(item);
                        }
                    }
                }
                r.add("items", items);
                r.add("favoritedItems", new JsonArray());
                r.addProperty("type", "result");
                session.reply(frame, ROSTER_ITEMS_RESULT, r);
                break;
            }
            case 0x0405: // PUBACCOUNT_ITEMS
                session.reply(frame, PUBACCOUNT_ITEMS_RESULT, items(new JsonArray()));
                break;
            case 0x0407: // MUC_ITEMS
                session.reply(frame, MUC_ITEMS_RESULT, items(groupItems(session.user, null)));
                break;
            case 0x0409: { // MUC_MEMBER_ITEMS
                Group g = group(str(p, "to"));
                session.reply(frame, MUC_MEMBER_ITEMS_RESULT, items(g == null ? new JsonArray() : memberItems(g)));
                break;
            }
            case 0x040B: { // USER_SEARCH
                String key = String.valueOf(str(p, "keyword")).toLowerCase();
                JsonArray items = new JsonArray();
                synchronized (store) {
                    for (JsonObject u : store.users) {
                        if (u.get("name").getAsString().toLowerCase().contains(key) || u.get("loginName").getAsString().contains(key)
                                || u.get("mobile").getAsString().contains(key)) {
                            items.add(userItem(u.get("id").getAsString(), session.jid));
                        }
                    }
                }
                session.reply(frame, USER_SEARCH_RESULT, items(items));
                break;
            }
            case 0x040D: // PUBACCOUNT_SEARCH
                session.reply(frame, PUBACCOUNT_SEARCH_RESULT, items(new JsonArray()));
                break;
            case 0x040F: // MUC_SEARCH
                session.reply(frame, MUC_SEARCH_RESULT, items(groupItems(null, String.valueOf(str(p, "keyword")))));
                break;
            case 0x0411: // ORG_ITEMS
                session.reply(frame, ORG_ITEMS_RESULT, orgItems(str(p, "orgId"), session.jid));
                break;
            case 0x0413: { // MUC_INFO
                Group g = group(str(p, "to"));
                if (g == null) {
                    session.reply(frame, ERROR, error(null, 404, "no such group"));
                } else {
                    JsonObject r = new JsonObject();
                    r.addProperty("from", g.jid);
                    r.addProperty("roomname", g.name);
                    r.add("tag", new JsonArray());
                    r.addProperty("type", "result");
                    session.reply(frame, MUC_INFO_RESULT, r);
                }
                break;
            }
            case 0x0416: // VCARD
                vcard(session, frame);
                break;
            case 0x0501: // MUC_CREATE
                createGroup(session, frame);
                break;
            case 0x0503: // MUC_INVITE
            case 0x0504: // MUC_KICK
            case 0x0505: // MUC_EXIT
            case 0x0506: // MUC_MODIFY
            case 0x050A: // MUC_ROLE
                changeGroup(session, frame);
                break;
            case 0x0507: { // MUC_DISMISS
                Group g = group(str(p, "to"));
                if (g == null || !session.user.equals(g.owner)) {
                    session.reply(frame, ERROR, error(null, g == null ? 404 : 403, "cannot dismiss"));
                    break;
                }
                groups.remove(g.id);
                JsonObject r = new JsonObject();
                r.addProperty("from", g.jid);
                r.addProperty("type", "dismiss");
                r.addProperty("operator", session.jid);
                session.reply(frame, MUC_OPERATE_RESULT, r);
                for (String member : g.members.keySet()) {
                    JsonObject n = r.deepCopy();
                    n.addProperty("id", newId());
                    deliver(member, MUC_OPERATE_RESULT, n);
                }
                break;
            }
            case 0x0508: // MUC_COLLECT
                session.reply(frame, MUC_COLLECT, new JsonObject());
                break;
            case 0x050C: // MUC_FACE_OPERATE
                faceGroup(session, frame);
                break;
            case 0x050E: { // MUC_VERSION_ITEMS
                JsonObject r = new JsonObject();
                r.add("roomItems", groupItems(session.user, null));
                r.addProperty("ts", System.currentTimeMillis());
                r.addProperty("type", "result");
                session.reply(frame, MUC_VERSION_ITEMS_RESULT, r);
                break;
            }
            case 0x0701: { // ATTACHMENT_REQUEST: the cloud disk is empty
                JsonObject r = new JsonObject();
                r.addProperty("code", 200);
                r.addProperty("owner", str(p, "owner"));
                r.addProperty("dirId", str(p, "dirId"));
                r.addProperty("ts", System.currentTimeMillis());
                r.add("attachs", new JsonArray());
                r.add("dirs", new JsonArray());
                r.addProperty("type", "result");
                session.reply(frame, ATTACHMENT_RESULT, r);
                break;
            }
            case 0x0415: // MUC_SYNC
            case 0x0606: // CLIENT_VERSION_CHECK
                break;
            default:
                if (str(p, "id") != null) {
                    session.reply(frame, ERROR, error(null, 501, "not supported by the stand-in"));
                }
        }
    }

    private static JsonObject items(JsonArray items) {
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("type", "result");
        return r;
    }

    /** Checks the token, binds the session's jid, drops a session on the same resource (409). */
    private void login(Session session, Frame frame) {
        JsonObject p = frame.body;
        JsonObject user = store.userForToken(str(p, "atk"));
        String usr = str(p, "usr");
        if (user == null || usr == null || !userId(usr).equals(user.get("id").getAsString())) {
            session.reply(frame, ERROR, error(null, 4010, "authentication error"));
            return;
        }
        String resource = str(p, "br");
        String jid = bare(usr) + (resource == null || resource.isEmpty() ? "" : "/" + resource);
        String id = userId(usr);
        for (Session other : sessionsOf(id)) {
            if (jid.equals(other.jid)) {
                other.send(ERROR, error(null, 409, "conflict: logged in elsewhere"));
                other.close();
            }
        }
        session.jid = jid;
        session.user = id;
        seedTeams(jid);
        sessions.add(session);
        JsonObject r = new JsonObject();
        r.addProperty("jid", jid);
        r.addProperty("code", 200);
        session.reply(frame, AUTH, r);
        List<Frame> waiting = offline.remove(id);
        if (waiting != null) {
            for (Frame f : waiting) {
                session.send(f.op, f.body);
            }
        }
    }

    /** A one-to-one message: receipt to the sender, the message to the receiver, carbons to the sender's other sessions. */
    private void chat(Session session, Frame frame) {
        JsonObject p = frame.body;
        long version = versions.incrementAndGet();
        p.addProperty("from", session.jid);
        p.addProperty("sessionVersion", version);
        p.addProperty("packetVersion", version);
        if (!p.has("dateline") || p.get("dateline").isJsonNull()) {
            p.addProperty("dateline", System.currentTimeMillis());
        }
        session.reply(frame, RECEIPTS, receipt(session, p, version));
        String to = userId(str(p, "to"));
        if (bots.containsKey(to)) {
            bots.get(to).accept(p.deepCopy());
        } else {
            deliver(to, frame.op, p);
        }
        if (frame.op == MESSAGE) {
            for (Session mine : sessionsOf(session.user)) {
                if (mine != session) {
                    JsonObject carbon = p.deepCopy();
                    carbon.addProperty("receiver", str(p, "to"));
                    mine.send(CARBON, carbon);
                }
            }
        }
    }

    private static JsonObject receipt(Session session, JsonObject message, long version) {
        JsonObject r = new JsonObject();
        r.addProperty("from", message.has("to") ? str(message, "to") : null);
        r.addProperty("to", session.jid);
        r.addProperty("sessionVersion", version);
        r.addProperty("packetVersion", version);
        r.addProperty("dateline", message.get("dateline").getAsLong());
        return r;
    }

    /** A group message goes to every member but the sender, from group-jid/sender-jid. */
    private void groupChat(Session session, Frame frame) {
        JsonObject p = frame.body;
        Group g = group(str(p, "to"));
        if (g == null || !g.members.containsKey(session.user)) {
            session.reply(frame, ERROR, error(null, 403, "not a member of the group"));
            return;
        }
        long version = versions.incrementAndGet();
        p.addProperty("from", g.jid + "/" + bare(session.jid));
        p.addProperty("sessionVersion", version);
        p.addProperty("packetVersion", version);
        if (!p.has("dateline") || p.get("dateline").isJsonNull()) {
            p.addProperty("dateline", System.currentTimeMillis());
        }
        session.reply(frame, RECEIPTS, receipt(session, p, version));
        g.lastMessage = p.get("dateline").getAsLong();
        List<String> members;
        synchronized (g) {
            members = new ArrayList<>(g.members.keySet());
        }
        for (String member : members) {
            if (!member.equals(session.user)) {
                deliver(member, MUC_MESSAGE, p);
            }
        }
    }

    private Set<String> roster(String user) {
        return rosters.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private Set<String> requestsTo(String user) {
        return requests.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * Adds (collect, favorite; subscribe to a public account) or removes (unsubscribe, remove) a contact; the reply
     * keeps the request's id. A friend request (subscribe to a user) goes to that user and waits for the answer.
     */
    private void presence(Session session, Frame frame) {
        JsonObject p = frame.body;
        String type = String.valueOf(str(p, "type"));
        String contact = userId(str(p, "to"));
        if (contact == null || "available".equals(type) || "unavailable".equals(type)) {
            return;
        }
        boolean user = contact.matches("\\d+") && store.userById(Integer.parseInt(contact)) != null;
        if (user && ("subscribe".equals(type) || "subscribed".equals(type) || "unsubscribed".equals(type))) {
            // a friend request waits for the other user, who agrees (subscribed) or refuses (unsubscribed)
            if ("subscribe".equals(type)) {
                requestsTo(contact).add(session.user);
            } else if (requestsTo(session.user).remove(contact) && "subscribed".equals(type)) {
                roster(session.user).add(contact);
                roster(contact).add(session.user);
            }
            p.addProperty("from", session.jid);
            deliver(contact, PRESENCE, p);
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("from", str(p, "to"));
        r.addProperty("to", session.jid);
        if ("subscribe".equals(type) || "collect".equals(type)) {
            roster(session.user).add(contact);
            roster(contact).add(session.user);
            r.addProperty("type", "subscribed");
        } else {
            roster(session.user).remove(contact);
            r.addProperty("type", "unsubscribed");
        }
        session.reply(frame, PRESENCE, r);
    }

    private void rosterSet(Session session, Frame frame, String subscription, String contactJid) {
        String contact = userId(contactJid);
        if (contact != null) {
            if ("remove".equals(subscription)) {
                roster(session.user).remove(contact);
            } else {
                roster(session.user).add(contact);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("type", "result");
        session.reply(frame, frame.op, r);
    }

    /** "3001.app.etp@im.example/android" gives ".app.etp@im.example". */
    static String suffix(String jid) {
        String b = bare(jid);
        int at = b.indexOf('@');
        String name = b.substring(0, at < 0 ? b.length() : at);
        int dot = name.indexOf('.');
        return (dot > 0 ? name.substring(dot) : "") + (at < 0 ? "" : b.substring(at));
    }

    /** A user as a roster / search item; the jid takes the suffix of the asking user's jid. */
    private JsonObject userItem(String userId, String askingJid) {
        String suffix = suffix(askingJid);
        JsonObject item = new JsonObject();
        item.addProperty("jid", userId + suffix);
        JsonObject u;
        try {
            u = store.userById(Integer.parseInt(userId));
        } catch (NumberFormatException e) {
            u = store.findUser(userId);
        }
        if (u != null) {
            item.addProperty("name", u.get("name").getAsString());
            item.addProperty("email", u.get("email").getAsString());
            item.addProperty("mobile", u.get("mobile").getAsString());
            item.addProperty("orgId", u.get("deptId").getAsString());
        } else {
            item.addProperty("name", userId);
        }
        return item;
    }

    private JsonObject orgItems(String orgId, String askingJid) {
        int parent = orgId == null || orgId.isEmpty() ? 0 : Integer.parseInt(orgId);
        JsonObject r = new JsonObject();
        JsonArray orgs = new JsonArray();
        JsonArray users = new JsonArray();
        synchronized (store) {
            for (JsonObject d : store.departments) {
                if (d.get("parentId").getAsInt() == parent) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", d.get("id").getAsString());
                    o.addProperty("name", d.get("name").getAsString());
                    o.addProperty("parentId", String.valueOf(parent));
                    orgs.add(o);
                }
            }
            for (JsonObject u : store.users) {
                if (u.get("deptId").getAsInt() == parent) {
                    users.add(userItem(u.get("id").getAsString(), askingJid));
                }
            }
            JsonObject self = parent == 0 ? null : store.department(parent);
            if (self != null) {
                r.addProperty("parentId", self.get("id").getAsString());
                r.addProperty("parentName", self.get("name").getAsString());
            }
        }
        r.add("orgItems", orgs);
        r.add("userItems", users);
        r.addProperty("type", "result");
        return r;
    }

    private void vcard(Session session, Frame frame) {
        JsonObject p = frame.body;
        String target = str(p, "to") == null ? session.user : userId(str(p, "to"));
        JsonObject r = new JsonObject();
        r.addProperty("type", "result");
        r.addProperty("from", str(p, "to"));
        if ("set".equals(str(p, "type"))) {
            if (p.has("vcard") && p.get("vcard").isJsonObject()) {
                vcards.put(session.user, p.getAsJsonObject("vcard"));
            }
            r.addProperty("code", 200);
            session.reply(frame, VCARD, r);
            return;
        }
        JsonObject item = userItem(target, session.jid);
        if (!item.has("email") && !vcards.containsKey(target)) {
            r.addProperty("code", 404);
        } else {
            JsonObject card = new JsonObject();
            card.addProperty("nickname", str(item, "name"));
            card.addProperty("email", str(item, "email"));
            card.addProperty("mobile", str(item, "mobile"));
            JsonObject saved = vcards.get(target);
            if (saved != null) {
                for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                    card.add(e.getKey(), e.getValue());
                }
            }
            r.add("vcard", card);
            r.addProperty("code", 200);
        }
        session.reply(frame, VCARD, r);
    }

    // ---------------------------------------------------------------- groups

    private Group group(String jid) {
        return jid == null ? null : groups.get(userId(jid));
    }

    private JsonArray memberItems(Group g) {
        JsonArray members = new JsonArray();
        synchronized (g) {
            for (Map.Entry<String, String> m : g.members.entrySet()) {
                JsonObject item = userItem(m.getKey(), "x" + g.userSuffix);
                JsonObject member = new JsonObject();
                member.addProperty("jid", str(item, "jid"));
                member.addProperty("name", str(item, "name"));
                member.addProperty("affiliation", m.getValue());
                member.addProperty("nickname", g.nicknames.get(m.getKey()));
                member.addProperty("joinDate", g.created);
                members.add(member);
            }
        }
        return members;
    }

    /** The groups the user is in (user not null), or whose name contains keyword. */
    JsonArray groupItems(String user, String keyword) {
        return groupItems(user, keyword, 0);
    }

    /** As groupItems(user, keyword), of the groups changed after since (ms). */
    JsonArray groupItems(String user, String keyword, long since) {
        JsonArray items = new JsonArray();
        for (Group g : groups.values()) {
            if (user != null && !g.members.containsKey(user) || keyword != null && !g.name.contains(keyword) || g.changed <= since) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("jid", g.jid);
            item.addProperty("name", g.name);
            item.add("members", memberItems(g));
            item.addProperty("numberOfMembers", g.members.size());
            item.addProperty("ts", System.currentTimeMillis());
            item.addProperty("maxUsers", 500);
            items.add(item);
        }
        return items;
    }

    /** The groups the user is in, by id, to the time of their last message, else of their creation (ms). */
    Map<String, Long> activeGroups(String user) {
        Map<String, Long> active = new LinkedHashMap<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(user)) {
                active.put(g.id, g.lastMessage > 0 ? g.lastMessage : g.created);
            }
        }
        return active;
    }

    /** The seed's teams (group_{qzId}_{id}, as the phone names a team's chat group), on the domain of the first user who logs in. */
    private void seedTeams(String userJid) {
        for (JsonObject team : ContactsRoutes.seedList("groups")) {
            String id = "group_" + team.get("qzId").getAsString() + "_" + team.get("id").getAsString();
            groups.computeIfAbsent(id, k -> {
                Group g = new Group(id, id + suffix(userJid).replaceFirst("@", "@conference."));
                g.name = team.get("name").getAsString();
                g.userSuffix = suffix(userJid);
                for (JsonElement member : team.getAsJsonArray("members")) {
                    g.members.put(member.getAsString(), g.members.isEmpty() ? "owner" : "member");
                }
                g.owner = g.members.keySet().iterator().next();
                return g;
            });
        }
    }

    /**
     * Creates a group of the sender and the invitees. Its jid is the one asked for (to), else
     * g{n} with the suffix of the creator's jid on the conference domain.
     */
    private void createGroup(Session session, Frame frame) {
        JsonObject p = frame.body;
        String jid = str(p, "to");
        if (jid == null) {
            jid = newGroupJid(session.jid);
        }
        Group g = new Group(userId(jid), bare(jid));
        g.name = str(p, "naturalLanguageName");
        g.owner = session.user;
        g.userSuffix = suffix(session.jid);
        g.members.put(session.user, "owner");
        List<String> invited = new ArrayList<>();
        if (p.has("invitees")) {
            for (JsonElement e : p.getAsJsonArray("invitees")) {
                String member = userId(e.getAsString());
                g.members.putIfAbsent(member, "member");
                invited.add(member);
            }
        }
        if (g.name == null || g.name.isEmpty()) {
            g.name = "Group " + g.id;
        }
        groups.put(g.id, g);
        groupChanged(g, "create", session, frame, invited);
    }

    /** g{n} with the suffix of the creator's jid on the conference domain (none when the jid names no domain). */
    private String newGroupJid(String creatorJid) {
        String bareJid = bare(creatorJid);
        int at = bareJid.indexOf('@');
        String name = at < 0 ? bareJid : bareJid.substring(0, at);
        int dot = name.indexOf('.');
        return "g" + groupIds.getAndIncrement() + (dot > 0 ? name.substring(dot) : "") + (at < 0 ? "" : "@conference." + bareJid.substring(at + 1));
    }

    /**
     * Face-to-face groups: users within 1 km of each other who give the same digits within 10
     * minutes take part in one group, each told of the others; those who join it make it a chat
     * group (the first one its owner); one who leaves before joining is no longer listed.
     */
    private void faceGroup(Session session, Frame frame) {
        JsonObject p = frame.body;
        String operation = String.valueOf(str(p, "operationType"));
        if ("participation".equals(operation)) {
            Group g = participate(session.jid, str(p, "cipher"), p.get("longitude").getAsDouble(), p.get("latitude").getAsDouble());
            session.reply(frame, MUC_FACE_NOTIFY, faceNotice(g, "participation", session.jid));
            return;
        }
        Group g = faceGroups.get(String.valueOf(userId(str(p, "to"))));
        if (g == null || !g.participants.containsKey(session.user) || !g.cipher.equals(str(p, "cipher"))) {
            session.reply(frame, ERROR, error(null, 404, "no such face-to-face group"));
        } else if ("join".equals(operation)) {
            synchronized (g) {
                if (g.owner == null) {
                    g.owner = session.user;
                    g.userSuffix = suffix(session.jid);
                }
                g.members.putIfAbsent(session.user, session.user.equals(g.owner) ? "owner" : "member");
            }
            groups.put(g.id, g);
            groupChanged(g, "join", session, frame, List.of(session.user));
        } else {
            g.participants.remove(session.user);
            session.reply(frame, MUC_FACE_NOTIFY, faceNotice(g, "exit", session.jid));
            for (String other : g.participants.keySet()) {
                JsonObject n = faceNotice(g, "exit", session.jid);
                n.addProperty("id", newId());
                deliver(other, MUC_FACE_NOTIFY, n);
            }
        }
    }

    /** Another user's device takes part in a face-to-face group (jid as the app builds it); the others are told. */
    public void faceParticipate(String jid, String cipher, double longitude, double latitude) {
        participate(jid, cipher, longitude, latitude);
    }

    /** Finds the face-to-face group of these digits near the place (else starts one), adds the user, tells the others. */
    private Group participate(String jid, String cipher, double longitude, double latitude) {
        String user = userId(jid);
        Group g = null;
        synchronized (faceGroups) {
            for (Group f : faceGroups.values()) {
                if (f.cipher.equals(cipher) && System.currentTimeMillis() - f.created < 600_000
                        && distance(f.latitude, f.longitude, latitude, longitude) <= 1000) {
                    g = f;
                }
            }
            if (g == null) {
                String groupJid = newGroupJid(jid);
                g = new Group(userId(groupJid), groupJid);
                g.name = "Face to face " + cipher;
                g.userSuffix = suffix(jid);
                g.cipher = cipher;
                g.longitude = longitude;
                g.latitude = latitude;
                faceGroups.put(g.id, g);
            }
        }
        g.participants.put(user, bare(jid));
        for (String other : g.participants.keySet()) {
            if (!other.equals(user)) {
                JsonObject n = faceNotice(g, "participation", jid);
                n.addProperty("id", newId());
                deliver(other, MUC_FACE_NOTIFY, n);
            }
        }
        return g;
    }

    private JsonObject faceNotice(Group g, String operation, String operatorJid) {
        JsonObject n = new JsonObject();
        n.addProperty("from", g.jid);
        n.addProperty("cipher", g.cipher);
        n.addProperty("operationType", operation);
        n.addProperty("operator", operatorJid);
        JsonArray members = new JsonArray();
        for (Map.Entry<String, String> m : g.participants.entrySet()) {
            JsonObject member = new JsonObject();
            member.addProperty("jid", m.getValue());
            member.addProperty("name", str(userItem(m.getKey(), m.getValue()), "name"));
            members.add(member);
        }
        n.add("members", members);
        return n;
    }

    /** Metres between two places (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Invite, kick, exit, rename and owner hand-over. */
    private void changeGroup(Session session, Frame frame) {
        JsonObject p = frame.body;
        Group g = group(str(p, "to"));
        if (g == null) {
            session.reply(frame, ERROR, error(null, 404, "no such group"));
            return;
        }
        List<String> operhand = new ArrayList<>();
        String type;
        synchronized (g) {
            if (frame.op == MUC_INVITE) {
                type = "invite";
                for (JsonElement e : p.getAsJsonArray("invitees")) {
                    String member = userId(e.getAsString());
                    g.members.putIfAbsent(member, "member");
                    operhand.add(member);
                }
            } else if (frame.op == MUC_KICK) {
                type = "kickmember";
                String member = userId(str(p, "member"));
                g.members.remove(member);
                operhand.add(member);
            } else if (frame.op == MUC_EXIT) {
                type = "exit";
                g.members.remove(session.user);
                operhand.add(session.user);
            } else if (frame.op == MUC_MODIFY) {
                type = "modify";
                g.name = str(p, "naturalLanguageName");
            } else {
                String newOwner = userId(str(p, "newOwner"));
                g.members.put(g.owner, "member");
                g.members.put(newOwner, "owner");
                g.owner = newOwner;
                g.changed = System.currentTimeMillis();
                long version = versions.incrementAndGet();
                JsonObject r = new JsonObject();
                r.addProperty("from", g.jid);
                r.addProperty("operator", session.jid);
                r.add("memberItems", memberItems(g));
                r.addProperty("sessionVersion", version);
                session.reply(frame, MUC_ROLE_RESULT, r);
                // the operator's devices too, as groupChanged: the answer goes to its waiting request only
                for (String member : g.members.keySet()) {
                    JsonObject n = r.deepCopy();
                    n.addProperty("id", newId());
                    deliver(member, MUC_ROLE_RESULT, n);
                }
                return;
            }
        }
        groupChanged(g, type, session, frame, operhand);
    }

    /** A member sets the group's notice (the IM REST side's announcement route); false: no such group or not a member. */
    boolean announce(String groupId, String userId, String content) {
        Group g = groups.get(userId(groupId));
        if (g == null || !g.members.containsKey(userId)) {
            return false;
        }
        JsonObject a = new JsonObject();
        a.addProperty("content", content);
        a.addProperty("creator", userId + g.userSuffix);
        a.addProperty("ts", System.currentTimeMillis());
        g.announcement = a;
        groupChanged(g, "announcement", null, null, new ArrayList<>());
        return true;
    }

    /**
     * A member sets the nickname the group shows them by (the IM REST side's nickname route); every
     * member's devices are told with a group deliver packet (setMemberNick from group/member).
     * False: no such group or not a member.
     */
    boolean nickname(String groupId, String userId, String nickname) {
        Group g = groups.get(String.valueOf(userId(groupId)));
        if (g == null || !g.members.containsKey(userId)) {
            return false;
        }
        List<String> members;
        synchronized (g) {
            g.nicknames.put(userId, nickname);
            members = new ArrayList<>(g.members.keySet());
        }
        for (String member : members) {
            JsonObject n = new JsonObject();
            n.addProperty("id", newId());
            n.addProperty("category", "setMemberNick");
            n.addProperty("from", g.jid + "/" + userId + g.userSuffix);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("nickname", nickname);
            n.add("attributes", attributes);
            deliver(member, MUC_DELIVER, n);
        }
        return true;
    }

    /**
     * The backend's team routes add (or remove) members of a team's group, as an invite (or kick) by
     * the operator. False: no such group or the operator is no member.
     */
    boolean teamMembers(String groupId, String operator, List<String> ids, boolean add) {
        Group g = groups.get(groupId);
        if (g == null || !g.members.containsKey(operator)) {
            return false;
        }
        synchronized (g) {
            for (String id : ids) {
                if (add) {
                    g.members.putIfAbsent(id, "member");
                } else {
                    g.members.remove(id);
                }
            }
        }
        groupChanged(g, add ? "invite" : "kickmember", operator + g.userSuffix, null, null, ids);
        return true;
    }

    /** The member ids of a group, as the seed lists a team's members. */
    JsonArray teamMemberIds(String groupId) {
        JsonArray ids = new JsonArray();
        for (String member : groups.get(groupId).members.keySet()) {
            ids.add(Integer.parseInt(member));
        }
        return ids;
    }

    private void groupChanged(Group g, String type, Session session, Frame frame, List<String> operhand) {
        groupChanged(g, type, session != null ? session.jid : str(g.announcement, "creator"), session, frame, operhand);
    }

    /** Answers the request with the group's detail and tells every member (and those who left). */
    private void groupChanged(Group g, String type, String operator, Session session, Frame frame, List<String> operhand) {
        g.changed = System.currentTimeMillis();
        long version = versions.incrementAndGet();
        JsonObject detail = new JsonObject();
        detail.addProperty("from", g.jid);
        detail.addProperty("type", type);
        detail.addProperty("naturalLanguageName", g.name);
        detail.add("members", memberItems(g));
        detail.addProperty("numberOfMembers", g.members.size());
        detail.addProperty("operator", operator);
        if (g.announcement != null) {
            detail.add("announcement", g.announcement);
        }
        JsonArray hands = new JsonArray();
        for (String h : operhand) {
            hands.add(h);
        }
        detail.add("operhand", hands);
        detail.addProperty("creationdate", System.currentTimeMillis());
        detail.addProperty("ts", System.currentTimeMillis());
        detail.addProperty("maxUsers", 500);
        detail.addProperty("cipher", g.cipher);
        detail.addProperty("sessionVersion", version);
        if (session != null) {
            session.reply(frame, MUC_DETAIL, detail);
        }
        // the operator's devices too: the answer goes to its waiting request only, this to its group listener
        Set<String> told = new LinkedHashSet<>(g.members.keySet());
        told.addAll(operhand);
        for (String member : told) {
            JsonObject n = detail.deepCopy();
            n.addProperty("id", newId());
            deliver(member, MUC_DETAIL, n);
        }
    }
}
