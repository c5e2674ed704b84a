package com.galnovex.sns.im.core;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the IM jobs rest on: what the manager refuses and how it says so. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YYIMChatManagerRulesTest {

    /** A clip under half a second is refused as too short (1002) and nothing reaches bob; a search without match answers 1010. */
    @Test
    public void tooShortVoiceAndEmptySearchAreRefused() throws Exception {
        ImSignedIn.as("alice", "alice123");
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cough.amr");
        Files.write(clip.toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(400, 0));
        CompletableFuture<String> voice = new CompletableFuture<>();
        YYIMChatManager.getInstance().sendAudioMessage("3002", clip.getPath(), "chat", callback(voice));
        assertEquals("1002 too short!", voice.getNow("no answer"));

        CompletableFuture<String> search = new CompletableFuture<>();
        YYIMChatManager.getInstance().searchUserByKey("nobody-by-this-name", callback(search));
        ImSignedIn.waitFor(search::isDone);
        assertEquals(1010, Integer.parseInt(search.get().split(" ")[0]));
        assertFalse(StandIns.imServer().waitingFor("3002").toString().contains("\\\"type\\\":64"));
    }

    private static YYIMCallBack callback(CompletableFuture<String> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete("ok"); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
