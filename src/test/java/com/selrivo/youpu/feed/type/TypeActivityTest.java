package com.selrivo.youpu.feed.type;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.feed.FeedSignedIn;
import com.selrivo.youpu.feed.type.data.TypeModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed categories: one added from the nav bar's add button and then renamed from its row is stored under the new name and listed. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

    @Test
    public void aCategoryIsAddedAndRenamed() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        TypeActivity types = Robolectric.buildActivity(TypeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(types.findViewById(R.id.nav_right_bt2).isShown());
        types.findViewById(R.id.nav_right_bt2).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("Sales news");
        add.findViewById(R.id.confirm_btn).performClick();
        ListView list = types.findViewById(R.id.xListView);
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 2); // the list's empty header and the new row
        assertEquals("Sales news", ((TypeModel) list.getAdapter().getItem(1)).getTitle());

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).findViewById(R.id.type_items_iv).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.et_content);
        assertEquals("Sales news", name.getText().toString());
        name.setText("Sales and marketing news");
        rename.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> "Sales and marketing news".equals(((TypeModel) list.getAdapter().getItem(1)).getTitle()));

        JSONArray stored = new JSONObject(SignedIn.http("/rest/typelist?access_token=" + me.getAccessToken(), null)).getJSONArray("data");
        assertEquals(1, stored.length());
        assertEquals("Sales and marketing news", stored.getJSONObject(0).getString("title"));
    }
}
