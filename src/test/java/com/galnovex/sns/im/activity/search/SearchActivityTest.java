package com.galnovex.sns.im.activity.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The global search job: a word from a text bob sent finds it in alice's chat history. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void wordOfAReceivedTextFindsItsChat() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3002", "3001", "quarterly budget draft attached");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getRecentChat() != null && YYIMChatManager.getInstance().getRecentChat().size() > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra(SearchActivity.SEARCH_KEY, "budget");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup results = search.findViewById(R.id.search_result_container);
        // the search shows its results once every strategy has answered, or after 20 s
        ImSignedIn.waitFor(() -> texts(results).contains("quarterly budget draft attached"));
        ImSignedIn.waitFor(() -> texts(results).contains("quarterly budget draft attached"));
        assertTrue(texts(results).toString(), texts(results).contains("quarterly budget draft attached"));
        assertTrue(texts(results).toString(), texts(results).contains(search.getString(R.string.search_chat_text)));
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
