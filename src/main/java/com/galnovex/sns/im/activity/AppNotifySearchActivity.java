/*
 * Runs a search screen for app notifications in one chat group, with a SearchView above and a
 * results fragment below. The group id travels in the launching intent and is read back whenever a
 * fragment is built. Each query, whether typed or submitted, is pushed into the fragment, which is
 * then asked to reload.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.appnotify.AppHomeSearchFragment;
import com.galnovex.sns.im.base.BaseActivity;

public class AppNotifySearchActivity extends BaseActivity {

    /**
     * Intent extra key that start writes the group id under and getChatGroupId reads it from.
     */
    public static final String CHAT_GROUP_ID = "CHAT_GROUP";

    private static final String TAG = "AppNotifySearchActivity";
    private SearchView mSearchView;
    private AppHomeSearchFragment mAppHomeFragment;

    /**
     * A failed launch is only logged, so the caller gets no sign that the screen did not open.
     */
    public static void start(Context context, String chatGroupId){
        Intent intent = new Intent(context, AppNotifySearchActivity.class);
        intent.putExtra(CHAT_GROUP_ID,chatGroupId);
        try {
            context.startActivity(intent);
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
        mSearchView = findViewById(R.id.search_view);
        // The fragment exists before the listener is attached, so search normally takes its
        // refresh branch.
        mAppHomeFragment = AppHomeSearchFragment.newInstance(getChatGroupId());
        showFragment(mAppHomeFragment);
        initSearch();
    }

    private void initSearch() {
        mSearchView.setSearchListener(new SearchView.EmptySearchListener() {

            @Override
            public void onEditSearched(String s) {
                // Submitted text is trimmed, but afterTextChanged passes text as typed, and null
                // reaches search unchanged.
                if (s != null) {
                    s = s.trim();
                }

                search(s);
                Util.hideInputMethod(AppNotifySearchActivity.this);
            }

            @Override
            public void afterTextChanged(String s) {
                search(s);
            }

            @Override
            public void btnCancelSearchClicked() {
                onBackPressed();
            }
        });

        // Focuses the field and opens the keyboard so typing can start right away.
        mSearchView.getEditText().requestFocus();
        InputMethodUtil.openInputMethod(mSearchView.getEditText());
    }

    private void search(String key) {
        // Runs only when no fragment exists: a null or empty key creates nothing, and any other
        // key builds a fragment with the key preset so it loads filtered.
        if (mAppHomeFragment == null) {
            if (TextUtils.isEmpty(key)){
                return;
            }

            mAppHomeFragment = AppHomeSearchFragment.newInstance(getChatGroupId());
            mAppHomeFragment.setSearchKey(key);
            showFragment(mAppHomeFragment);
        } else {
            mAppHomeFragment.setSearchKey(key);
            mAppHomeFragment.refreshData();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Swaps out whatever the container holds and tags it with the class's simple name, for
        // example "AppHomeSearchFragment".
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    public String getChatGroupId(){
        // Null if the activity was started without the extra.
        return getIntent().getStringExtra(CHAT_GROUP_ID);
    }
}
