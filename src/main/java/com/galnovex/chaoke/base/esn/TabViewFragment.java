/*
 * Abstract tab fragment that inflates fragment_base_tab, wiring a PullToRefreshListView, an
 * EmptyView and a header container, and registers itself for refresh and item-click events. Each
 * listener method forwards to an abstract hook, so subclasses supply refresh, click and cache
 * behaviour, which TabFragment uses for its cache check. The views are set only in onCreateView,
 * so they are null before it runs.
 */
package com.galnovex.chaoke.base.esn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.base.TabBaseFragment;
import com.galnovex.chaoke.base.esn.view.EmptyView;

/**
 * 主界面中的各Tab的父类，继承此的Tab拥有PullToRefresh及EmptyView功能
 */
public abstract class TabViewFragment extends TabBaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    protected PullToRefreshListView refreshListView;
    protected ListView mListView;
    protected EmptyView mEmptyView;

    protected RelativeLayout mHeadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_tab, container,
                false);

        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.tab_listView);
        // BOTH enables pull-down and pull-up, so either refresh hook can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView wrapped by the pull-to-refresh view; item clicks are registered on it
        // rather than on the wrapper.
        mListView = refreshListView.getRefreshableView();
        mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
        mHeadView = (RelativeLayout) rootView.findViewById(R.id.head_view);

        refreshListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(this);
        return rootView;
    }

    // 添加头布局
    public View addHeadView(int res) {
        // mHeadView only supplies layout params here (attachToRoot false) before the explicit
        // addView; each call adds another child, and calling before onCreateView fails because
        // mHeadView is still null.
        View mHead = LayoutInflater.from(getContext()).inflate(res,
                mHeadView, false);
        mHeadView.addView(mHead);
        return mHead;
    }

    @Override
    public void onPullDownToRefresh(
            com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        pullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(
            com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        pullUpToRefresh(refreshView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        itemClick(parent, view, position, id);
    }

    /**
     * 从缓存加载数据，返回是否已加载
     */
    protected abstract boolean getDataFromCache();

    protected abstract void saveDataToCache();

    protected abstract void pullDownToRefresh(
            com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView);

    protected abstract void pullUpToRefresh(
            com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView);

    protected abstract void itemClick(AdapterView<?> parent, View view, int position,
                                      long id);


}
