package com.galnovex.chaoke.base.esn.manager;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.standin.LibraryRoutes;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.wps.ViewDocActivity;
import com.selrivo.youpu.wps.WpsDocFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document preview job as the start-up batch feeds it: after the IM login the batch's wpsFileSupport
 * event hands WpsManager the company's list of the file types WPS previews (the app's own default list
 * lacks WPS's own .wps), which it caches; a .wps document opened from the library then opens in the WPS
 * document view rather than the plain download screen.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class WpsManagerTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aWpsDocumentOpensInTheWpsViewThatTheStartUpBatchsListAllows() throws Exception {
        // the app's cache (ESNBaseApplication's context: the process's first Application), as on a fresh install
        CacheUtil cache = CacheUtil.newInstance(ESNBaseApplication.getContext());
        cache.remove(WpsManager.SUPPORT_FILE_TYPE_CACHE_KEY);
        ImSignedIn.as("alice", "alice123");
        InjectionInitializer.init();
        ImSignedIn.waitFor(() -> cache.get(WpsManager.SUPPORT_FILE_TYPE_CACHE_KEY) != null);
        assertNotNull(cache.get(WpsManager.SUPPORT_FILE_TYPE_CACHE_KEY));

        byte[] content = "Plan for Q4".getBytes(StandardCharsets.UTF_8);
        LibraryRoutes.addFile("1/0/0", StandIns.start().store().putFile("Plan.wps", "application/vnd.ms-works", content), "Alice Wang");
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Plan.wps") != null);
        Screens.click(library, "Plan.wps");
        Intent open = shadowOf(library).getNextStartedActivity();
        ViewDocActivity doc = Robolectric.buildActivity(ViewDocActivity.class, open).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(doc.getSupportFragmentManager().getFragments()),
                doc.getSupportFragmentManager().findFragmentByTag("web_viewdoc_fragment") instanceof WpsDocFragment);
    }

    @Test
    public void aListAsNewAsTheCompanysIsNotSentAgainAndTheCachedOneStays() throws Exception {
        CacheUtil cache = CacheUtil.newInstance(ESNBaseApplication.getContext());
        String kept = "{\"update\":true,\"nextTs\":1764547200000,\"editList\":[],\"previewList\":[\"docx\"]}"; // the seed's list's time
        cache.put(WpsManager.SUPPORT_FILE_TYPE_CACHE_KEY, kept);
        String editAuth = WpsManager.WPS_USER_FILE_PERMISSION + "-3001";
        cache.remove(editAuth);
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> cache.get(editAuth) != null); // the start-up batch's push (userWpsEditAuth) is through
        assertNotNull(cache.get(editAuth));
        assertEquals(kept, cache.get(WpsManager.SUPPORT_FILE_TYPE_CACHE_KEY));
        assertFalse(WpsManager.getInstance().isSupportFileType("wps", WpsManager.WpsAbilityType.Preview));
    }
}
