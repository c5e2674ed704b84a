/*
 * Lists app notifications for one chat group in a single AppHomeFragment, with a segmented control
 * switching between unread (read status 0) and read (status 2). The fragment is created on the
 * first selection and afterwards reused by pushing it a new status and refreshing it. mReadStatus
 * starts at -1, so the selectUnread call at the end of init always goes through. The topbar title
 * depends on the chat group id, and the usual titles are hidden in favour of the tabs.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.view.SegmentTabLayout;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.appnotify.AppHomeFragment;
import com.galnovex.sns.im.ui.component.topbar.ESNPubaccountNotifyRightBtn;

public class AppNotifyActivity extends SimpleTopbarActivity {

    private SegmentTabLayout mSegmentTabLayout;

    private AppHomeFragment mAppHomeFragment;

    public static final String APP_NAME = "app_name";
    public static final String SELECT_POSITION = "select_position";
    public static final String READ_STATUS = "read_status";
    public static final String CHAT_GROUP_ID = "CHAT_GROUP";
    private static final String TAG = "AppNotifyActivity";

    private Class<?>[] rightFuncs = new Class[]{ESNPubaccountNotifyRightBtn.class};

    /**
     * -1 until a tab is first selected; afterwards 0 for unread or 2 for read, matching the value
     * passed to AppHomeFragment.
     */
    private int mReadStatus = -1;

    /**
     * Launch helper; any exception from startActivity is logged rather than thrown to the caller.
     */
    public static void start(Context context, String chatGroupId) {
        Intent i = new Intent(context, AppNotifyActivity.class);
        i.putExtra(CHAT_GROUP_ID, chatGroupId);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }
    }

    /**
     * Finishing directly skips the default back handling, which would first pop the transaction
     * showFragment added to the back stack and leave the container empty.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_notify);

        mSegmentTabLayout = (SegmentTabLayout)findViewById(R.id.segment_tab_layout);
        mSegmentTabLayout.setTabData(new String[] { getResources().getString(R.string.unread_notify), getResources().getString(R.string.readed_notify) });
        // Tab 0 is highlighted to match the unread list that init loads with selectUnread.
        mSegmentTabLayout.setCurrentTab(0);
        mSegmentTabLayout.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(position == 0){
                    selectUnread();
                }else{
                    selectReaded();
                }
            }
        });

        // Hides the inherited title views so the segment control stands in for them.
        switchToTabStyle();

        selectUnread();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public String getChatGroupId() {
        return getIntent().getStringExtra(CHAT_GROUP_ID);
    }

    @Override
    protected Object getTopbarTitle() {
        // The chat group id "notify_alarm" gets the alarm title; every other id, including null,
        // gets the app notice title.
        if (TextUtils.equals(getChatGroupId(), "notify_alarm")) {
            return getString(R.string.title_alarm_notice);
        } else {
            return getString(R.string.title_app_notice);
        }
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return rightFuncs;
    }

    private void selectUnread(){
        // Selecting the tab that is already active returns early, so no redundant refresh is made.
        if(mReadStatus == 0){
            return;
        }

        mReadStatus = 0;
        // The first call builds the fragment with the status as an argument; later calls update
        // the existing instance instead of replacing it.
        if(mAppHomeFragment == null){
            mAppHomeFragment = AppHomeFragment.newInstance(getChatGroupId(), mReadStatus);
            showFragment(mAppHomeFragment);
        }else{
            mAppHomeFragment.setReadStatus(mReadStatus);
            mAppHomeFragment.refreshData();
        }
    }

    private void selectReaded(){
        if(mReadStatus == 2){
            return;
        }

        // Same flow as selectUnread, using status 2 for already read notifications.
        mReadStatus = 2;
        if(mAppHomeFragment == null){
            mAppHomeFragment = AppHomeFragment.newInstance(getChatGroupId(), mReadStatus);
            showFragment(mAppHomeFragment);
        }else{
            mAppHomeFragment.setReadStatus(mReadStatus);
            mAppHomeFragment.refreshData();
        }
    }

    /**
     * change to tab style
     */
    private void switchToTabStyle() {


        viewTitle.setVisibility(View.GONE);
        subViewTitle.setVisibility(View.GONE);
    }

}
