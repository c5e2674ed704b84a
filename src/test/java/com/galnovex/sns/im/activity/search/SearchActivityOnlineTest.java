package com.galnovex.sns.im.activity.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.entity.SearchValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online search: a word of a public account's name finds it on the union search service; its row opens the account's page. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SearchActivityOnlineTest {

    @Test
    public void wordOfAnAccountsNameFindsItOnline() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra(SearchActivity.REMOTE_SEARCH, true);
        intent.putExtra(SearchActivity.SEARCH_TYPE, SearchTypeEnum.ON_LINE_SEARCH.ordinal());
        intent.putExtra(SearchActivity.SEARCH_KEY, "help");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        ImSignedIn.waitFor(() -> find(root, "IT Helpdesk") != null);

        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("IT Helpdesk") && texts.contains("Ask IT for help"));
        assertTrue(texts.toString(), !texts.contains("Company News"));
        View row = find(root, "IT Helpdesk");
        while (!row.performClick()) {
            row = (View) row.getParent();
        }
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PubAccountInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("appaccount_1001_5002", opened.getStringExtra(PubAccountInfoActivity.PUB_ACCOUNT_ID));
    }

    @Test
    public void threeLineRowShowsEachLineInItsOwnView() {
        SearchValue value = new SearchValue("", SearchResultTypeEnum.THREE_LINE);
        value.setFirstLine("Leave request");
        value.setSecondLine("Alice Wang");
        value.setThirdLine("2 days, approved");
        value.setShowIcon(false);
        View row = SearchItemManager.getView(RuntimeEnvironment.getApplication(), SearchResultTypeEnum.THREE_LINE, null);
        SearchItemManager.loadData(0, value, row, 1, RuntimeEnvironment.getApplication(), null, false, "leave");

        assertEquals("Alice Wang", ((TextView) row.findViewById(R.id.second_line_text)).getText().toString());
        assertEquals("2 days, approved", ((TextView) row.findViewById(R.id.third_line_text)).getText().toString());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
