/*
 * Shows one topic by hosting TopicFeedFragment under a NavBar. The static starters all pack the
 * same extras: topic_id as a string, topic_name, show_header set to true, and is_subject. They
 * differ only in optional extras (from and a license app id) and in whether a result is requested.
 * init passes the whole extras bundle to the fragment as its arguments. The activity listens for
 * DeleteEvent on EventBus from init until onDestroy, and finishes with result code 2 on deletion
 * or with RESULT_OK and the fragment's result intent on back.
 */
package com.selrivo.youpu.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.events.DeleteEvent;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

public class TopicDetailActivity extends MFragmentActivity2 implements INavBar {

    private TopicFeedFragment feedFragment;
    private NavBar navBar;

    public static void startTopicDetail(Context context, int topicId, String topicName, boolean isSubjectType) {
        Intent i = new Intent(context, TopicDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("topic_id", String.valueOf(topicId));
        b.putString("topic_name", topicName);
        b.putBoolean("show_header", true);
        b.putBoolean("is_subject", isSubjectType);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * context is cast to Activity, so callers must pass an Activity or a ClassCastException is
     * thrown; topicId is stored as its decimal string, so 42 becomes "42".
     */
    public static void startTopicDetailForResult(Context context, int topicId, String topicName, boolean isSubjectType, int requestCode) {
        Intent i = new Intent(context, TopicDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("topic_id", String.valueOf(topicId));
        b.putString("topic_name", topicName);
        b.putBoolean("show_header", true);
        b.putBoolean("is_subject", isSubjectType);
        i.putExtras(b);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    /**
     * need validate diwork license
     *
     * @param needValidateDiworkLicense true to pass licenseValidateAppId for license validation
     */
    public static void startTopicDetailForResultWithLicense(Context context, int topicId, String topicName, boolean isSubjectType, int requestCode, boolean needValidateDiworkLicense, String licenseValidateAppId) {
        Intent i = new Intent(context, TopicDetailActivity.class);
        // The app id extra is added only when the flag is true; otherwise the extra is absent from
        // the intent.
        if (needValidateDiworkLicense) {
            i.putExtra("diwork_license_validate_appid", licenseValidateAppId);
        }
        Bundle b = new Bundle();
        b.putString("topic_id", String.valueOf(topicId));
        b.putString("topic_name", topicName);
        b.putBoolean("show_header", true);
        b.putBoolean("is_subject", isSubjectType);
        i.putExtras(b);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    public static void startTopicDetailForResultFrom(Context context, int topicId, String topicName, boolean isSubjectType, int from, int requestCode) {
        Intent i = new Intent(context, TopicDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("topic_id", String.valueOf(topicId));
        b.putString("topic_name", topicName);
        b.putBoolean("show_header", true);
        b.putBoolean("is_subject", isSubjectType);
        // from is read again in onEventMainThread to decide whether a deletion sets result code 2.
        b.putInt("from", from);
        i.putExtras(b);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_detail);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        // Extras are required here because getExtras() is dereferenced directly; an empty name
        // leaves the NavBar title untouched.
        String topicName = getIntent().getExtras().getString("topic_name");
        if (!TextUtils.isEmpty(topicName)) {
            navBar.setTitle(topicName);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        feedFragment = new TopicFeedFragment();
        // The fragment receives the same extras bundle, including topic_id, show_header and
        // is_subject.
        feedFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, feedFragment);
        fragmentTransaction.commit();
        // Registered after the fragment is committed; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateNavTitle(String topicName) {
    }

    public void onEventMainThread(DeleteEvent deleteEvent) {
        // A missing from counts as 2, so starters that never set it report result code 2 before
        // finishing, while any other from value finishes without setting a result here.
        if (getIntent().getExtras().getInt("from", 2) == 2) {
            setResult(2);
        }
        finish();
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // When the fragment is not attached, an empty intent is sent instead, so back always
        // reports RESULT_OK.
        if (feedFragment != null && feedFragment.isAdded()) {
            result = feedFragment.buildResultIntent();
        }
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }
}
