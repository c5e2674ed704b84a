/*
 * Shows the feed for one topic. The nav bar is recoloured and titled from the "topic_name" extra,
 * formatted through the topic_name string, and then a TopicFeedFragment is placed in
 * content_frame.
 */
package com.selrivo.youpu.app.topic;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class TopicFeedActivity extends MFragmentActivity2 {


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_feed);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setBackgroundColor(Util.getMColor(this.getResources(), R.color.nav_bg));
        navBar.setAllTextColor(Util.getMColor(this.getResources(), R.color.main_text_color));
        String topicName = getIntent().getExtras().getString("topic_name");
        navBar.setTitle(String.format(getString(R.string.topic_name), topicName));

        FragmentManager fm = getSupportFragmentManager();
        TopicFeedFragment feedFragment = new TopicFeedFragment();
        // The fragment gets the same extras as this activity, so everything it reads must arrive
        // in this intent. getExtras() must be non-null, which the title line already requires.
        feedFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, feedFragment);
        transaction.commit();
    }
}
