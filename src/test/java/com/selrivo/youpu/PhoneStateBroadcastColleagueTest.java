package com.selrivo.youpu;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.selrivo.youpu.contacts.manager.ContactsLocalHelper;
import com.selrivo.youpu.user.MeSignedIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The incoming-call card of a colleague: the phone's contacts cache, filled from the backend after sign-in, names the caller ringing from bob's number. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PhoneStateBroadcastColleagueTest {

    @Test
    public void bobsNumberShowsBobsCard() throws Exception {
        MeSignedIn.as("alice", "alice123");
        com.selrivo.youpu.manager.InjectionInitializer.init(); // the start-up's contacts hooks, which the call card asks
        ContactsLocalHelper.getInstance().init(); // as the start-up after sign-in
        SignedIn.waitFor(() -> ContactsMemberDb.getInstance().queryByNumber("13800000002") != null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800000002")); // as the device does
        SignedIn.waitFor(() -> {
            try {
                return PhoneStateBroadcastTest.floatView() != null && PhoneStateBroadcastTest.floatView().getParent() != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Bob Li", ((TextView) PhoneStateBroadcastTest.floatView().findViewById(R.id.tv_name)).getText().toString());
    }
}
