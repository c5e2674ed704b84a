package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit-own-profile job: a new nickname typed in the profile editor is stored by the backend and read back. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserInfoModifyActivityTest {

    private static UserInfoModifyActivity openProfile(String shown) throws Exception {
        UserInfoModifyActivity profile = Robolectric.buildActivity(UserInfoModifyActivity.class).setup().get();
        TextView nickname = profile.findViewById(R.id.tv_nick_name);
        SignedIn.waitFor(() -> shown.equals(nickname.getText().toString()));
        assertEquals(shown, nickname.getText().toString());
        return profile;
    }

    @Test
    public void newNicknameIsStoredAndReadBack() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserInfoModifyActivity profile = openProfile("Carol Zhang");
        profile.findViewById(R.id.nike_name_rl).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserInfoModifyTextActivity.class.getName(), edit.getComponent().getClassName());

        UserInfoModifyTextActivity editor = Robolectric.buildActivity(UserInfoModifyTextActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et)).setText("Carrie");
        Taps.pause();
        Taps.shown(editor.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        openProfile("Carrie"); // a new visit reads the profile back from the backend
    }

    @Test
    public void departmentRowsStayAfterANicknameEdit() throws Exception {
        MeSignedIn.as("bob", "bob123");
        UserInfoModifyActivity profile = openProfile("Bob Li");
        ViewGroup depts = profile.findViewById(R.id.ll_duty);
        SignedIn.waitFor(() -> depts.getChildCount() > 0);
        int rows = depts.getChildCount();
        assertTrue(rows > 0);
        Taps.pause();
        Taps.shown(profile.findViewById(R.id.nike_name_rl));
        Intent edit = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "Bobby"));
        assertEquals("Bobby", ((TextView) profile.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(rows, depts.getChildCount()); // the profile is drawn again, departments included
    }
}
