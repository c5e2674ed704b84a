/*
 * Shows internal and normal groups as two pages of a TabHorizontalScrollView whose tab strip is
 * hidden. onCreateView builds the view and calls MyGroupTabPresenter.loadTypeList. Its setTypeList
 * callback gives the tabs to the scroll view with a factory that asks the presenter for each
 * page's fragment. Page selections go to the optional TabSelectListener, and NavTabClickEvent
 * messages from EventBus switch pages. Each resume posts the current page as a NavTabSelectEvent.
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
 * 我的群组 tab 界面
 */
public class MyGroupTabFragment extends BaseContactsSelectFragment {
    private TabHorizontalScrollView mTabHorizontalScrollView;
    private View mRootView;
    private TabSelectListener mTabSelectListener;
    private MyGroupTabPresenter mPresenter;


    public interface TabSelectListener {
        void onSelected(int type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the in-group tab fragment, no fragment flag is set on this event.
        NavTabSelectEvent navTabSelectEvent = new NavTabSelectEvent(mTabHorizontalScrollView.getCurrentItem(), true);
        EventBus.getDefault().post(navTabSelectEvent);
    }

    public void onEventMainThread(NavTabClickEvent event) {
        // Only positions 0 and 1, the two loaded tabs, are applied.
        if (event.getPostion() >= 0 && event.getPostion() < 2) {
            mTabHorizontalScrollView.setCurrentItem(event.getPostion());
        }
    }

    @SuppressLint("ValidFragment")
    public MyGroupTabFragment(TabSelectListener tabSelectListener) {
        // Tab id strings that fail to parse become 0, which the presenter treats like NORMAL. The
        // callback needs mTabHorizontalScrollView, which onCreateView assigns before loadTypeList
        // runs.
        mPresenter = new MyGroupTabPresenter(new MyGroupTabContract.View() {
            @Override
            public void setTypeList(List<ItabData> typeData) {
                mTabHorizontalScrollView.initTab(typeData, getFragmentManager(), new TabCallBack() {
                    @Override
                    public Fragment initFragment(int position, String muId) {
                        return mPresenter.initFragment(StringUtil.parseInt(muId, 0));
                    }
                });
            }
        });
        this.mTabSelectListener = tabSelectListener;
    }

    /**
     * With this constructor no TabSelectListener is set, so page changes are not forwarded.
     */
    public MyGroupTabFragment() {
        mPresenter = new MyGroupTabPresenter(new MyGroupTabContract.View() {
            @Override
            public void setTypeList(List<ItabData> typeData) {
                mTabHorizontalScrollView.initTab(typeData, getFragmentManager(), new TabCallBack() {
                    @Override
                    public Fragment initFragment(int i, String muId) {
                        return mPresenter.initFragment(StringUtil.parseInt(muId, 0));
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
        // A cached root view is returned as is, so tab loading and EventBus registration happen
        // once per instance.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.my_group_tab_fragment, null);
        mTabHorizontalScrollView = (TabHorizontalScrollView) mRootView.findViewById(R.id.tab_listView);
        mTabHorizontalScrollView.showFullLength(true);
        mTabHorizontalScrollView.hideTab();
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
     * The presenter passes this data only to page fragments it creates afterwards.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        if (null != mPresenter) {
            mPresenter.setSelectDatas(selectDatas);
        }
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // Destroying the scroll view is skipped when there is no activity or it is finishing.
        if (activity != null && !activity.isFinishing()) {
            mTabHorizontalScrollView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
