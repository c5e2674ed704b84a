package com.galnovex.sns.im.activity.fragment.todocenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.appnotify.AppDragFragment;
import com.galnovex.sns.im.adapter.ItemDragAdapter;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.io.Serializable;
import java.util.List;

/**
 * 待办中心页面
 */
public class TodoCenterDragFragment extends AppDragFragment{

    public static TodoCenterDragFragment newInstance(List<TabData> photosList) {
        TodoCenterDragFragment fragment = new TodoCenterDragFragment();
        Bundle args = new Bundle();
        // The cast throws ClassCastException if the given List implementation is not Serializable.
        args.putSerializable("TAB_DATA", (Serializable) photosList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View root) {
        super.initView(inflater, root);
        dragTip.setText(R.string.im_todo_drag_tip);
    }

    @Override
    protected boolean isCachedDragEvent() {
        // Any stored entry counts as a custom order; only a missing entry means the default order
        // applies.
        return CacheUtil.newInstance(getContext()).getAsObject("TODO_CENTER_TAB") != null;
    }
    
    @Override
	protected void clearTabSortCache() {
    	//清除缓存
        CacheUtil.newInstance(getContext()).remove("TODO_CENTER_TAB");
        // Assumes the list's adapter is an ItemDragAdapter, since the cast fails otherwise.
        ItemDragAdapter itemDragAdapter = (ItemDragAdapter) listview.getAdapter();
        itemDragAdapter.setNewData(IMHelper.sortTabs(getContext(),getTabData(),"todo_tabs"));
	}

    @Override
    protected void saveTabSort(final List<TabData> list) {
        // Taken on the calling thread because getContext() returns null once the fragment
        // detaches, which may happen before the task runs.
        final Context appContext = getContext().getApplicationContext();
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only type names are kept; for example tabs A, B, C become the array
                // ["A","B","C"].
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    names[i] = list.get(i).getTypeName();
                }
                CacheUtil.newInstance(appContext).put("TODO_CENTER_TAB", names);
            }
        });
    }

}
