/*
 * Shows the current user's friend list by hosting MyFriendsFragment in fragment_container, under a
 * nav bar whose left button closes the screen and whose right add button opens AddFriendActivity.
 * Item clicks that reach this activity open the tapped user's profile. A result with
 * REQUEST_CODE_NEW_FRIEND makes the hosted fragment reload its friends and its invite count.
 */
package com.selrivo.youpu.contacts.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class MyFriendsActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    private MyFriendsFragment mMyFriendsFragment;
    /**
     * Request code for NewFriendsActivity: MyFriendsFragment starts that screen with it, and
     * onActivityResult matches on it.
     */
    public static final int REQUEST_CODE_NEW_FRIEND= 1;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_friends);
        // Must run before the nav bar setup below, because setOnClickListener reads
        // mAntiFastClickListener and would otherwise get null.
        initClickListener();

        NavBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.address_title_my_friend);
        navBar.setRightMode(NavBar.RightMode.BUTTON);
        navBar.setRightDrawable3(R.drawable.icon_add);
        navBar.setDividerVisibility(View.GONE);
        navBar.setOnClickListener(mAntiFastClickListener);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        bundle.putBoolean("extra_show_search", true);
        // The instance is kept in mMyFriendsFragment so that onActivityResult can call refreshData
        // on it later.
        mMyFriendsFragment = new MyFriendsFragment();
        mMyFriendsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mMyFriendsFragment).commit();

    }

    private void initClickListener() {
        mAntiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_bt) {
                    finish();
                } else if (id == R.id.nav_right_bt3) {
                    // 加好友
                    Intent intent = new Intent(MyFriendsActivity.this, AddFriendActivity.class);
                    startActivity(intent);
                }
            }
        };
    }

    private AntiFastClickListener mAntiFastClickListener;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item that is not UserData, including null, is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof UserData) {
            UserData userData = (UserData) object;
            UserInfoActivity.startById(this, userData.getMuid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_NEW_FRIEND:
                // 是否有新的好友邀请
                mMyFriendsFragment.refreshData();
                break;
        }
    }
}
