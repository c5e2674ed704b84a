package com.galnovex.sns.im;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.google.gson.JsonObject;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.manager.IMManager;
import com.selrivo.youpu.standin.StandIns;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/** The IM screens' tests' helper: signs a seeded user in and logs in to the stand-in IM server as the app does. */
public final class ImSignedIn {
    private ImSignedIn() {
    }

    /** SignedIn.as, then imLogin. */
    public static LoginInfo as(String account, String password) throws Exception {
        return imLogin(SignedIn.as(account, password));
    }

    /** What the app's start-up (IMManager.init4) and its first screen (loginImIfNeeded) do for the signed-in user. */
    public static LoginInfo imLogin(LoginInfo me) throws Exception {
        // frames only with the clock: the nav bar's endless loading spin would keep idle() busy for ever
        ShadowChoreographer.setPaused(true);
        StartUp.screens();
        if (!EventBus.getDefault().isRegistered(IMManager.getInstance())) {
            // once a process, as the app's start-up (its EventBus subscribers stay registered)
            IMManager.getInstance().init4();
        }
        com.galnovex.chaoke.skinchange.SkinManager.getInstance().initSkin();
        if (JUMPManager.getInstance().isAuthenticated()) {
            // an earlier test's session: log in afresh, so that this test's app runs the sync after login
            YYIMChatManager.getInstance().logout();
            waitFor(() -> !JUMPManager.getInstance().isAuthenticated());
        }
        CompletableFuture<String> login = new CompletableFuture<>();
        YYIMChatManager.getInstance().login(String.valueOf(me.getMuid()), new YYIMCallBack() {
            public void onSuccess(Object o) { login.complete("ok"); }
            public void onError(int code, String msg) { login.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        waitFor(login::isDone);
        assertEquals("ok", login.get());
        waitFor(() -> JUMPManager.getInstance().isAuthenticated());
        return me;
    }

    /** SignedIn.waitFor: runs the main looper, its clock going on with the real one, until done, for at most 15 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        SignedIn.waitFor(done);
    }

    /** A one-to-one text from another user's device, through the stand-in IM server. */
    public static void textFrom(String fromId, String toId, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("id", java.util.UUID.randomUUID().toString().replace("-", ""));
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("type", 2);
        p.addProperty("content", content.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", fromId + ".app.etp/android");
        p.addProperty("to", toId + ".app.etp");
        p.addProperty("type", "chat");
        p.addProperty("receipts", true);
        p.addProperty("dateline", System.currentTimeMillis());
        StandIns.imServer().push(toId, 2, 1, p);
    }
}
