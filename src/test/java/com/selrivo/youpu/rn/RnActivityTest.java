package com.selrivo.youpu.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The React Native job: an RN app opens in RnActivity with its bundle and module, and its CRM module answers a colleague's card from the server. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class RnActivityTest {

    @Test
    public void rnAppOpensAndItsCrmModuleAnswers() throws Exception {
        StandIns.start();
        RuntimeEnvironment.getApplication(); // the manifest's start-up (RnTinkerApplication)
        SignedIn.as("alice", "alice123");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the overlay permission RnActivity.start asks for
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getDir("lib", 0).getPath(); // the device's folder of the app's native libraries
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle props = new Bundle();
        props.putString("appid", "crm");
        RnActivity.start(host, "crm", "CrmApp", props, false, "crm");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RnActivity.class.getName(), intent.getComponent().getClassName());
        RnActivity rn = Robolectric.buildActivity(RnActivity.class, intent).setup().get();

        ReactRootView root = (ReactRootView) ((ViewGroup) rn.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("crm.bundle", ((RnTinkerApplication) rn.getApplication()).mBundleName);
        CrmCloudModule crm = root.getReactInstanceManager().getCurrentReactContext().getNativeModule(CrmCloudModule.class);
        assertEquals("EsnCrmCloud", crm.getName());

        // NativeModules.EsnCrmCloud.getEsnUserInfo(3002, callback)
        AtomicReference<Object> answer = new AtomicReference<>();
        crm.getEsnUserInfo(3002, args -> answer.set(args[0]));
        SignedIn.waitFor(() -> answer.get() != null);
        JSONObject card = new JSONObject((String) answer.get());
        assertEquals("0", card.getString("error_code"));
        assertEquals("Bob Li", card.getJSONObject("data").optString("name", card.getJSONObject("data").toString()));
    }
}
