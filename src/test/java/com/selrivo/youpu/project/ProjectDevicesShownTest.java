package com.selrivo.youpu.project;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.sns.im.core.YYIMChat;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.ProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The screen projection job: the TV found nearby shows in the device picker, where the user taps it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ProjectDevicesShownTest {

    @Test
    public void theFoundTvIsShownAndTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.galnovex.chaoke.base.esn.util.ContextUtils.init(app); // as the start-up does
        YYIMChat.getInstance().init(app);
        com.selrivo.youpu.manager.InjectionInitializer.init();
        SignedIn.as("alice", "alice123");
        LelinkServiceManager.addService(new LelinkServiceInfo("Meeting Room TV", "192.0.2.10"));

        ProjectionManager.getInstance().startProjectionWithCode(app, true, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ProjectDevicesActivity picker = Robolectric.buildActivity(ProjectDevicesActivity.class, intent).setup().get();
        ViewGroup found = picker.findViewById(R.id.ll_searched);
        SignedIn.waitFor(() -> found.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        Taps.shown(found.getChildAt(0).findViewById(R.id.ll_device_send));
        TextView status = found.getChildAt(0).findViewById(R.id.tv_send_status);
        SignedIn.waitFor(() -> "发送失败".contentEquals(status.getText()));
        assertEquals("发送失败", status.getText().toString());
    }
}
