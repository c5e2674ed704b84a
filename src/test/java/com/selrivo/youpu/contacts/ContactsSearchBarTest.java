package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The search bar (contact search): its field and 取消 show side by side in one row. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchBarTest {

    @Test
    public void theFieldAndCancelShareOneRow() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity search = Screens.open(ContactsSearchActivity.class, new Intent());
        View field = search.findViewById(R.id.et_search);
        View cancel = search.findViewById(R.id.btn_cancel_search);
        assertTrue(field.isShown() && cancel.isShown() && field.getWidth() > cancel.getWidth());
        int[] f = new int[2];
        int[] c = new int[2];
        field.getLocationInWindow(f);
        cancel.getLocationInWindow(c);
        // 取消 to the field's right, on the same line
        assertTrue(f[0] + "," + f[1] + " " + c[0] + "," + c[1], f[0] + field.getWidth() <= c[0] && c[1] < f[1] + field.getHeight() && f[1] < c[1] + cancel.getHeight());
    }
}
