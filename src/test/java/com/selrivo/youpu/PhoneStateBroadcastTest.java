package com.selrivo.youpu;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The incoming-call identification job: the device's phone-state broadcast of a ringing call from the official number shows the floating caller card, hung up it goes. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PhoneStateBroadcastTest {

    static View floatView() throws Exception {
        Field f = PhoneStateBroadcast.class.getDeclaredField("floatView");
        f.setAccessible(true);
        return (View) f.get(null);
    }

    private static void call(int state) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "01055501234")); // as the device does
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void officialNumberIsShownWhileRinging() throws Exception {
        MeSignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);

        call(TelephonyManager.CALL_STATE_RINGING);
        SignedIn.waitFor(() -> {
            try {
                return floatView() != null && floatView().getParent() != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertNotNull(floatView().getParent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yy_official_number),
                ((TextView) floatView().findViewById(R.id.tv_name)).getText().toString());

        call(TelephonyManager.CALL_STATE_IDLE);
        assertNull(floatView());
    }
}
