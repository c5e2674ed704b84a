package com.selrivo.youpu.user;

import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The account security job: the page shows the account's protection state and bound phone as the backend keeps them. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    @Test
    public void accountPageShowsTheBackendsAccount() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserInfoManager.getInstance().getUserInfo().setMobilePhone(""); // nothing cached on the phone
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        TextView protection = account.findViewById(R.id.tv_protection_state);
        SignedIn.waitFor(() -> protection.getText().length() > 0);

        assertEquals(account.getString(R.string.close_protection), protection.getText().toString());
        assertEquals("13800000003", UserInfoManager.getInstance().getUserInfo().getMobilePhone());
    }
}
