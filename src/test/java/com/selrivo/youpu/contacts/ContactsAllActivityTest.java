package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.contacts.biz.ContactsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The contacts tab: the signed-in user's company and department head the tab; the company opens its departments. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsAllActivityTest {

    @Test
    public void companyOpensItsDepartments() throws Exception {
        Screens.signIn("alice", "alice123");
        ContactsManager.getInstance().requestMyFirstQz(); // as MainActivity does after login
        SignedIn.waitFor(() -> ContactsManager.getInstance().getFirstQzInfo() != null);

        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        List<String> texts = Screens.texts(tab);
        assertTrue(texts.toString(), texts.contains("Galnovex Demo Co."));
        assertTrue(texts.toString(), texts.contains("R&D"));

        ExpandableListView space = tab.findViewById(R.id.elv_space);
        space.performItemClick(space.getChildAt(0), 0, 0);
        Activity org = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(org).contains("Head Office"));

        ListView depts = org.findViewById(R.id.nlv_dept);
        depts.performItemClick(depts.getChildAt(1), 1, 0); // below the list's header
        Activity headOffice = Screens.follow(org);
        Screens.waitFor(() -> Screens.texts(headOffice).contains("Sales"));
        texts = Screens.texts(headOffice);
        assertTrue(texts.toString(), texts.contains("R&D"));
        assertTrue(texts.toString(), texts.contains("Sales"));
    }
}
