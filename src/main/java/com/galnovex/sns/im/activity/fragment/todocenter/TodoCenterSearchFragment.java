package com.galnovex.sns.im.activity.fragment.todocenter;

import android.content.Context;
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

public class TodoCenterSearchFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabCallBack {

    private TabHorizontalScrollView tabListView;
    /**
     * Tab models in display order; pager position n maps to sortList.get(n), which both
     * initFragment and onPageSelected rely on.
     */
    private final List<TabData> sortList = new ArrayList<>();

    private int mCurrentPosition;

    private String mSearchKey;

    /**
     * The id is stored in the arguments under "CHAT_GROUP", the same key getChatGroupId reads
     * back.
     */
    public static TodoCenterSearchFragment newInstance(String chatGroupId) {
        TodoCenterSearchFragment fragment = new TodoCenterSearchFragment();
        Bundle args = new Bundle();
        args.putString("CHAT_GROUP", chatGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_home_search;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        tabListView = rootView.findViewById(R.id.tab_listView);
        tabListView.setOnPageChangeListener(this);
        initTab();
    }

    private void initTab() {
        Context context = ESNBaseApplication.getContext();
        // Strings come from the application context. The second argument is the tab's index as
        // text: "0" here and "1" for the next tab.
        TabData unprocessed = new TabData(context.getString(R.string.unprocessed), String.valueOf(0), context.getString(R.string.im_other), context.getString(R.string.unprocessed), 3);

        TabData approveFinish = new TabData(context.getString(R.string.approve_todo), String.valueOf(1), context.getString(R.string.im_other), context.getString(R.string.approve_todo), 3);

        sortList.add(0, unprocessed);
        sortList.add(1, approveFinish);

        List<ItabData> mTabDatas = new ArrayList<>();
        mTabDatas.addAll(sortList);

        // This fragment is passed as the TabCallBack, whose initFragment builds each page, along
        // with the activity's fragment manager.
        tabListView.initTab(mTabDatas, getActivity().getSupportFragmentManager(), this);
        //默认选中第一个
        tabListView.setCurrentItem(0);
    }

    @Override
    public Fragment initFragment(int position, String title) {
        // The page is built from the tab's type name and whatever search key is held at that
        // moment; the last argument is 1 only for the second tab. Keys set later reach existing
        // pages only through refreshData.
        return TodoCenterFragment.newInstance(sortList.get(position).getTypeName(), null, mSearchKey, position == 1 ? 1 : 0);
    }

    public String getChatGroupId() {
        return getArguments().getString("CHAT_GROUP");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            mCurrentPosition = position;
            if (sortList != null) {
                // Every flag is cleared before the chosen one is set, so exactly one tab is marked
                // selected.
                for (TabData mTabListBean : sortList) {
                    mTabListBean.setSelected(false);
                }
                sortList.get(position).setSelected(true);
            }
            TodoCenterFragment fragment = (TodoCenterFragment) tabListView.getItem(position);
            if (fragment != null) {
                fragment.onHiddenChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void refreshData() {
        // Before initView has run there is no tab view, so the refresh does nothing.
        if (tabListView == null) {
            return;
        }
        List<Fragment> fragments = tabListView.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int j = 0; j < fragments.size(); j++) {
                Fragment mFragment = fragments.get(j);
                // Pages of other types are skipped. Each matching page gets the current key before
                // updateTodoData, so it reloads using that key.
                if (mFragment != null && mFragment instanceof TodoCenterFragment) {
                    TodoCenterFragment appHomeBoardsFragment = (TodoCenterFragment) mFragment;
                    appHomeBoardsFragment.setSearchKey(getSearchKey());
                    appHomeBoardsFragment.updateTodoData();
                }
            }
        }
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public String getSearchKey() {
        return mSearchKey;
    }
}
