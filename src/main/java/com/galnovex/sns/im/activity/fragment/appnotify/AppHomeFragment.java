/*
 * Hosts the horizontal tab strip of notification categories, with one AppNotifyFragment per tab.
 * The group id picks the presenter: the alert presenter for "notify_alarm", the app presenter
 * otherwise. initSortDate asks the presenter for the tab list on a worker thread and builds the
 * tabs on the main thread. sortList is shared state: initFragment reads it by position, and
 * onPageSelected and onDismiss rewrite it. The sort button opens an edit activity, whose result
 * goes through onActivityResult into onDismiss to rebuild the tabs. The read status is kept both
 * in a field and in the arguments, and refreshData pushes it to every child page.
 */
package com.galnovex.sns.im.activity.fragment.appnotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.appnotify.WarningNotificationTabEditActivity;
import com.galnovex.sns.im.activity.appnotify.WorkNotificationTabEditActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.appnotify.AppNotifyHomeContract;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.presenter.appnotify.AlertNotifyHomePresenter;
import com.galnovex.sns.im.presenter.appnotify.AppNotifyHomePresenter;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 工作通知/智能通知首页
 */

public class AppHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabCallBack, AppDragFragment.DismissListener {
    private static final int REQUEST_CODE_EDIT_TYPES = 0;
    /**
     * Must stay in the same order as the tabs shown, because initFragment reads it by the tab's
     * position.
     */
    private List<TabData> sortList = new ArrayList<>();
    private TabHorizontalScrollView tabListView;

    private int mCurrentPosition;
    private AppNotifyHomeContract.IPresenter presenter;
    /*1已读 ,0 未读   */
    private int mReadStatus;

    public static AppHomeFragment newInstance(String chatGroupId, int readStatus) {
        AppHomeFragment fragment = new AppHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHAT_GROUP", chatGroupId);
        fragment.setArguments(bundle);
        // Called after setArguments, so the status is written into the bundle as well as the
        // field.
        fragment.setReadStatus(readStatus);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_home;
    }


    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        tabListView = (TabHorizontalScrollView) contentView
                .findViewById(R.id.tab_listView);
        tabListView.showRightButton(R.drawable.topbar_right_func_sort,
                tabGragListener);
        tabListView.setOnPageChangeListener(this);

        /**
         * true 包含尾部空白, false 不包含尾部空白
         */
        tabListView.setIsSetLastItemPaddingRight(true);

        if (getActivity() != null) {
            int width = DensityUtils.dipTopx(getActivity(), 44.0F);
            // Leaves 44dp of space after the last tab, presumably for the right-hand sort button.
            tabListView.setLastItemPaddingRight(width);
        }

        if(TextUtils.equals("notify_alarm", getChatGroupId())){
            presenter = new AlertNotifyHomePresenter();
        }else {
            presenter = new AppNotifyHomePresenter();
        }

        // The presenter must be set before this call, because the background task uses it.
        initSortDate();
    }

    /**
     * If a tab named source already exists, typeName is added to its app keys and data is dropped.
     * Otherwise data is appended as a new tab. A tab with a null name would throw here.
     */
    private void addTabData(List<TabData> tabs, String source, String typeName, TabData data) {
        boolean has = false;
        for (int i = 0; i < tabs.size(); i++) {
            TabData item = tabs.get(i);
            if (item.getName().equals(source)) {
                item.getAppKeys().add(typeName);
                has = true;
                break;
            }
        }

        if (!has) {
            tabs.add(data);
        }
    }

    private void initSortDate() {

        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. A null result leaves the tabs unbuilt.
                sortList = presenter.getSelectedTabs(getContext(), getChatGroupId());
                if (sortList == null) {
                    return;
                }
                // Keeps the previously selected position when it still fits. For example, position
                // 5 with only 3 tabs falls back to 0.
                final int index = mCurrentPosition < sortList.size()? mCurrentPosition: 0;
                sortList.get(index).setSelected(true);

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        // By the time the posted task runs, the fragment may have been detached,
                        // so it returns without touching the views.
                        if(activity == null){
                            return;
                        }
                        List<ItabData> itabData = new ArrayList<>();
                        itabData.addAll(sortList);
                        // The ItabData list is a separate list from sortList with the same
                        // elements. initFragment builds each page from sortList at the same
                        // position.
                        tabListView.initTab(itabData, activity.getSupportFragmentManager(), AppHomeFragment.this);
                        tabListView.setCurrentItem(index);
                    }
                });
            }
        });

    }

    private AntiFastClickListener tabGragListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            showTabDragFragment();
        }
    };

    private void showTabDragFragment() {
        if(TextUtils.equals("notify_alarm", getChatGroupId())) {
            // The request code lets onActivityResult recognise this editor's result.
            WarningNotificationTabEditActivity.start(this, getChatGroupId(), REQUEST_CODE_EDIT_TYPES);
        }else {
            WorkNotificationTabEditActivity.start(this, getChatGroupId(), REQUEST_CODE_EDIT_TYPES);
        }
    }


    @Override
    public Fragment initFragment(int position, String title) {
        TabData data = sortList.get(position);
        // Each page gets its type, app keys, group, name, id and the current read status from the
        // TabData at that position.
        AppNotifyFragment notifyFragment = AppNotifyFragment.newInstance(
                data.getDataType(), data.getTypeName(),
                data.getAppKeys(),getChatGroupId(),
                data.getName(), null, getReadStatus(), data.getId());

        return notifyFragment;
    }

    public String getChatGroupId() {
        return getArguments().getString("CHAT_GROUP");
    }

    public int getReadStatus() {
        Bundle args = getArguments();
        // The argument value wins. The field is used when there are no arguments or the key is
        // absent.
        return args != null ? args.getInt("READ_STATUS", mReadStatus) : mReadStatus;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_EDIT_TYPES && resultCode == Activity.RESULT_OK) {
            boolean isDrag = data.getBooleanExtra("extra_is_drag", false);
            Serializable obj = data.getSerializableExtra("extra_tab_data");
            // A result without a tab list is ignored, even if the editor reports a drag.
            if (obj == null) {
                return;
            }
            // This local variable shadows the field. onDismiss is what replaces the field.
            List<TabData> sortList = (List<TabData>) obj;
            this.onDismiss(sortList, isDrag);
        }
    }

    @Override
    public void onDismiss(List<TabData> list, boolean isSelect) {

        // Only a reported change rebuilds the tabs. Otherwise the current list is kept.
        if (isSelect) {
            try {
                sortList = list;
                List<ItabData> itabs = new ArrayList<ItabData>();
                int dataIndex = 0;
                for (int i = 0; i < sortList.size(); i++) {
                    TabData tabData = sortList.get(i);
                    itabs.add(tabData);
                    // The last tab marked as selected becomes the current tab after the update. If
                    // none is marked, the first tab is used.
                    if (tabData.isSelected()) {
                        dataIndex = i;
                    }
                }

                tabListView.updateTab(itabs, dataIndex);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        try {
            mCurrentPosition = arg0;
            if (sortList != null) {
                // Clears every selection first, so at most the newly selected tab is marked. This
                // is the flag onDismiss reads back.
                for (TabData data : sortList) {
                    data.setSelected(false);
                }
                sortList.get(arg0).setSelected(true);
            }
            Object obj = tabListView.getItem(arg0);
            if (obj != null) {
                AppNotifyFragment fragment = (AppNotifyFragment) obj;
                // Tells the page it is now visible, so it can react as if it had just been shown.
                fragment.onHiddenChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void refreshData() {
        List<Fragment> list = tabListView.getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                // Non-AppNotifyFragment pages and null entries are skipped.
                if (fragment != null && fragment instanceof AppNotifyFragment) {
                    AppNotifyFragment tempFragment = (AppNotifyFragment) fragment;
                    // Pushes the current read status before refreshing, so each page reloads with
                    // the same filter.
                    tempFragment.setReadStatus(getReadStatus());
                    tempFragment.refreshData();
                }
            }
        }
    }

    public void setReadStatus(int readStatus) {
        this.mReadStatus = readStatus;
        Bundle args = getArguments();
        // Before arguments exist, only the field is updated, and getReadStatus falls back to it.
        if (args != null) {
            args.putInt("READ_STATUS", readStatus);
        }
    }
}
