package com.selrivo.dudu;

import android.Manifest;

import com.galnovex.chaoke.base.esn.inject.DebugUtilInjectManager;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.util.AppLifecycleHooks;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The call screens' tests: signs in, runs the start-up steps of YSApplicationLike these screens use,
 * takes the DuDu token as the start-up's InjectionInitializer does, and grants the screens' permissions.
 */
public final class DuduSignedIn {
    private DuduSignedIn() {
    }

    public static LoginInfo as(String account, String password) throws Exception {
        LoginInfo me = SignedIn.as(account, password);
        StartUp.screens(); // the IM SDK step among them: the screens' network check reads it
        DebugUtilInjectManager.getInstance().init(context -> AppLifecycleHooks.getFlavorType()); // as InjectionInitializer
        boolean[] authorised = {false};
        DuDuAuthManager.getInstance().checkAuth(() -> authorised[0] = true);
        SignedIn.waitFor(() -> authorised[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        return me;
    }
}
