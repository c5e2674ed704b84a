package com.galnovex.sns.im.activity.fragment.todocenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.TodoCenterActivity;
import com.galnovex.sns.im.activity.appnotify.TodoCenterTabEditActivity;
import com.galnovex.sns.im.activity.fragment.appnotify.AppDragFragment;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.manager.TabDataRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * 待办中心的tab展示页
 */
public class TodoCenterHomeFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, TabCallBack, AppDragFragment.DismissListener {

    private static final int REQUEST_CODE_EDIT_TAB = 0x00;
    private TabHorizontalScrollView tabListView;
    /**
     * Current tab order; it is written on a background thread in initSortData and read on the UI
     * thread.
     */
    private List<TabData> sortList = new ArrayList<>();

    public static final String DONE_STATUS = "DONE_STATUS";
    public static final String SELECTED_POSITION = "selected_position";

    private AntiFastClickListener tabGragListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            showTabDragFragment();
        }
    };

    public static TodoCenterHomeFragment newInstance(int status, int selectedPosition) {
        TodoCenterHomeFragment fragment = new TodoCenterHomeFragment();
        Bundle args = new Bundle();
        args.putInt(DONE_STATUS, status);
        args.putInt(SELECTED_POSITION, selectedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_home;
    }

    @Override
    protected void initView(LayoutInflater inflater, View root) {
        tabListView = (TabHorizontalScrollView) root.findViewById(R.id.tab_listView);
        tabListView.showRightButton(tabGragListener);
        tabListView.setOnPageChangeListener(this);
        tabListView.setIsSetLastItemPaddingRight(true);
        if (getActivity() != null) {
            int padding = DensityUtils.dipTopx(getActivity(), 44.0f);
            tabListView.setLastItemPaddingRight(padding);
        }
        initSortData();
    }

    public void initSortData() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only the Pair's first element, the sorted tab list, is used here.
                Pair<?, ?> pair = TabDataRepository.INSTANCE.getSortedTabData(TabDataRepository.INSTANCE.getTodoTabData(), "TODO_CENTER_TAB");
                sortList = (List<TabData>) pair.getFirst();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<ItabData> refDataList = new ArrayList<>();
                        // Copied into an ItabData list because that is the type initTab accepts.
                        refDataList.addAll(sortList);
                        tabListView.setMaxEms(12);
                        tabListView.initTab(refDataList, activity.getSupportFragmentManager(), TodoCenterHomeFragment.this);
                        // A stored position past the loaded tabs is ignored; for example, position
                        // 5 with 3 tabs keeps the default tab.
                        if (getSelectedPosition() < tabListView.getItemCount()) {
                            tabListView.setCurrentItem(getSelectedPosition());
                        }
                    }
                });
            }
        });
    }

    public void resetTabView(){
        sortList = IMHelper.sortTabs(getContext(), sortList, "todo_tabs");
        List<ItabData> tabData = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < sortList.size(); i++) {
            TabData mTabData = sortList.get(i);
            tabData.add(mTabData);
            if (mTabData.isSelected()) {
                index = i;
            }
        }
        tabListView.updateTab(tabData,index);
    }

    private void showTabDragFragment() {
        Intent intent = new Intent(getActivity(), TodoCenterTabEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TAB);
    }
    

    @Override
    public Fragment initFragment(int position, String title) {
    	String typeId = sortList.get(position).getName();
    	String typeName = sortList.get(position).getTypeName();
    	if(typeId.equals(getString(R.string.im_all))) {
    		typeId = "";
    		typeName = "";
    	}
        return TodoCenterFragment.newInstance(typeName, typeId, null, getDoneStatus());
    }

    public int getDoneStatus() {
        return getArguments().getInt(DONE_STATUS);
    }

    public int getSelectedPosition() {
        // A negative stored position is clamped to 0.
        return Math.max(getArguments().getInt(SELECTED_POSITION),0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_TAB && resultCode == Activity.RESULT_OK) {
            // The edit screen returns the new order and whether it was dragged; a missing list
            // leaves the tabs unchanged.
            boolean isDrag = data.getBooleanExtra("extra_is_drag", false);
            Serializable dataSerializable = data.getSerializableExtra("extra_tab_data");
            if (dataSerializable == null) {
                return;
            }
            List<TabData> sortDataList  = (List<TabData>) dataSerializable;
            onDismiss(sortDataList, isDrag);
        }
    }

    @Override
    public void onDismiss(List<TabData> sortDataList, boolean isDrag) {
        // Only a drag changes the strip; any exception during the update is swallowed, leaving the
        // previous tabs.
        if (isDrag) {
            try {
                sortList = sortDataList;
                List<ItabData> tabData = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < sortList.size(); i++) {
                    TabData mTabData = sortList.get(i);
                    tabData.add(mTabData);
                    if (mTabData.isSelected()) {
                        index = i;
                    }
                }
                tabListView.updateTab(tabData,index);
            }catch(Exception e) {
            	
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All flags are cleared before the new page is flagged, so exactly one tab stays selected;
        // the position is also passed to the host activity.
        for (TabData data : sortList) {
            data.setSelected(false);
        }
        sortList.get(position).setSelected(true);
        if(getActivity() instanceof TodoCenterActivity) {
            TodoCenterActivity.class.cast(getActivity()).setCurrentPos(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    
}
