/*
 * Hosts the follow-group management fragment, given mode 1, in the follow_ft container. The nav
 * bar goes back or opens FollowManagerActivity for a result, and any result that is not cancelled
 * makes the fragment reload its groups.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

/**
 * 关注分组管理页面
 */
public class FollowGroupManagerActivity extends MFragmentActivity2 {

    private final int REQUEST_CODE_CREATE = 0;
    ContactsGFollowFragment mFragment;
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.nav_left_bt) {
                onBackPressed();
            } else if (viewId == R.id.nav_right_bt) {
                Intent intent = new Intent(FollowGroupManagerActivity.this, FollowManagerActivity.class);
                // No mode extra is added, so FollowManagerActivity opens in its create-group mode.
                startActivityForResult(intent, REQUEST_CODE_CREATE);
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.contacts_follow_manager);
        findViewById(R.id.nav_bar).setOnClickListener(mAntiFastClickListener);
        // 添加分组管理fragment
        mFragment = new ContactsGFollowFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        mFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.follow_ft, mFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) return;
        // 重新拉取数据
        mFragment.requestFollows();
    }

}
