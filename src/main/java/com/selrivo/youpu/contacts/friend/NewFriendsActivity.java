/*
 * Shows incoming friend requests by placing NewFriendsFriendFragment into
 * contacts_select_fragment, under a nav-bar back button that closes the screen. Item clicks on
 * FriendData rows that reach this activity open that member's profile by member ID.
 */
package com.selrivo.youpu.contacts.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.contacts.NewFriendsFriendFragment;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 好友申请列表
 */
public class NewFriendsActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_friends);
        // Must run before setOnClickListener below, which would otherwise receive a null listener.
        initClickListener();

        NavBar mNavBar = findViewById(R.id.nav_bar);
        mNavBar.setOnClickListener(mAntiFastClickListener);
        //显示申请好友
        replaceFragment(new NewFriendsFriendFragment(), false, null);
    }

    /**
     * Replaces whatever is in contacts_select_fragment. The change is recorded under tag, so that
     * Back undoes it, only when addToBackStack is true. init passes false, so Back leaves the
     * activity instead.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contacts_select_fragment, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    private AntiFastClickListener mAntiFastClickListener;


    private void initClickListener() {
        mAntiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_bt) {
                    finish();
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item that is not FriendData, including null, is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof FriendData) {
            FriendData userData = (FriendData) object;
            UserInfoActivity.startById(this, userData.getMemberID());
        }
    }
}
