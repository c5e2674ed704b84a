package com.selrivo.youpu.user;

import android.content.Intent;
import android.view.View;

import com.galnovex.chaoke.base.esn.view.TagFlowLayout;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The tags page shows the user's tags as chips apart, each text inside its ground. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TagChipsTest {

    @Test
    public void twoTagsShowApart() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("type", 0).putExtra("id", 3001)
                .putExtra("tags", "[{\"tagName\":\"Hiking\"},{\"tagName\":\"Go player\"}]");
        TagActivity page = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        TagFlowLayout mine = page.findViewById(R.id.id_flowlayout);
        SignedIn.waitFor(() -> mine.getChildCount() == 2 && mine.getChildAt(1).getWidth() > 0);
        View hiking = mine.getChildAt(0).findViewById(R.id.tag_name);
        View go = mine.getChildAt(1).findViewById(R.id.tag_name);
        int[] first = new int[2];
        int[] second = new int[2];
        hiking.getLocationOnScreen(first);
        go.getLocationOnScreen(second);
        assertTrue("the second tag starts after a gap", second[0] > first[0] + hiking.getWidth() || second[1] > first[1] + hiking.getHeight());
        assertTrue("the text has room in its ground", hiking.getPaddingLeft() > 0 && hiking.getPaddingRight() > 0);
    }
}
