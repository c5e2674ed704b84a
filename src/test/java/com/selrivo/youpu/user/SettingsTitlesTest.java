package com.selrivo.youpu.user;

import android.app.Activity;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings, account security and language pages show their names in their bars. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SettingsTitlesTest {

    @Test
    public void eachPageShowsItsName() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Class<?>[] pages = {UserSettingActivity.class, UserAccountActivity.class, MultLanguageActivity.class};
        String[] names = {"设置", "账号与安全", "多语言"};
        for (int i = 0; i < pages.length; i++) {
            Activity screen = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
            TextView title = screen.findViewById(R.id.nav_tv);
            assertTrue(pages[i] + " shows no title", title.isShown() && title.getWidth() > 0);
            assertEquals(names[i], title.getText().toString());
        }
    }
}
