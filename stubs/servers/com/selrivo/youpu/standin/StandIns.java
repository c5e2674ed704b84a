/*
 * Stand-in for the app's backend (no real server can be had): one entry point that starts the
 * local HTTP stand-in on 127.0.0.1 and points the app's server setting at it.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

/**
 * StandIns.start() starts the stand-in backend once per JVM (later calls return the same server)
 * with the stand-in IM server (ImServer), and sets the system properties esn.server and
 * esn.login.pubkey (the key the app encrypts passwords with; LoginRoutes decrypts), which
 * ESNUrlConstants reads when its class loads, and im.server / im.port, which IMManager writes into
 * the IM settings (IM_SERVER, IM_SERVER_PORT) that JUMPManager connects to; so it
 * must run before any app class that builds URLs is loaded. The EMM (app centre) address is kept
 * in the app's preferences: set it with EMMSDKConfig.setEmmUrl(context, StandIns.baseUrl()).
 */
public final class StandIns {
    private static StandInServer server;
    private static ImServer imServer;

    private StandIns() {
    }

    public static synchronized StandInServer start() {
        if (server != null) {
            return server;
        }
        try {
            Store store = Store.load();
            StandInServer s = new StandInServer(store);
            LoginRoutes.register(s, store);
            UserRoutes.register(s, store);
            FileRoutes.register(s, store);
            AppRoutes.register(s, store);
            ShellRoutes.register(s, store);
            ImTokenRoutes.register(s, store);
            AnnounceRoutes.register(s, store);
            CheckingRoutes.register(s, store);
            ContactsRoutes.register(s, store);
            LicenceRoutes.register(s, store);
            WorkbenchRoutes.register(s, store);
            TaskRoutes.register(s, store);
            VoteRoutes.register(s, store);
            ScheduleRoutes.register(s, store);
            EmailRoutes.register(s, store);
            MemailRoutes.register(s, store);
            LibraryRoutes.register(s, store);
            MeRoutes.register(s, store);
            RegRoutes.register(s, store);
            TalkRoutes.register(s, store);
            TopicRoutes.register(s, store);
            ToutiaoRoutes.register(s, store);
            SkinRoutes.register(s, store);
            HonorRoutes.register(s, store);
            GeocodeRoutes.register(s, store);
            ImRestRoutes.register(s, store);
            ProjectionRoutes.register(s, store);
            DuduRoutes.register(s, store);
            FaceRoutes.register(s, store);
            ImScreensRoutes.register(s, store);
            FeedRoutes.register(s, store);
            ModulesRoutes.register(s, store);
            ShellMoreRoutes.register(s, store);
            GuideRoutes.register(s, store);
            HhtRoutes.register(s, store);
            VideoCallRoutes.register(s, store);
            AppCodeRoutes.register(s, store);
            s.start();
            System.setProperty("esn.server", s.baseUrl());
            System.setProperty("esn.login.pubkey", LoginRoutes.publicKey());
            System.setProperty("geocode.server", s.baseUrl());
            System.setProperty("amap.server", s.baseUrl());
            System.setProperty("checking.server", s.baseUrl());
            System.setProperty("netcheck.server", s.baseUrl());
            System.setProperty("im.rest", "127.0.0.1:" + s.port());
            System.setProperty("im.rest.scheme", "http");
            ImServer im = new ImServer(store);
            im.start();
            AiRoutes.register(s, store, im);
            System.setProperty("im.server", im.host());
            System.setProperty("im.port", String.valueOf(im.port()));
            imServer = im;
            server = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend failed to start", e);
        }
    }

    /**
     * For tests only (the start and the seed never call it): gives the company paid time until the days from today
     * (LoginRoutes.leftDay) and, with paidStatus, the paid status (ShellMoreRoutes' paid_status); without it the
     * company runs as the free version.
     */
    public static void pay(int days, boolean paidStatus) {
        JsonObject company = start().store().company;
        company.addProperty("expireDate", LocalDate.now().plusDays(days).toString());
        company.addProperty("isPaidStatus", paidStatus ? 1 : 0);
    }

    /** The base URL (http://127.0.0.1:port) of the running stand-in, starting it if needed. */
    public static String baseUrl() {
        return start().baseUrl();
    }

    /** The stand-in IM server (started with the backend). */
    public static ImServer imServer() {
        start();
        return imServer;
    }

    public static synchronized void stop() {
        if (imServer != null) {
            imServer.stop();
            imServer = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
