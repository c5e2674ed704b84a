package com.selrivo.youpu.face;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.FrontToFrontActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face to face, creating a discussion group by a shared 4-digit code: once the fourth digit is in,
 * the screen locates the phone and refuses a code that is too simple (1111, 1234) before it asks the
 * IM server for the people nearby with the same code.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceCreateFragmentTest {

    @After
    public void tearDown() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    private static void typeDigit(ViewGroup panel, String digit) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View key = row.getChildAt(j);
                if (key instanceof Button && digit.contentEquals(((Button) key).getText())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + digit);
    }

    /** alice, located, opens the face-to-face group screen's code panel. */
    private static FrontToFrontActivity openTheCodeScreen() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FrontToFrontActivity.class)
                .putExtra(FrontToFrontActivity.showTypeKey, 0);
        FrontToFrontActivity screen = Robolectric.buildActivity(FrontToFrontActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aTooSimpleCodeIsRefusedAndCleared() throws Exception {
        FrontToFrontActivity screen = openTheCodeScreen();

        ViewGroup panel = screen.findViewById(R.id.number_panel);
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            typeDigit(panel, digit);
        }
        assertEquals("4", ((TextView) screen.findViewById(R.id.et_pwd4)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("数字太简单了", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.et_pwd1, R.id.et_pwd2, R.id.et_pwd3, R.id.et_pwd4}) {
            assertEquals("", ((TextView) screen.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void aCodeWithNoGroupIsClearedForAnother() throws Exception {
        FrontToFrontActivity screen = openTheCodeScreen();

        ViewGroup panel = screen.findViewById(R.id.number_panel);
        for (String digit : new String[]{"5", "6", "7", "8"}) {
            typeDigit(panel, digit);
        }
        TextView fourth = screen.findViewById(R.id.et_pwd4);
        SignedIn.waitFor(() -> fourth.getText().length() == 0); // the IM server finds no group for it
        typeDigit(panel, "9");
        assertEquals("9", ((TextView) screen.findViewById(R.id.et_pwd1)).getText().toString());
    }
}
