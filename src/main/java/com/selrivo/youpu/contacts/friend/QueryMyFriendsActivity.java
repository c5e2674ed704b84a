/*
 * Hosts one of two add-friend screens, chosen by the ADD_FRIEND_TYPE extra: search by phone or
 * email, or import from the phone's contacts. startContact and startMobile build the launching
 * intent, and init picks the matching title and fragment. The INavBar methods expose the nav bar
 * and its title to other code. Item clicks on FriendData rows that reach this activity open that
 * member's profile.
 */
package com.selrivo.youpu.contacts.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.contacts.AddContactFriendFragment;
import com.selrivo.youpu.contacts.AddMobileFriendFragment;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 通过电话、邮件搜索或手机通讯录添加好友
 */
public class QueryMyFriendsActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, INavBar {
    /**
     * Intent extra key; its value is TYPE_ADD_CONTACT_FRIEND or TYPE_ADD_MOBILE_FRIEND.
     */
    public final static String ADD_FRIEND_TYPE = "add_friend_type";
    private NavBar navBar;
    public static final int TYPE_ADD_CONTACT_FRIEND = 0;
    public static final int TYPE_ADD_MOBILE_FRIEND = 1;

    public static void startContact(Context context) {
        Intent intent = new Intent(context, QueryMyFriendsActivity.class);
        intent.putExtra(ADD_FRIEND_TYPE, TYPE_ADD_CONTACT_FRIEND);
        context.startActivity(intent);
    }

    public static void startMobile(Context context) {
        Intent intent = new Intent(context, QueryMyFriendsActivity.class);
        intent.putExtra(ADD_FRIEND_TYPE, TYPE_ADD_MOBILE_FRIEND);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts_mobile);
        // Must run before setOnClickListener below, which reads the listener field.
        initClickListener();

        navBar = findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.GONE);
        navBar.setOnClickListener(mAntiFastClickListener);
        Fragment fragment;
        // Only the value 0 selects the phone/email search; any other value, such as 1, selects the
        // contacts import. When the extras bundle is present but lacks the key, getInt returns 0,
        // which picks the search.
        if (getIntent().getExtras().getInt(ADD_FRIEND_TYPE) == TYPE_ADD_CONTACT_FRIEND) {
            //通过电话 邮件 搜索添加好友
            navBar.setTitle(getString(R.string.search_by_phone_or_email));
            fragment = new AddContactFriendFragment();
        } else {
            //通过手机通讯录添加好友
            navBar.setTitle(getString(R.string.contacts_mobile));
            fragment = new AddMobileFriendFragment();
        }
        replaceFragment(fragment, false, null);

    }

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

    private AntiFastClickListener mAntiFastClickListener;

    /**
     * Its only caller, init, passes false, so the chosen fragment fills the container without a
     * back stack entry.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contacts_select_fragment, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * Both INavBar methods use the navBar field assigned in init, so they work only after init has
     * run.
     */
    @Override
    public void updateNavTitle(String title) {
        navBar.setTitle(title);
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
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
