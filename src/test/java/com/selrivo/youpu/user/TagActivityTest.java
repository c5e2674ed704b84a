package com.selrivo.youpu.user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.TagFlowLayout;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The personal tags job: a tag the user adds is listed on the tags page and kept, and recommended to colleagues. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Test
    public void anAddedTagIsKeptAndRecommendedToColleagues() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class)
                .putExtra("type", 0).putExtra("id", 3001).putExtra("tags", "[]");
        TagActivity page = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        Taps.pause();
        page.findViewById(R.id.ib_add_tag).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_tag_name)).setText("Kotlin");
        Taps.pause();
        add.findViewById(R.id.confirm_btn).performClick();
        TagFlowLayout mine = page.findViewById(R.id.id_flowlayout);
        SignedIn.waitFor(() -> mine.getChildCount() > 0);
        assertEquals(1, mine.getChildCount());
        assertEquals("Kotlin", ((TextView) mine.getChildAt(0).findViewById(R.id.tag_name)).getText().toString());

        LoginInfo bob = SignedIn.as("bob", "bob123");
        JsonArray forBob = JsonParser.parseString(SignedIn.http("/rest/user/getRecommendList?access_token=" + bob.getAccessToken() + "&member_id=3002", null))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, forBob.size());
        assertEquals("Kotlin", forBob.get(0).getAsJsonObject().get("tagName").getAsString());
    }
}
