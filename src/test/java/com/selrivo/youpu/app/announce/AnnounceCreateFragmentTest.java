package com.selrivo.youpu.app.announce;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create-announcement job: title, content and a chosen category are published to the backend under the signed-in user. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AnnounceCreateFragmentTest {

    @Test
    public void publishStoresTheAnnouncement() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        // the send queue the manifest's Application sets up at start (YSApplicationLike)
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        AnnounceCreateActivity create = Robolectric.buildActivity(AnnounceCreateActivity.class).setup().get();
        TextView orgName = create.findViewById(R.id.tv_orgname);
        SignedIn.waitFor(() -> orgName.getText().length() > 0);
        assertEquals("Galnovex Demo Co.", orgName.getText().toString());
        ((EditText) create.findViewById(R.id.title_et)).setText("Quarterly review");
        ((EditText) create.findViewById(R.id.content_tv)).setText("周五十点开会");

        Taps.pause();
        create.findViewById(R.id.rl_choose_type).performClick();
        Intent chooseIntent = shadowOf(create).getNextStartedActivity();
        AnnounceCreateChooseTypeActivity choose = Robolectric.buildActivity(AnnounceCreateChooseTypeActivity.class, chooseIntent).setup().get();
        ListView types = choose.findViewById(R.id.lv_announce_type);
        SignedIn.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() >= 2);
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertTrue(choose.isFinishing());
        shadowOf(create).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        Taps.pause();
        create.findViewById(R.id.btn_publish).performClick();
        assertTrue(create.isFinishing());
        String[] mine = new String[1];
        SignedIn.waitFor(() -> {
            try {
                mine[0] = SignedIn.http("/rest/affiche/getMyPublishAfficheList?access_token=" + me.getAccessToken(), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return mine[0].contains("Quarterly review");
        });
        JsonObject stored = JsonParser.parseString(mine[0]).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("部门通知", stored.get("classifyName").getAsString());
        assertEquals("1", stored.get("status").getAsString());
        assertEquals("<p dir=\"ltr\">周五十点开会</p>", stored.get("content").getAsString().trim());
    }
}
