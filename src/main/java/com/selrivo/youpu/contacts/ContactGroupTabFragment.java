/*
 * Shows a horizontally scrolling tab strip with one tab per cached circle, and builds each tab's
 * page as the kind chosen with setFragmentType. Once the activity is created, the circle list is
 * read on a pool thread, then the strip is built on the main thread and hidden when there is at
 * most one tab. For a tab, the strip calls initFragment, which creates a SubscribeFragment or
 * ContactsGQunzuFragment bound to that circle's id. The type, subscribe type and selection data
 * must be set before tabs are created, because initFragment reads them.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.vo.TabData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片模块中需要分页滑动的Tab
 */
public class ContactGroupTabFragment extends RootFragment implements TabCallBack {

    private View rootView;
    /**
     * Filled on a pool thread and read on the main thread; the post to the main handler comes
     * after filling, so initTab sees the complete list.
     */
    private List<ItabData> quanzis = new ArrayList<>();
    private TabHorizontalScrollView tabHorizontalScrollView;

    private TabData.FragmentType type;

    private int subscribeType;

    /**
     * Holds the page built by the latest initFragment call and is replaced on each call.
     */
    private ContactsGroupFragment fragment = null;

    private ContactsSelectDatas selectDatas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_group_tab_fragment, null);
        tabHorizontalScrollView = (TabHorizontalScrollView) rootView.findViewById(R.id.tab_listView);
        tabHorizontalScrollView.showFullLength(true);
        return rootView;
    }

    public void setFragmentType(TabData.FragmentType type) {
        this.type = type;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                List<Quanzi> quanzisNow = QzCacheManager.getInstance().getAllQzList();
                quanzis.clear();
                // Each circle becomes a tab titled with its short name and carrying its qz id.
                for (int i = 0; i < quanzisNow.size(); i++) {
                    quanzis.add(new TabData(quanzisNow.get(i).getShortName(),quanzisNow.get(i).getQzId()));
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        tabHorizontalScrollView.initTab(quanzis, getFragmentManager(), ContactGroupTabFragment.this);
                        // With one circle or none, the tab bar is hidden and no switching is
                        // offered.
                        if (quanzis.size() <= 1) {
                            tabHorizontalScrollView.hideTab();
                        }
                    }
                });
            }
        });
    }

    @Override
    public Fragment initFragment(int position, String title) {
        // The position comes from the strip and indexes quanzis in the same order the tabs were
        // built.
        ItabData qz = quanzis.get(position);
        if (qz == null) {
            return null;
        }
        // The switch needs type to be set beforehand: switching on a null enum throws a
        // NullPointerException.
        switch (type) {
            case SUBSCRIBE:
                fragment = new SubscribeFragment();
                ((SubscribeFragment) fragment).setQzId(StringUtil.parseInt(qz.getId(), 0));
                ((SubscribeFragment) fragment).setSubscribeType(subscribeType);
                break;
            case TEAM:
                ContactsGQunzuFragment contactsGQunzuFragment = ContactsGQunzuFragment.newInstance();
                contactsGQunzuFragment.setSpaceId(StringUtil.parseInt(qz.getId(), 0));
                // The same selection object is handed to every team page, so selections made in
                // different tabs go to one shared object.
                contactsGQunzuFragment.setSelectDatas(selectDatas);
                contactsGQunzuFragment.setUIType(0);
                fragment = contactsGQunzuFragment;
                break;
        }
        return fragment;
    }

    protected void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }
}
