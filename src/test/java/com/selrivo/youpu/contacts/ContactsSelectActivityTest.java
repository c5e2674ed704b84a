package com.selrivo.youpu.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.selrivo.youpu.standin.DeviceContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact picker: another screen asks for people; the chosen colleague goes back to it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {

    @Test
    public void chosenColleagueReturnsToCaller() throws Exception {
        Screens.signIn("alice", "alice123");
        // as TaskEditActivity asks for task members
        Intent ask = new Intent();
        ask.putExtra("extra_scope", 3);
        ask.putExtra("extra_space_id", 1001);
        ask.putExtra("nav_title", "Members");
        ask.putExtra("model", ContactsSelectActivity.MODEL_MULTI_SELECT);
        Activity picker = Screens.open(ContactsSelectActivity.class, ask);
        Screens.waitFor(() -> Screens.texts(picker).contains("Head Office"));
        Screens.click(picker.findViewById(R.id.nlv_dept), "Head Office");
        Screens.waitFor(() -> Screens.texts(picker).contains("R&D"));
        Screens.click(picker.findViewById(R.id.nlv_dept), "R&D");
        Screens.waitFor(() -> Screens.texts(picker).contains("Carol Zhang"));
        com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView members = picker.findViewById(R.id.list);
        Screens.click(members.getRefreshableView(), "Carol Zhang");
        picker.findViewById(R.id.select_ok).performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("3003", result.getStringExtra("data"));
        UserData chosen = UserData.newInstance(result.getStringArrayListExtra("data2").get(0));
        assertEquals("Carol Zhang", chosen.getName());
    }

    @Test
    public void phoneContactsAreListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        ContentResolver book = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(book.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        for (String[] data : new String[][] {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Bobby"},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800000002"}}) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            row.put(ContactsContract.Data.MIMETYPE, data[0]);
            row.put(ContactsContract.Data.DATA1, data[1]);
            row.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            book.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);   // the user allowed reading contacts
        Intent ask = new Intent();
        ask.putExtra("model", ContactsSelectActivity.MODEL_PHONE_CONTACT);
        Activity picker = Screens.open(ContactsSelectActivity.class, ask);
        Screens.waitFor(() -> Screens.texts(picker).contains("Bobby"));
        assertTrue(Screens.texts(picker).toString(), Screens.texts(picker).contains("Bobby"));
    }

    @Test
    public void aDepartmentOverTheLimitIsNotPicked() throws Exception {
        Screens.signIn("alice", "alice123");
        Intent ask = new Intent();
        ask.putExtra("extra_scope", 3);
        ask.putExtra("extra_space_id", 1001);
        ask.putExtra("model", ContactsSelectActivity.MODEL_MULTI_SELECT);
        ask.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        ask.putExtra(ContactsSelectActivity.EXTRA_MAX_NUM, 1);
        Activity picker = Screens.open(ContactsSelectActivity.class, ask);
        Screens.waitFor(() -> Screens.texts(picker).contains("Head Office"));
        Screens.click(picker.findViewById(R.id.nlv_dept), "Head Office");
        Screens.waitFor(() -> Screens.texts(picker).contains("R&D"));
        ListView depts = Screens.listShowing(picker, "R&D");
        // R&D has two members, over the limit of one
        Screens.tap(depts.getChildAt(Screens.rowShowing(depts, "R&D") - depts.getFirstVisiblePosition()).findViewById(R.id.select_btn_1));
        assertEquals(picker.getString(R.string.contacts_dept_beyond_num), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExternalContactCanBeUnpicked() {
        ContactsSelectDatas picks = new ContactsSelectDatas();
        UserData dan = UserData.newInstance("-5", "Dan Wu", "", "dan@partner.example", "13900000005", null, null, null, null, null);
        picks.addSelectData(dan);   // an external contact tapped in the picker
        picks.removeSelectData(dan);   // and tapped again
        assertFalse(picks.isItemSelect("dan@partner.example"));
    }
}
