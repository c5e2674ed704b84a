package com.galnovex.sns.im.activity.fragment.appnotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.TabData;

import java.util.ArrayList;
import java.util.List;

public class AppHomeSearchFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, TabCallBack {

    private final List<TabData> sortList = new ArrayList<>();


    private TabHorizontalScrollView tabListView;
    private int mCurrentPosition;
    private String mSearchKey;

    public static AppHomeSearchFragment newInstance(String chatGroupId) {
        AppHomeSearchFragment fragment = new AppHomeSearchFragment();

        Bundle bundle = new Bundle();
        bundle.putString("CHAT_GROUP", chatGroupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_home_search;
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        tabListView = (TabHorizontalScrollView) contentView
                .findViewById(R.id.tab_listView);
        tabListView.setOnPageChangeListener(this);
        initTab();
    }

    private void initTab() {
        TabData unReadData =
                new TabData(
                        ESNBaseApplication.getContext().getString(
                                R.string.unread_notify), String.valueOf(0),
                        ESNBaseApplication.getContext().getString(
                                R.string.im_other),
                        ESNBaseApplication.getContext().getString(
                                R.string.unread_notify),
                        3);
        TabData readStatusData =
                new TabData(
                        ESNBaseApplication.getContext().getString(
                                R.string.readed_notify), String.valueOf(1),
                        ESNBaseApplication.getContext().getString(
                                R.string.im_other),
                        ESNBaseApplication.getContext().getString(
                                R.string.readed_notify),
                        3);
        sortList.add(0, unReadData);
        sortList.add(1, readStatusData);
        List<ItabData> itabs = new ArrayList<ItabData>();
        itabs.addAll(sortList);
        tabListView.initTab(itabs, getActivity().getSupportFragmentManager(), this);
        tabListView.setCurrentItem(0);
    }

    @Override
    public Fragment initFragment(int position, String title) {
        TabData data = sortList.get(position);
        AppNotifyFragment notifyFragment = AppNotifyFragment.newInstance(
                data.getDataType(), data.getTypeName(),
                data.getAppKeys(),getChatGroupId(),
                data.getName(), mSearchKey, position == 1 ? 1 : 0, data.getId());

        return notifyFragment;
    }

    public String getChatGroupId() {
        return getArguments().getString("CHAT_GROUP");
    }

    @Override
    public void onPageSelected(int arg0) {
        try {
            mCurrentPosition = arg0;
            if (sortList != null) {
                for (TabData data : sortList) {
                    data.setSelected(false);
                }
                sortList.get(arg0).setSelected(true);
            }
            Object obj = tabListView.getItem(arg0);
            if (obj != null) {
                AppNotifyFragment fragment = (AppNotifyFragment) obj;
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
        if(tabListView == null){
            return;
        }
        List<Fragment> list = tabListView.getFragments();
        if (list != null && list.size() > 0) {
            for (int index=0; index < list.size(); index++) {
                Fragment fragment = list.get(index);
                if (fragment != null && fragment instanceof AppNotifyFragment) {
                    AppNotifyFragment tempFragment = (AppNotifyFragment) fragment;
                    tempFragment.setSearchKey(getSearchKey());
                    tempFragment.setReadStatus( index == 1 ? 1 : 0);
                    tempFragment.refreshData();
                }
            }
        }
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
