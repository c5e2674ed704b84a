/*
 * Shows the personal and public group lists as two pages of a TabHorizontalScrollView whose tab
 * strip is hidden. onCreateView inflates the layout and asks InGroupsPresenter for the tabs. The
 * presenter calls back setTypeList, which gives them to the scroll view with a factory that builds
 * each page through the presenter, passing mSpaceId. Page changes go to the optional
 * TabSelectListener, and EventBus NavTabClickEvent messages switch pages, with registration in
 * onCreateView and unregistration in onDestroy.
 */
package com.selrivo.youpu.contacts.mygroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.galnovex.chaoke.base.esn.events.NavTabClickEvent;
import com.galnovex.chaoke.base.esn.events.NavTabSelectEvent;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 个人群组、公开群组 tab 界面
 */
public class ContactsInGroupTabFragment extends BaseContactsSelectFragment {
    private TabHorizontalScrollView mTabHorizontalScrollView;
    private View mRootView;
    private TabSelectListener mTabSelectListener;
    private InGroupsPresenter mPresenter;
    /**
     * Read only when a page fragment is created, so setmSpaceId must run before the scroll view
     * builds a page for the value to reach that page.
     */
    private int mSpaceId;

    public void setmSpaceId(int mSpaceId) {
        this.mSpaceId = mSpaceId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the current page index is posted with fragment flag 1001, so
        // NavTabSelectEvent subscribers learn which page is visible.
        NavTabSelectEvent navTabSelectEvent = new NavTabSelectEvent(mTabHorizontalScrollView.getCurrentItem(), true);
        navTabSelectEvent.setFragmentFlag(1001);
        EventBus.getDefault().post(navTabSelectEvent);
    }

    public void onEventMainThread(NavTabClickEvent event) {
        // Only indices 0 and 1 are accepted, matching the two tabs loadTypeList creates; other
        // positions are ignored.
        if (event.getPostion() >= 0 && event.getPostion() < 2) {
            mTabHorizontalScrollView.setCurrentItem(event.getPostion());
        }
    }


    @SuppressLint("ValidFragment")
    public ContactsInGroupTabFragment(TabSelectListener tabSelectListener) {
        // The factory parses the tab's id string with 0 as the fallback, and
        // InGroupsPresenter.initFragment maps 0 to its default public-group page. setTypeList uses
        // mTabHorizontalScrollView, so it must only fire after onCreateView assigns it.
        mPresenter = new InGroupsPresenter(new InGroupsContract.View2() {
            @Override
            public void setTypeList(List<ItabData> typeData) {
                mTabHorizontalScrollView.initTab(typeData, getFragmentManager(), new TabCallBack() {
                    @Override
                    public Fragment initFragment(int position, String muId) {
                        return mPresenter.initFragment(StringUtil.parseInt(muId, 0), mSpaceId);
                    }
                });
            }
        });
        this.mTabSelectListener = tabSelectListener;
    }

    /**
     * Without a listener, page selections are not reported to anyone.
     */
    public ContactsInGroupTabFragment() {
        mPresenter = new InGroupsPresenter(new InGroupsContract.View2() {
            @Override
            public void setTypeList(List<ItabData> typeData) {
                mTabHorizontalScrollView.initTab(typeData, getFragmentManager(), new TabCallBack() {
                    @Override
                    public Fragment initFragment(int position, String muId) {
                        return mPresenter.initFragment(StringUtil.parseInt(muId, 0), mSpaceId);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Returning the cached view keeps the tabs loaded once and keeps the EventBus registration
        // at one per instance when the view is requested again.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.my_group_tab_fragment, null);
        mTabHorizontalScrollView = (TabHorizontalScrollView) mRootView.findViewById(R.id.tab_listView);
        mTabHorizontalScrollView.showFullLength(true);
        mTabHorizontalScrollView.hideTab();
        // Must follow the findViewById above, because the presenter calls setTypeList
        // synchronously and that call uses the scroll view.
        mPresenter.loadTypeList();
        mTabHorizontalScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (mTabSelectListener != null) {
                    mTabSelectListener.onSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        EventBus.getDefault().register(this);
        return mRootView;
    }

    /**
     * Forwarded to the presenter, which hands it only to page fragments created afterwards.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        if (mPresenter != null) {
            mPresenter.setSelectDatas(selectDatas);
        }
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // The scroll view is destroyed only while the activity exists and is not finishing.
        if (activity != null && !activity.isFinishing() && mTabHorizontalScrollView != null) {
            mTabHorizontalScrollView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public interface TabSelectListener {
        void onSelected(int type);
    }
}
