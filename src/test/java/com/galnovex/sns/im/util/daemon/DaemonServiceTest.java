package com.galnovex.sns.im.util.daemon;

import android.app.Application;

import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keep-alive service: on a phone of API 25 and above it stops itself at once and stays stopped. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void stopsAndStaysStoppedOnNewerPhones() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
        assertTrue(shadowOf(daemon.get()).isStoppedBySelf());
        shadowOf(app).clearStartedServices();

        daemon.destroy(); // as the stopSelf ends it

        assertNull(shadowOf(app).getNextStartedService());
    }
}
