package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The education list of the own profile: a long press on an entry offers to delete it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserInfoModifyEduActivityTest {

    @Test
    public void longPressOnAnEntryOffersDelete() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoModifyEduActivity.class)
                .putExtra("edus", "[{\"id\":1,\"school\":\"Fudan University\",\"specialty\":\"Physics\","
                        + "\"edubg\":\"Bachelor\",\"st\":1262304000,\"et\":1388534400}]");
        UserInfoModifyEduActivity edus = Robolectric.buildActivity(UserInfoModifyEduActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = edus.findViewById(R.id.lv_edu);
        View row = list.getChildAt(0);
        assertTrue("the entry is not shown", row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);

        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean sheet = false;
        for (Fragment f : edus.getSupportFragmentManager().getFragments()) {
            sheet |= f instanceof ActionSheet;
        }
        assertTrue("no delete sheet after the long press", sheet);
    }
}
