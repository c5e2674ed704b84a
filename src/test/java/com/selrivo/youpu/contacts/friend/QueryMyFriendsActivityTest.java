package com.selrivo.youpu.contacts.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a friend by phone: the member with that number is listed, and the row's 添加 reads whole. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class QueryMyFriendsActivityTest {

    @Test
    public void aPhoneSearchListsTheMemberWithItsAddButton() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity search = Screens.open(QueryMyFriendsActivity.class,
                new Intent().putExtra(QueryMyFriendsActivity.ADD_FRIEND_TYPE, QueryMyFriendsActivity.TYPE_ADD_CONTACT_FRIEND));
        EditText field = search.findViewById(R.id.et_search);
        field.setText("13800000002");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> Screens.listShowing(search, "13800000002") != null);

        ListView list = Screens.listShowing(search, "13800000002");
        Button add = list.getChildAt(Screens.rowShowing(list, "13800000002") - list.getFirstVisiblePosition()).findViewById(R.id.btn_invite);
        assertEquals(search.getString(R.string.add), add.getText().toString());
        int bottom = add.getBaseline();   // a CJK word stands on its baseline, one text size high
        int top = bottom - Math.round(add.getTextSize());
        assertTrue(top + ".." + bottom + " of " + add.getHeight() + " px",   // within the box TextView clips to
                top >= add.getExtendedPaddingTop() && bottom <= add.getHeight() - add.getExtendedPaddingBottom());
    }
}
