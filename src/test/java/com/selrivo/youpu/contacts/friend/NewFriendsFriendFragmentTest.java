package com.selrivo.youpu.contacts.friend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.DeviceContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New friends: a phone contact whose number is a member's is listed with the member's company and its add button. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewFriendsFriendFragmentTest {

    @Test
    public void aContactWhoIsAMemberIsListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // the first start's time (WelcomeActivity keeps it): the list reads the contacts added since
        com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil.saveLong(RuntimeEnvironment.getApplication(),
                com.galnovex.chaoke.base.esn.contants.ESNConstants.PrefsConfig.PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP, System.currentTimeMillis() - 1000);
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
        Activity requests = Screens.open(NewFriendsActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);   // the user allows it
        requests.onRequestPermissionsResult(21, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {0});
        Screens.waitFor(() -> Screens.texts(requests).contains("Bobby"));
        List<String> texts = Screens.texts(requests);
        assertTrue(texts.toString(), texts.containsAll(List.of("Bobby", "Galnovex Demo Co.", requests.getString(R.string.add))));
    }
}
