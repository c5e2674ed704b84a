package com.selrivo.youpu;

import android.widget.TabHost;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;

/**
 * The main screen's tabs as the start-up batch feeds them: a tab the company's administrator added after the main
 * screen loaded its bottom bar is told of in the batch's get_navbar_list event after the IM login (the app's hash
 * is no longer the bar's), and the main screen reloads its bar and shows the new tab.
 */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavbarBatchTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aTabTheAdministratorAddedAppearsAfterTheStartUpBatch() throws Exception {
        SignedIn.as("alice", "alice123");
        // the app's start-up for its screens (as ImSignedIn does), then the main screen before the IM login
        ShadowChoreographer.setPaused(true);
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().initSkin();
        InjectionInitializer.init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5);
        assertEquals(5, tabHost.getTabWidget().getTabCount());

        SignedIn.http("/standin/workbench/navtab", "page=100&title=Notices&app_id=h5.notice"); // the administrator
        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 6);
        assertEquals(6, tabHost.getTabWidget().getTabCount());
    }
}
