package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.selrivo.youpu.contacts.manager.SearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contact search: a keyword finds the matching colleagues, and is kept in the search history. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchActivityTest {

    @Test
    public void keywordFindsColleagues() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity search = Screens.open(ContactsSearchActivity.class, new Intent());

        EditText box = search.findViewById(R.id.et_search);
        box.setText("an"); // Alice Wang, Carol Zhang - not Bob Li
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView members = search.findViewById(R.id.lv_contacts);
        Screens.waitFor(() -> members.getCount() > 0);

        List<String> texts = Screens.texts(search);
        assertEquals(2, members.getCount());
        assertTrue(texts.toString(), texts.contains("Alice Wang"));
        assertTrue(texts.toString(), texts.contains("Carol Zhang"));
        assertFalse(texts.toString(), texts.contains("Bob Li"));
        assertTrue(SearchManager.getInstance().getHistorySearch().contains("an"));
    }

    @Test
    public void aKeywordWithACommaKeepsTheHistoryToFive() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity search = Screens.open(ContactsSearchActivity.class, new Intent());
        EditText box = search.findViewById(R.id.et_search);
        for (String key : new String[] {"an", "bo", "ca", "li", "wa", "Li,Wang", "al"}) {
            box.setText(key);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        List<String> history = SearchManager.getInstance().getHistorySearch();
        assertTrue(history.toString(), history.size() <= 5);
    }
}
