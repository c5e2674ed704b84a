/*
 * Shows a fixed list of four group titles in an expandable list whose height is set by hand.
 * Tapping a group collapses it if it is open; otherwise it posts a message to the handler, which
 * fills that group's child list and then expands it. Every expansion or collapse, and the add-data
 * button, changes the list's layout height using measured row heights. The height math assumes
 * groupTitles and childTitles stay index-aligned and that every row in a group measures the same
 * as its first.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.QueryExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableActivity extends BaseActivity2 {
    private ExpandableListView expandList;
    private QueryExpandableAdapter adapter;

    /**
     * Each group's child list sits at the same index in childTitles as the group's title in
     * groupTitles.
     */
    private List<String> groupTitles=new ArrayList<>();
    private List<List<String>> childTitles=new ArrayList<>();

    private Button addDataButton;//新增数据的按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_expandable);
        initData();
        expandList=(ExpandableListView)findViewById(AppResources.id.expand_list);
        resizeListToGroups();//根据组数重新调整大小
        expandList.setAdapter(adapter);
        // Returning true consumes the tap, so the list's own expand/collapse is skipped and
        // toggleGroup decides instead.
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                toggleGroup(groupPosition);
                return true;
            }
        });
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        addDataButton=(Button)findViewById(AppResources.id.add_data);
        addDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Grows the list by as many group rows as there are groups now; with four titles,
               // four rows are added.
               int num= groupTitles.size();
                increaseHeightForGroup(num);
            }
        });

    }

    /**
     * Children start empty and are filled each time their group is expanded.
     */
    private void initData(){
        groupTitles.add("仙界");
        groupTitles.add("人间");
        groupTitles.add("魔域");
        groupTitles.add("妖府");
        List<String> list1=new ArrayList<String>();
        List<String> list2=new ArrayList<String>();
        List<String> list3=new ArrayList<String>();
        List<String> list4=new ArrayList<String>();
        childTitles.add(list1);
        childTitles.add(list2);
        childTitles.add(list3);
        childTitles.add(list4);
    }

    private void toggleGroup(int groupPosition) {
        if (expandList.isGroupExpanded(groupPosition)) {
            expandList.collapseGroup(groupPosition);
            // The group collapses first, then the height shrinks by this group's child rows.
            adjustHeightForChildren(groupPosition, false);//根据子项数目调整ListView的高度
        } else {
            requestChildren(groupPosition);
        }
    }

    /**
     * Child loading goes through the handler, so the list update runs as a later message on the
     * main thread rather than inside the click callback.
     */
    private void requestChildren( int groupPosition) {
        Message message = new Message();
        message.what = 0;
        message.obj = groupPosition;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int groupPosition = (int) msg.obj;


                List<String> groupslist = null;
                groupslist=childTitles.get(groupPosition);
                // Clearing first keeps repeated expansions from stacking duplicate children;
                // positions above 3 leave the group empty.
                groupslist.clear();
                List<String> childlist=new ArrayList<String>();
                    if (groupPosition ==0) {
                        childlist.add("玉皇大帝");
                        childlist.add("二郎神");
                        childlist.add("如来");
                        childlist.add("观音");
                    } else if (groupPosition == 1) {
                        childlist.add("关羽");
                        childlist.add("武松");
                        childlist.add("李元霸");
                        childlist.add("成吉思汗");
                    } else if (groupPosition == 2) {
                        childlist.add("魔神蚩尤");
                        childlist.add("魔星后羿");
                        childlist.add("遁神银灵子");
                        childlist.add("张无忌");
                    } else if (groupPosition == 3) {
                        childlist.add("美杜莎");
                        childlist.add("天狼妖王");
                        childlist.add("妲己");
                        childlist.add("黑山老妖");

                    }
                    groupslist.addAll(childlist);


                expandList.expandGroup(groupPosition);

                // The height grows by this group's child rows after it expands, mirroring the
                // shrink on collapse.
                adjustHeightForChildren(groupPosition, true);
            }
        }
    };



    /**
     * Sets the height to fit the collapsed groups exactly: one measured group row times the group
     * count, plus a divider between each pair. For example, four 50px rows with 2px dividers give
     * 4*50 + 2*3 = 206px.
     */
    public void resizeListToGroups() {
        if (adapter == null) return;
        // 将ExpandableListView大小重设为显示组标题的大小
        View groupView = adapter.getGroupView(0, false, null, expandList);
        groupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int groupHeight = groupView.getMeasuredHeight() * adapter.getGroupCount();
        ViewGroup.LayoutParams elp = expandList.getLayoutParams();
        elp.height = groupHeight + expandList.getDividerHeight() * (adapter.getGroupCount() - 1);
        expandList.setLayoutParams(elp);
    }

    /**
     * Adds numberGroup group rows and numberGroup dividers to the current height. With a 300px
     * list, 50px rows, 2px dividers and 4 groups, it becomes 300 + 200 + 8 = 508px.
     */
    public void increaseHeightForGroup(int numberGroup){
        if (adapter == null) return;
        View groupView = adapter.getGroupView(0, false, null, expandList);
        groupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int groupHeight = groupView.getMeasuredHeight() * numberGroup;
        groupHeight=expandList.getHeight()+groupHeight;
        ViewGroup.LayoutParams elp = expandList.getLayoutParams();
        elp.height = groupHeight + expandList.getDividerHeight() * numberGroup;
        expandList.setLayoutParams(elp);


    }


    /**
     * 根据子项数目调整ListView的高度
     * @param groupPosition 组的位置
     * @param startRequest 布尔型，用于标识是开启还是关闭
     */
    public void adjustHeightForChildren(int groupPosition, boolean startRequest) {
        if (adapter == null) return;
        int childCount=adapter.getChildrenCount(groupPosition);
        int heightListView = expandList.getHeight();
        // 根据开启/关闭状态计算高度增加值
        View childView=adapter.getChildView(groupPosition,0,false,null,expandList);
        childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measures the group's first child and multiplies by the child count, adding when
        // expanding and subtracting when collapsing. With 4 children of 40px and 1px dividers,
        // opening adds 4*40 + 4 = 164px and closing removes the same.
        int heightIncrease = startRequest ? childView.getMeasuredHeight() * childCount : -childView.getMeasuredHeight()*childCount;
        int heightListViewTemp = heightListView + heightIncrease;
        ViewGroup.LayoutParams elp = expandList.getLayoutParams();
        elp.height = startRequest ? heightListViewTemp+expandList.getDividerHeight()*childCount : heightListViewTemp-expandList.getDividerHeight()*childCount;
        expandList.setLayoutParams(elp);
    }




}
