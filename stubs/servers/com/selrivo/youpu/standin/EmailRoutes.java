/*
 * Stand-in for the company mail server and the backend's mail calls: GreenMail (a served mail
 * server package) runs SMTP, IMAP and POP3 on 127.0.0.1 with one mailbox per seeded user, and
 * rest/emailConfigure/configure answers its address, as the backend answers the company's mail
 * settings; rest/cryptography/save keeps the user's encrypted mail login for the next bind.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each seeded user has the mailbox of their seed e-mail address (login: the address, password:
 * their seed password); the company's mail domain is the domain of the first user's address. The
 * configure route answers domain_name, receive/send address and port, mail_type 2 (IMAP), no SSL,
 * and the cryptography the user saved last (empty at first). greenMail() gives the tests the
 * running server, to look into what was delivered.
 */
public final class EmailRoutes {
    private static final Map<String, String> CRYPTOGRAPHY = new ConcurrentHashMap<>();
    private static GreenMail greenMail;

    private EmailRoutes() {
    }

    static void register(StandInServer server, Store store) throws IOException {
        CRYPTOGRAPHY.clear();
        if (greenMail != null) {
            greenMail.stop();
        }
        int[] ports = freePorts(3);
        ServerSetup smtp = new ServerSetup(ports[0], "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        ServerSetup imap = new ServerSetup(ports[1], "127.0.0.1", ServerSetup.PROTOCOL_IMAP);
        ServerSetup pop3 = new ServerSetup(ports[2], "127.0.0.1", ServerSetup.PROTOCOL_POP3);
        for (ServerSetup setup : new ServerSetup[] {smtp, imap, pop3}) {
            setup.setServerStartupTimeout(15000); // a loaded machine (tests run side by side) starts slowly
        }
        greenMail = new GreenMail(new ServerSetup[] {smtp, imap, pop3});
        greenMail.start();
        String domain = null;
        for (JsonObject user : store.users) {
            String address = user.get("email").getAsString();
            greenMail.setUser(address, address, user.get("password").getAsString());
            if (domain == null) {
                domain = address.substring(address.indexOf('@') + 1);
            }
        }
        final String domainName = domain;
        server.route("*", "/rest/emailConfigure/configure", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("domain_name", domainName);
            data.put("receive_address", imap.getBindAddress());
            data.put("receive_port", String.valueOf(imap.getPort()));
            data.put("send_address", smtp.getBindAddress());
            data.put("send_port", String.valueOf(smtp.getPort()));
            data.put("mail_type", "2");
            data.put("send_is_ssl", "0");
            data.put("receive_is_ssl", "0");
            String saved = CRYPTOGRAPHY.get(user.get("id").getAsString());
            data.put("cryptography", saved == null ? "" : saved);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("error_code", "0");
            env.put("error", "false");
            env.put("error_description", "");
            env.put("data", data);
            return StandInServer.Reply.json(env);
        }));
        server.route("*", "/rest/cryptography/save", request -> UserRoutes.withUser(store, request, user -> {
            String cryptography = request.param("cryptography");
            if (cryptography == null || cryptography.isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("400", "cryptography missing"));
            }
            CRYPTOGRAPHY.put(user.get("id").getAsString(), cryptography);
            return StandInServer.Reply.ok(new LinkedHashMap<>());
        }));
    }

    /** The running mail server. */
    public static GreenMail greenMail() {
        StandIns.start();
        return greenMail;
    }

    /** Distinct free ports: each socket stays open till all are picked, so the system can't hand one out twice. */
    private static int[] freePorts(int count) throws IOException {
        ServerSocket[] sockets = new ServerSocket[count];
        int[] ports = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                sockets[i] = new ServerSocket(0);
                ports[i] = sockets[i].getLocalPort();
            }
        } finally {
            for (ServerSocket socket : sockets) {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        return ports;
    }
}
