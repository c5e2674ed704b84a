/*
 * Shows important messages as three tabs: @me, special attention and group tasks.
 * TabHorizontalScrollView builds each page by calling back initFragment with the tab's index.
 * Unread counts per tab come from GradeMessageManager and are shown as tab indicators. They are
 * loaded once on open and again whenever a broadcast matching the manager's refresh filter
 * arrives. The group task page is refreshed each time it becomes the selected page and each time
 * the activity's fragments resume.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabDataImpl;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.grade.GradeMessageAtMeFragment;
import com.galnovex.sns.im.activity.fragment.grade.GradeMessageGroupTaskFragment;
import com.galnovex.sns.im.activity.fragment.grade.GradeMessageSpecialFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.manager.GradeMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要消息
 */
public class GradeMessageActivity extends SimpleTopbarActivity implements TabCallBack {
    private TabHorizontalScrollView tabHorizontalScrollView;
    private List<ItabData> tabInfos;
    private MessageReceiver receiver;


    /**
     * These indices serve both as tab ids given to TabDataImpl and as keys in the indicator count
     * array, so all three places must stay in step.
     */
    private static final int AT_INDEX = 0;//@我的index
    private static final int VIP_INDEX = 1;//特别关注index
    private static final int GROUP_TASK_INDEX = 2;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GradeMessageActivity.class));
    }


    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.im_grade_message_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grade_message);
        tabHorizontalScrollView = (TabHorizontalScrollView) findViewById(R.id.tab_listView);
        tabHorizontalScrollView.showFullLength(true);
        tabInfos = new ArrayList<>();
        tabInfos.add(new TabDataImpl(getString(R.string.grade_title2), AT_INDEX));
        tabInfos.add(new TabDataImpl(getString(R.string.grade_title3), VIP_INDEX));
        tabInfos.add(new TabDataImpl(getString(R.string.group_task_tab_title), GROUP_TASK_INDEX));

        // Needs tabInfos filled first; this activity is passed as the TabCallBack whose
        // initFragment supplies the page for each index.
        tabHorizontalScrollView.initTab(tabInfos, getSupportFragmentManager(), this);

        tabHorizontalScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the group task page whenever it becomes the selected page.
                if (tabHorizontalScrollView.getCurrentFragment() instanceof GradeMessageGroupTaskFragment) {
                    ((GradeMessageGroupTaskFragment) tabHorizontalScrollView.getCurrentFragment()).refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadNewMsgData();
        receiver = new MessageReceiver();
        // Registered here and unregistered in onDestroy, so counts refresh only while the activity
        // exists.
        registerReceiver(receiver, GradeMessageManager.getInstance().getRefrashIntentFilter());
        // Records a view event for this screen through DataCollectionManager.
        DataCollectionManager.getInstance().batchCollectionData("-113", "view", "");
    }

    @Override
    public Fragment initFragment(int index, String tabTitle) {
        if (index == AT_INDEX) {
            return new GradeMessageAtMeFragment();
        } else if (index == VIP_INDEX) {
            return new GradeMessageSpecialFragment();
        } else if (index == GROUP_TASK_INDEX){
            return new GradeMessageGroupTaskFragment();
        }
        // An index outside the three known tabs gets no fragment.
        return null;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Also refreshes the group task page when the activity returns to the foreground while
        // that tab is current.
        if (tabHorizontalScrollView.getCurrentFragment() instanceof GradeMessageGroupTaskFragment) {
            ((GradeMessageGroupTaskFragment) tabHorizontalScrollView.getCurrentFragment()).refresh();
        }
    }

    private void loadNewMsgData() {
        GradeMessageManager.getInstance().loadData(new YYIMCallBack<Integer>() {

            @Override
            public void onSuccess(Integer newMsgCount) {
                // Counts are read from the manager's getters and keyed by tab index, for example 2
                // unread @ messages gives AT_INDEX -> 2.
                final SparseIntArray sparseIntArray = new SparseIntArray();
                sparseIntArray.put(AT_INDEX, GradeMessageManager.getInstance().getAtNewMsgCount());
                sparseIntArray.put(VIP_INDEX, GradeMessageManager.getInstance().getSpecialNewMsgCount());
                sparseIntArray.put(GROUP_TASK_INDEX, GradeMessageManager.getInstance().getGroupTaskNewMsgCount());
                // The indicators are views, so the update is posted to the main handler rather
                // than run on the callback's thread.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabHorizontalScrollView.setTabIndicatorStatusArray(sparseIntArray);
                    }
                });
            }

            // On error the indicators keep their previous counts.
            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running before init has created and registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the refresh filter reloads the counts; the intent contents
            // are not read.
            loadNewMsgData();
        }
    }
}
