/*
 * Hosts either the current user's own page or another user's profile, chosen by comparing the
 * "user_id" extra with the signed-in user's id. Its own page puts MeFragment in
 * fragment_container_2 under a nav_bg bar. Another user's profile puts UserProfileFragment in
 * fragment_container under a transparent bar with white text. The bar is exposed through getNavBar
 * for INavBar callers.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class UserActivity extends MFragmentActivity2 implements INavBar {

    private NavBar navBar;
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            // Only the left nav button is handled; it acts as back.
            if (view.getId() == R.id.nav_left_bt) {
                UserActivity.this.onBackPressed();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.user);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        // Falls back to -1 when the extra is missing, which takes the profile branch unless the
        // signed-in id is also -1.
        int userId = getIntent().getIntExtra("user_id", -1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (userId == UserInfoManager.getInstance().getMuserId()) {
            navBar.setBackgroundColor(getResources().getColor(R.color.nav_bg));

            Fragment fragment = new MeFragment();
            // The two cases use different containers, fragment_container_2 here and
            // fragment_container below, so the layout must provide both.
            transaction.replace(R.id.fragment_container_2, fragment);
        } else {

            navBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Text turns white because the bar is transparent over the profile content.
            navBar.setAllTextColor(getResources().getColor(R.color.color_white));

            Fragment fragment = UserProfileFragment.newInstance(userId);
            transaction.replace(R.id.fragment_container, fragment);
        }
        transaction.commit();
    }


    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    @Override
    public void updateNavTitle(String title) {

    }
}
