package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's preview of a sideways video: 重拍 / 使用视频 under the picture, and its play button over it plays the video. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CameraRecordPreViewActivityTest {

    @Test
    public void aSidewaysVideoShowsItsButtonsAndPlays() throws Exception {
        ImSignedIn.as("alice", "alice123"); // the page opens for a signed-in user
        Intent video = new Intent(RuntimeEnvironment.getApplication(), CameraRecordPreViewActivity.class)
                .putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH, "/sdcard/clip.mp4")
                .putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, CameraRecordPreViewActivity.TYPE_VIDEO)
                .putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_ORIENTATION, 90);
        CameraRecordPreViewActivity page = Robolectric.buildActivity(CameraRecordPreViewActivity.class, video).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the page out
        View picture = page.findViewById(R.id.media_thumb);
        for (int id : new int[]{R.id.cancel_btn, R.id.confirm_btn}) {
            View button = page.findViewById(id);
            assertTrue(button.isShown() && button.getHeight() > 0 && button.getTop() + ((View) button.getParent()).getTop() >= picture.getBottom());
        }
        Taps.shown(page.findViewById(R.id.video_play_btn));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("/sdcard/clip.mp4", play.getData().toString());
    }
}
