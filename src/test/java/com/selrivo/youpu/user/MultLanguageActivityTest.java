package com.selrivo.youpu.user;

import android.content.Intent;
import android.view.View;

import com.galnovex.chaoke.base.esn.util.language.CommSharedUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The language job: English chosen and saved becomes the app's language, and the main screen opens anew in it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MultLanguageActivityTest {

    @After
    public void backToSimplifiedChinese() {
        // the saved choice outlives the test (the app's preferences helpers keep the first Application)
        MultiLanguageUtil.getInstance().updateLanguage(MultiLanguageUtil.LANGUAGE_CHINESE_SIMPLIFIED);
    }

    @Test
    public void savedEnglishBecomesTheAppLanguage() throws Exception {
        MeSignedIn.as("alice", "alice123");
        MultLanguageActivity screen = Robolectric.buildActivity(MultLanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_simplified_chinese).getVisibility());
        screen.findViewById(R.id.rl_english).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_english).getVisibility());
        Taps.pause();
        screen.findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent main = shadowOf(screen).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("en", MultiLanguageUtil.getInstance().getCurrentLanguage());
        assertEquals(1, CommSharedUtil.getInstance(screen).getInt("save_language", -1));
    }
}
