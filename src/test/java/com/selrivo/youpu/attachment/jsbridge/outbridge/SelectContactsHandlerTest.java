package com.selrivo.youpu.attachment.jsbridge.outbridge;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A page's chooseAllContacts: the contacts picker opens, whatever the page's title-bar colour. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SelectContactsHandlerTest {

    @Test
    public void thePickerOpensWithAShortHandNavColor() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        // "#fff" is a colour as pages write it, which Color.parseColor does not read
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"chooseAllContacts\",\"data\":{\"navColor\":\"#fff\",\"navTitle\":\"Attendees\"},\"callbackId\":\"cb_1\"}]");

        SignedIn.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.selrivo.youpu.contacts.ContactsSelectActivity", picker.intent.getComponent().getClassName());
        assertEquals("Attendees", picker.intent.getStringExtra("nav_title"));
        assertFalse(picker.intent.hasExtra("nav_bg"));
    }
}
