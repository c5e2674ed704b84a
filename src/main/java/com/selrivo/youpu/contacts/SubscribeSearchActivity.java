/*
 * Hosts a single SubscribeFragment whose mode comes from the type extra, defaulting to the normal
 * mode, and titles the bar as a search or a list to match. The static starters set that extra.
 * Results from screens the fragment opens arrive here and are passed straight to the fragment so
 * it can reload.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 公共号搜索搜索界面
 *
 */
public class SubscribeSearchActivity extends MFragmentActivity2 {

    private SubscribeFragment fragment;

    /**
     * Intent extra key shared by the starters and init.
     */
    private static final String TYPE = "type";
    private int subscribeType;
    private NavBar mNavBar;

    @Override
    protected void init(Bundle savedInstanceState) {
            setContentView(R.layout.activity_subscribe);
        subscribeType = getIntent().getIntExtra(TYPE, SubscribeFragment.TYPE_NOMAL);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        if (subscribeType == SubscribeFragment.TYPE_SEARCH) {
            mNavBar.setTitle(R.string.contacts_subscribe_search);
        } else {
            mNavBar.setTitle(R.string.contacts_subscribe_list);
        }
        mNavBar.setDividerVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // The mode must be set before the transaction commits, since the fragment reads it when
        // building its view.
        fragment = new SubscribeFragment();
        fragment.setSubscribeType(subscribeType);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Starts the managing mode without waiting for a result; a null context does nothing.
     */
    public static void startOperateActivity(Context act) {
        if (act == null) {
            return;
        }
        Intent openIntent = new Intent();
        openIntent.setClass(act, SubscribeSearchActivity.class);
        openIntent.putExtra(TYPE, SubscribeFragment.TYPE_OPERATE);
        act.startActivity(openIntent);
    }

    public static void startSearchActivity(Activity act, int requestCode) {
        Intent openIntent = new Intent();
        openIntent.setClass(act, SubscribeSearchActivity.class);
        openIntent.putExtra(TYPE, SubscribeFragment.TYPE_SEARCH);
        act.startActivityForResult(openIntent, requestCode);
    }

    public static void startOperateActivity(Activity act, int requestCode) {
        Intent openIntent = new Intent();
        openIntent.setClass(act, SubscribeSearchActivity.class);
        openIntent.putExtra(TYPE, SubscribeFragment.TYPE_OPERATE);
        act.startActivityForResult(openIntent, requestCode);
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing, as the search field may still hold focus.
        Util.hideInputMethod(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment opens chat and info screens through this activity, so their results land
        // here and must be forwarded for the fragment to reload by request code.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
