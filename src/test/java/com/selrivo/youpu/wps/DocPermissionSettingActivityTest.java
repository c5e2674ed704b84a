package com.selrivo.youpu.wps;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.LibraryRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A document's permission settings: the screen shows who may view it as the backend holds it (the
 * whole company), and "share with the whole company" is saved with that range sent back unchanged.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DocPermissionSettingActivityTest {

    @Test
    public void sharingWithTheWholeCompanyKeepsWhoMayViewIt() throws Exception {
        LoginInfo me = Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        SignedIn.http("/rest/doc/authGroup?access_token=" + me.getAccessToken(), "fid=7302&is_share=0&aggregation_range="
                + URLEncoder.encode("{\"puballuser\":[{\"10000\":[5]}]}", "UTF-8"));
        // as DocPermissionSettingActivity.start does from the document's menu
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DocPermissionSettingActivity.class)
                .putExtra(DocPermissionSettingActivity.EXTRA_FILE_ID, 7302)
                .putExtra(DocPermissionSettingActivity.EXTRA_QZ_ID, String.valueOf(me.getQzId()));
        DocPermissionSettingActivity screen = Robolectric.buildActivity(DocPermissionSettingActivity.class, open).setup().get();
        String everyone = screen.getString(R.string.hint_wps_select_all);
        SignedIn.waitFor(() -> Screens.texts(screen.findViewById(R.id.tag_doc_permission_checkable)).contains(everyone));
        assertEquals(List.of(everyone), Screens.texts(screen.findViewById(R.id.tag_doc_permission_checkable)));

        Taps.pause();
        screen.findViewById(R.id.tv_doc_permission_share_all).performClick();
        SignedIn.waitFor(() -> Integer.valueOf(1).equals(LibraryRoutes.permissionOf("7302").get("is_share")));
        Map<String, Object> saved = LibraryRoutes.permissionOf("7302");
        assertEquals(1, saved.get("is_share"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> viewers = (List<Map<String, Object>>) saved.get("puballuser");
        assertEquals(1, viewers.size());
        assertEquals("10000", viewers.get(0).get("id"));
        assertEquals(List.of(5), viewers.get(0).get("role_id"));
        assertTrue(((List<?>) saved.get("member")).isEmpty());
    }
}
