package com.galnovex.chaoke.base.esn.helper;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.manager.VoiceManager;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.user.DraftActivity;
import com.selrivo.youpu.user.MeSignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voice clip playback: a post's voice clip on the server is fetched when tapped, kept in the voice cache, and played. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VoicePlayHelperTest {

    /** Puts a file on the backend as the app's uploader does; answers its download url. */
    private static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/files/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("url");
    }

    @Test
    public void tappedClipIsFetchedAndPlayed() throws Exception {
        MeSignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InjectionInitializer.init(); // as the app's start-up: the download client among others
        byte[] clip = new byte[8044];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, clip, 0, 4);
        String url = upload("memo.wav", clip);
        // a post with a voice clip that failed to send, kept in the drafts box
        DraftInfo.insertDraft(Draft.Type.FEED_SPEECH, "job-1", System.currentTimeMillis(), 0L,
                "{\"content\":\"Listen to this\",\"files\":{\"audio\":[{\"name\":\"memo.wav\",\"filepath\":\"" + url + "\"}]}}", "", "", 1);
        File cached = VoiceManager.getCacheFileByWebUrl(url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>(); // the phone's media player
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ListView voices = row.findViewById(R.id.lv_voice);
        View voice = voices.getAdapter().getView(0, null, voices);
        ImageView unread = voice.findViewById(R.id.iv_voice_no_read);
        assertEquals(View.VISIBLE, unread.getVisibility());

        voice.performClick();
        SignedIn.waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(View.INVISIBLE, unread.getVisibility());
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath())); // fetched into the voice cache
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(cached.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
