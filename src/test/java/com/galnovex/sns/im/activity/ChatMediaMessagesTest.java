package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media message jobs: files, voice, location and cards sent from alice's chat with bob reach bob through the IM server. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatMediaMessagesTest {

    /** A picked file and a recorded voice clip are uploaded to the backend; the packets bob gets carry their attachIds. */
    @Test
    public void fileAndVoiceAreUploadedAndBobsPacketsCarryTheReference() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        File doc = new File(chat.getFilesDir(), "minutes.txt");
        Files.write(doc.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        // what the file picker (request 3) hands back
        FileItem item = new FileItem();
        item.setFilePath(doc.getPath());
        item.setFileName(doc.getName());
        ArrayList<FileItem> picked = new ArrayList<>();
        picked.add(item);
        Intent result = new Intent();
        result.putExtra("LOCAL_FILE_LIST", picked);
        chat.getSupportFragmentManager().findFragmentByTag("ChatFragment").onActivityResult(3, Activity.RESULT_OK, result);
        ImSignedIn.waitFor(() -> sent("\\\"type\\\":4") != null);
        JsonObject file = content(sent("\\\"type\\\":4"));
        // a file goes to the backend's file service, which answers the file's address as its reference
        String reference = file.get("attachId").getAsString();
        Store.StoredFile uploaded = StandIns.start().store().file(reference.substring(reference.lastIndexOf('/') + 1));
        assertArrayEquals("minutes of the meeting".getBytes(StandardCharsets.UTF_8), uploaded.data);

        // a voice clip of 3 s, as the recorder leaves it
        File clip = new File(chat.getFilesDir(), "clip.amr");
        Files.write(clip.toPath(), new byte[]{35, 33, 65, 77, 82, 10, 1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        YYIMChatManager.getInstance().sendAudioMessage("3002", clip.getPath(), "chat", null);
        ImSignedIn.waitFor(() -> sent("\\\"type\\\":64") != null);
        JsonObject voice = content(sent("\\\"type\\\":64"));
        assertEquals(9, StandIns.start().store().file(voice.get("attachId").getAsString()).data.length);
        assertEquals(3, voice.get("duration").getAsInt());
    }

    /** A voice held two seconds on the record button goes to carol once, as a clip of two seconds. */
    @Test
    public void aVoiceHeldTwoSecondsReachesCarolOnceAsTwoSeconds() throws Exception {
        ImSignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the decoder reads the recorder's WAV: 16 bytes a millisecond after the 44-byte header
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) ((new File(ReflectionHelpers.<String>getField(source, "dataSource")).length() - 44) / 16), 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3003")).setup().get();
        Taps.pause();
        Taps.shown(chat.findViewById(R.id.chat_switch_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View record = chat.findViewById(R.id.chat_record_btn);
        assertTrue(record.isShown() && record.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        // carol, whom no other test sends a voice to
        ImSignedIn.waitFor(() -> !voicesFor("3003").isEmpty());
        assertEquals(2, content(voicesFor("3003").get(0)).get("duration").getAsInt());
        assertEquals(1, voicesFor("3003").size());
    }

    /** A picked place and a colleague's card go to bob as messages carrying the place and the colleague. */
    @Test
    public void locationAndCardReachBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        // what the location picker (request 37124) hands back
        Intent place = new Intent();
        place.putExtra("addrstr", "Meeting room 4");
        place.putExtra("subAddress", "Building B");
        place.putExtra("latitude", 39.98);
        place.putExtra("longitude", 116.31);
        place.putExtra("zoom", 15.5f);
        chat.getSupportFragmentManager().findFragmentByTag("ChatFragment").onActivityResult(37124, Activity.RESULT_OK, place);
        ImSignedIn.waitFor(() -> sent("Meeting room 4") != null);
        JsonObject location = content(sent("Meeting room 4"));
        assertEquals(128, location.get("type").getAsInt());
        assertEquals(39.98, location.get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.31, location.get("longitude").getAsDouble(), 1e-9);

        // carol's card, as the chat's card picker sends it
        YYAppBusinessEntity card = new YYAppBusinessEntity();
        card.setTitle("carol");
        card.setFrom_id("3003");
        card.setExtend_type("cardMessage");
        card.setContent("carol");
        YYIMChatManager.getInstance().sendBussinessMessage("3002", "chat", card, "", null);
        ImSignedIn.waitFor(() -> sent("cardMessage") != null);
        String packet = sent("cardMessage").toString();
        assertTrue(packet, packet.contains("3003"));
    }

    private static Intent chatWith(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return intent;
    }

    /** The message with the text that the IM server keeps for bob. */
    private static JsonObject sent(String text) {
        for (JsonObject message : StandIns.imServer().waitingFor("3002")) {
            if (message.toString().contains(text)) {
                return message;
            }
        }
        return null;
    }

    private static java.util.List<JsonObject> voicesFor(String userId) {
        return StandIns.imServer().waitingFor(userId).stream().filter(m -> m.toString().contains("\\\"type\\\":64")).collect(java.util.stream.Collectors.toList());
    }

    private static JsonObject content(JsonObject message) {
        assertNotNull(message);
        return JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
    }
}
