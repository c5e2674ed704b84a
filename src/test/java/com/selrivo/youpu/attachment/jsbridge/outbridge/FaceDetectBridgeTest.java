package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** faceDetect: leaving the detection screen with back (no result data) still answers the page. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceDetectBridgeTest {

    @Test
    public void backingOutOfDetectionAnswersThePage() {
        List<Object> replies = new ArrayList<>();
        FaceDetectBridge bridge = new FaceDetectBridge(replies::add);

        bridge.onActivityResult(0, Activity.RESULT_CANCELED, null);

        assertEquals(1, replies.size());
    }
}
