/*
 * Hosts a FeedFragment under a NavBar. init inflates the layout, places the fragment in its
 * container and wires the bar, and onStart sets the bar's title. A click on the back button
 * finishes the activity, and every other click is passed on to the fragment.
 */
package com.selrivo.youpu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.feed.FeedFragment;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class FeedActivity extends MFragmentActivity2 implements View.OnClickListener, INavBar {

    private NavBar navBar;

    private FeedFragment feedFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        feedFragment = new FeedFragment();
        // Using replace rather than add removes any fragment already in the container.
        fragmentTransaction.replace(R.id.fragment, feedFragment);
        fragmentTransaction.commit();
        initNavBar();
        initExtras();
    }

    private void initNavBar() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        // The activity is the bar's click listener, and onClick tells the views apart by id.
        navBar.setOnClickListener(this);
    }

    private void initExtras() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        navBar.hideTitleIndicator();
        String title = getIntent().getStringExtra("title");
        // This runs on every start. An empty or absent "title" extra falls back to the activity
        // string, and a title set by updateNavTitle is overwritten when the activity starts again.
        navBar.setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.activity) : title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left_bt) {
            finish();
        } else {
            // Every id other than the back button goes to the fragment, which must handle or
            // ignore it.
            feedFragment.onClick(v);
        }
    }

    @Override
    public void updateNavTitle(String title) {
        navBar.setTitle(title);
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }
}
