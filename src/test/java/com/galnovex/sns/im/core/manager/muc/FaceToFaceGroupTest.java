package com.galnovex.sns.im.core.manager.muc;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.selrivo.youpu.FrontToFrontActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The face-to-face group job: alice types 2580 on the face-to-face screen, bob nearby types it too, both are listed; she joins and the group's chat opens. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceGroupTest {

    @Test
    public void aliceAndBobWithTheSameDigitsMeetInOneGroup() throws Exception {
        ImSignedIn.as("alice", "alice123");
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FrontToFrontActivity screen = Robolectric.buildActivity(FrontToFrontActivity.class, new Intent().putExtra(FrontToFrontActivity.showTypeKey, 0)).setup().get();
        ImSignedIn.waitFor(() -> screen.findViewById(R.id.number_panel) != null);
        for (String digit : new String[]{"2", "5", "8", "0"}) {
            key(screen.findViewById(R.id.number_panel), digit).performClick();
        }
        ImSignedIn.waitFor(() -> names(screen).size() == 1);
        assertEquals(List.of("Alice Wang"), names(screen));

        // bob's phone, 200 m away, takes part with the same digits: alice's screen hears of him
        StandIns.imServer().faceParticipate(JUMPHelper.processUserId("3002"), "2580", 121.4757, 31.2304);
        ImSignedIn.waitFor(() -> names(screen).size() == 2);
        assertEquals(List.of("Alice Wang", "Bob Li"), names(screen));

        screen.findViewById(R.id.join_discuss).performClick();
        ImSignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = chat.getStringExtra(ChatActivity.EXTRA_CHAT_GROUP_ID);
        // alice is now a member of that chat group: it is in her groups
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getChatGroupById(groupId) != null);
        assertNotNull(YYIMChatManager.getInstance().getChatGroupById(groupId));
    }

    @Test
    public void digitsTooSimpleAreRefusedAndCleared() throws Exception {
        ImSignedIn.as("alice", "alice123");
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FrontToFrontActivity screen = Robolectric.buildActivity(FrontToFrontActivity.class, new Intent().putExtra(FrontToFrontActivity.showTypeKey, 0)).setup().get();
        ImSignedIn.waitFor(() -> screen.findViewById(R.id.number_panel) != null);
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            key(screen.findViewById(R.id.number_panel), digit).performClick();
        }
        ImSignedIn.waitFor(() -> "数字太简单了".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("数字太简单了", ShadowToast.getTextOfLatestToast());
        // the boxes are empty again and no group was asked for
        assertEquals("", ((TextView) screen.findViewById(R.id.et_pwd1)).getText().toString());
        assertEquals(0, names(screen).size());
    }

    private static View key(ViewGroup panel, String digit) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                if (v instanceof Button && digit.contentEquals(((Button) v).getText())) {
                    return v;
                }
            }
        }
        throw new AssertionError("no key " + digit);
    }

    private static List<String> names(FrontToFrontActivity screen) {
        List<String> names = new ArrayList<>();
        GridView grid = screen.findViewById(R.id.members_gridview);
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
