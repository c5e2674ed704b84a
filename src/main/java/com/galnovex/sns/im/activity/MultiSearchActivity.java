package com.galnovex.sns.im.activity;

import android.os.Bundle;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChatGroupSearchFragment;
import com.galnovex.sns.im.activity.fragment.MultiSearchFragment;
import com.galnovex.sns.im.activity.fragment.PubAccountSearchFragment;

/**
 * 群组 / 公众号搜索页面，SEARCH_INTENT 为 2 时搜公众号，否则搜群组
 */
public class MultiSearchActivity extends SimpleTopbarActivity {

    public static final String SEARCH_INTENT = "SEARCH_INTENT";
    public static final int SEARCH_CHAT_GROUP = 1;
    public static final int SEARCH_PUB_ACCOUNT = 2;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multi_search);
        MultiSearchFragment fragment = isPubAccountSearch() ? new PubAccountSearchFragment()
                : new ChatGroupSearchFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    private boolean isPubAccountSearch() {
        return getIntent().getIntExtra(SEARCH_INTENT, SEARCH_CHAT_GROUP) == SEARCH_PUB_ACCOUNT;
    }

    @Override
    protected Object getTopbarTitle() {
        return isPubAccountSearch() ? R.string.search_pubaccount_title : R.string.search_chatgroup_title;
    }
}
