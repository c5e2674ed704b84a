package com.galnovex.chaoke.base.esn.listener;

import android.Manifest;
import android.os.Looper;

import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.task.TaskEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice clips: on the task form the user records a clip in the voice panel, stops it, plays it back and sends it to the task. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VoicePanelListenerTest {

    @Test
    public void recordedClipPlaysBack() throws Exception {
        SignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE); // as at the app's start
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // the phone's microphone
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                int bytes = Math.min(size, 1600); // 8 kHz, 16 bit: 1600 bytes take 100 ms to come
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                java.util.Arrays.fill(audio, offset, offset + bytes, (byte) 7);
                return bytes;
            }
        });
        TaskEditActivity form = Robolectric.buildActivity(TaskEditActivity.class).setup().get();
        VoicePanelView panel = form.findViewById(R.id.voice_panel);
        Taps.pause();
        form.findViewById(R.id.voice).performClick();

        panel.getRecordBtn().performClick();
        SignedIn.waitFor(() -> panel.getState() == VoicePanelView.STATE.RECORDING);
        for (int i = 0; i < 20; i++) { // the user speaks for two seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        panel.getRecordBtn().performClick(); // stop
        String[] path = new String[1];
        SignedIn.waitFor(() -> (path[0] = (String) panel.getPlayBtn().getTag(R.id.voice_path)) != null);
        assertEquals(VoicePanelView.STATE.PAUSE, panel.getState());
        File clip = new File(path[0]);
        assertTrue(clip.length() - 44 >= 16000); // a second and more of the microphone after the header
        assertEquals("RIFF", new String(Files.readAllBytes(clip.toPath()), 0, 4));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        panel.getPlayBtn().performClick();
        assertEquals(VoicePanelView.STATE.PLAYING, panel.getState());
        SignedIn.waitFor(() -> panel.getState() != VoicePanelView.STATE.PLAYING); // played to its end
        assertEquals(VoicePanelView.STATE.PAUSE, panel.getState());

        Taps.shown(panel.getSendBtn()); // the clip goes to the task's attachments
        EditWithAttachmentView editor = form.findViewById(R.id.content_with_attachment);
        SignedIn.waitFor(() -> editor.getVoices().size() == 1);
        assertEquals(path[0], editor.getVoices().get(0).getFilepath());
    }

    @Test
    public void aTooShortClipIsRefusedAndTheNextIsAttached() throws Exception {
        SignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TaskEditActivity form = Robolectric.buildActivity(TaskEditActivity.class).setup().get();
        VoicePanelView panel = form.findViewById(R.id.voice_panel);
        Taps.pause();
        Taps.shown(form.findViewById(R.id.voice));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        record(panel, 500);
        assertEquals(form.getString(R.string.record_short_tip), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 20; i++) { // the user waits two seconds before the next clip
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        record(panel, 2100);
        String[] path = new String[1];
        SignedIn.waitFor(() -> (path[0] = (String) panel.getSendBtn().getTag(R.id.voice_path)) != null);
        assertEquals(toasts, ShadowToast.shownToastCount()); // no "too short" and no "record later" again

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Taps.shown(panel.getSendBtn());
        EditWithAttachmentView editor = form.findViewById(R.id.content_with_attachment);
        SignedIn.waitFor(() -> editor.getVoices().size() == 1);
        assertEquals(path[0], editor.getVoices().get(0).getFilepath());
    }

    /** Records for ms of the phone's clock: the timer starts once the recorder has started. */
    private static void record(VoicePanelView panel, long ms) throws InterruptedException {
        Taps.shown(panel.getRecordBtn());
        for (int i = 0; i < 3000 && panel.getState() != VoicePanelView.STATE.RECORDING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Taps.shown(panel.getRecordBtn());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
