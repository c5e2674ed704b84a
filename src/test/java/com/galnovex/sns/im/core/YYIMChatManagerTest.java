package com.galnovex.sns.im.core;


import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.entity.YYMessage;
import com.google.gson.JsonObject;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The IM job: a signed-in user logs in to the IM server and sends a text to another user, who gets it. */
// Runs under the app's YouPuApplication, without the start-up sequence (its IM and EventBus set-up runs
// once a process, and Robolectric builds a new Application for each test).
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YYIMChatManagerTest {

    @Test
    public void aliceLogsInAndHerTextReachesBob() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        // what IMManager.initIMSdk / setServerConfig / loginImIfNeeded do
        StartUp.screens();
        StartUp.imLogin(alice);
        assertTrue(JUMPManager.getInstance().isAuthenticated());

        YYIMChatManager.getInstance().sendTextMessage("3002", "hello bob", "chat");
        // bob is offline: the server keeps alice's text for his next login
        // (other tests of the process may have left messages for bob and in alice's store)
        SignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("hello bob"));
        JsonObject delivered = StandIns.imServer().waitingFor("3002").stream()
                .filter(m -> m.toString().contains("hello bob")).findFirst().orElseThrow();
        assertTrue(delivered.toString(), delivered.get("from").getAsString().startsWith("3001"));
        // alice's own store holds the sent message
        List<YYMessage> mine = YYIMChatDBUtil.queryMessages("3002");
        YYMessage sent = mine.stream().filter(m -> "hello bob".equals(m.getChatContent().getMessage())).findFirst().orElseThrow();
        assertEquals(YYMessage.DIRECTION_SEND, sent.getDirection().intValue());
    }
}
