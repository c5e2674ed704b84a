package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.todocenter.TodoCenterSearchFragment;
import com.galnovex.sns.im.base.BaseActivity;

/**
 * 待办搜索
 */
public class TodoCenterSearchActivity extends BaseActivity {
    private static final String TAG = "TodoSearchActivity";
    private SearchView mSearchView;
    private TodoCenterSearchFragment mAppHomeFragment;

    public static final String CHAT_GROUP_ID = "CHAT_GROUP";

    /**
     * Any exception from startActivity is logged instead of thrown. This intent carries no
     * CHAT_GROUP extra, so getChatGroupId returns null for screens opened this way.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, TodoCenterSearchActivity.class);
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_notify_search);
        mSearchView =  findViewById(R.id.search_view);

        // The fragment is built before any query and kept in mAppHomeFragment, so later searches
        // refresh it instead of replacing it.
        mAppHomeFragment = TodoCenterSearchFragment.newInstance(getChatGroupId());

        showFragment(mAppHomeFragment);

        initSearch();
    }

    private void initSearch() {
        mSearchView.setSearchListener(new SearchView.EmptySearchListener() {
            @Override
            public void onEditSearched(String key) {
                if (key != null) {
                    key = key.trim();
                }

                search(key);
                Util.hideInputMethod(TodoCenterSearchActivity.this);
            }

            @Override
            public void afterTextChanged(String key) {
                search(key);
            }

            @Override
            public void btnCancelSearchClicked() {
                onBackPressed();
            }
        });
        // Focuses the search field and opens the keyboard so typing can start immediately.
        mSearchView.getEditText().requestFocus();
        InputMethodUtil.openInputMethod(mSearchView.getEditText()); // 打开系统输入法
    }

    private void search(String key) {
        // init normally creates the fragment, so this branch is a fallback. It builds one only for
        // a non-empty key and ignores empty or null keys.
        if (mAppHomeFragment == null) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            mAppHomeFragment = TodoCenterSearchFragment.newInstance(getChatGroupId());

            mAppHomeFragment.setSearchKey(key);
            showFragment(mAppHomeFragment);
        } else {
            // An existing fragment receives every key, including empty ones, and reloads through
            // refreshData.
            mAppHomeFragment.setSearchKey(key);
            mAppHomeFragment.refreshData();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        // Each fragment shown is added to the back stack. onBackPressed still finishes the
        // activity directly instead of popping it.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    public String getChatGroupId() {
        return  getIntent().getStringExtra(CHAT_GROUP_ID);
    }
}
