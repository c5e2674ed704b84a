package com.selrivo.youpu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The company-selection job: an account in two spaces picks one after the password login and is signed in to it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LoginSelectCompActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void anAccountInTwoSpacesSignsInToTheChosenOne() throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123"); // bob founds a team beside his company
        SignedIn.http("/rest/diworkGroup/create", "access_token=" + bob.getAccessToken() + "&name=BobTeam");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password)).setText("bob123");
        login.findViewById(R.id.login_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent select = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSelectCompActivity.class.getName(), select.getComponent().getClassName());

        LoginSelectCompActivity pick = Robolectric.buildActivity(LoginSelectCompActivity.class, select).setup().get();
        ListView list = pick.findViewById(R.id.login_select_com_list);
        assertEquals(Arrays.asList("Galnovex Demo Co.", "BobTeam"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        assertEquals(2, list.getChildCount()); // both rows show
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        shadowOf(login).receiveResult(select, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        SignedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("BobTeam", UserInfoManager.getInstance().getLoginInfo().getQzName());
        assertEquals(3002, UserInfoManager.getInstance().getMuserId());
    }
}
