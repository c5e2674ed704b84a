package com.selrivo.youpu;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.galnovex.chaoke.base.esn.view.QuickActionZone;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free version's closed feature: a company with paid time but not the paid status is told so in the start-up
 * batch's paid_status event after the IM login, and the Messages tab's add menu then offers no silence mode.
 */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityFreeVersionTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void theFreeVersionsAddMenuOffersNoSilenceMode() throws Exception {
        StandIns.pay(365, false); // paid time, but not the paid status
        ImSignedIn.imLogin(SignedIn.unpaid("alice", "alice123")); // the IM login sends the start-up batch request
        SignedIn.waitFor(ESNApiHandler.getInstacne()::isFreeVersion);
        InjectionInitializer.init(); // as the start-up: the add menu's items
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Taps.pause();
        main.getNavBar().findViewById(R.id.nav_right_bt3).performClick(); // the Messages tab's add button
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> items = new ArrayList<>();
        ListAdapter im = ((QuickActionZone) ((ViewGroup) menu.getContentView()).getChildAt(0)).getAdapter();
        for (int i = 0; i < im.getCount(); i++) {
            items.add(((QuickActionZone.Item) im.getItem(i)).getTitle());
        }
        assertEquals(List.of(main.getString(R.string.create_chat_title), main.getString(R.string.scan_qrcode_title)), items);
    }
}
