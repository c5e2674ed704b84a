package com.selrivo.dudu.activity.answer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.DuduSignedIn;
import com.selrivo.dudu.activity.single.SingleTalkingActivity;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.linphone.AppSettings;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.linphone.YunphoneService;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.dudu.manager.LinphoneStateHolder;
import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Incoming calls: the soft-switch account the backend gives starts YunphoneService; a call that the
 * SIP server passes on rings and opens AnswerCallActivity, which answers or declines it.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AnswerCallActivityTest {
    private ServiceController<YunphoneService> service;
    private LinphoneCall call;

    @Before
    public void ring() throws Exception {
        DuduSignedIn.as("alice", "alice123");
        LinphoneStateHolder.getInstance().setRegistrationState(null); // each test is a fresh start (statics stay)
        Application app = RuntimeEnvironment.getApplication();
        DuDuAuthManager.getInstance().initSoftSwitch(app);
        SignedIn.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(YunphoneService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(YunphoneService.class, start).create().startCommand(0, 1);
        // the account's registration runs its course (there is no SIP server to register with)
        SignedIn.waitFor(() -> LinphoneStateHolder.getInstance().getRegistrationState() == LinphoneCore.RegistrationState.RegistrationFailed);
        call = YunphoneManager.getCore().receiveCall(new LinphoneAddress("8002", "sip.standin.invalid", "Bob Li"));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private AnswerCallActivity ringingScreen() {
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerCallActivity.class.getName(), ringing.getComponent().getClassName());
        AnswerCallActivity screen = Robolectric.buildActivity(AnswerCallActivity.class, ringing).setup().get();
        assertEquals("8002", ((TextView) screen.findViewById(AppResources.IdRes2.tv_answer_ext_num)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void answeringConnectsTheCallAndOpensTheTalkingScreen() throws Exception {
        AnswerCallActivity screen = ringingScreen();
        screen.findViewById(AppResources.IdRes2.iv_answer).performClick();

        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        Intent talking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(talking);
        assertEquals(SingleTalkingActivity.class.getName(), talking.getComponent().getClassName());
        assertEquals("8002", ((CallUser) talking.getSerializableExtra("COME_CALLER")).getExtension());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSoftSwitchConfigKeepsItsCustomTimeout() {
        // the service's config asks for a custom timeout of 5660
        assertEquals(5660, AppSettings.getInstance().getTransportTimeout());
    }

    @Test
    public void decliningEndsTheCall() throws Exception {
        AnswerCallActivity screen = ringingScreen();
        screen.findViewById(AppResources.IdRes2.iv_hang_up).performClick();

        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertEquals(0, YunphoneManager.getCore().getCallsNb());
        assertTrue(screen.isFinishing());
    }
}
