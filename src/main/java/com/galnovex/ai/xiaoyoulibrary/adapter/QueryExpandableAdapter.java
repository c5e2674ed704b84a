/*
 * Shows malfunction records in an expandable list. Each group is a QueryMalfunctionListData, and
 * its children are the strings at the same index of a parallel list. getGroupView and getChildView
 * reuse a recycled view when one is given, keep a holder in its tag and pass it to the bind
 * methods that fill the texts. The inflater is created lazily from the parent's context, because
 * the no-argument constructor has no Context.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;

import java.util.ArrayList;
import java.util.List;

public class QueryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The list must have an entry at each group index, or getChildrenCount and getChild throw.
     */
    private List<List<String>> children;
    private List<QueryMalfunctionListData> groups;
    private LayoutInflater inflater;

    public QueryExpandableAdapter() {
        // Both lists start empty, so getGroupCount returns 0.
        this(new ArrayList<QueryMalfunctionListData>(), new ArrayList<List<String>>());
    }

    public QueryExpandableAdapter(List<QueryMalfunctionListData> groups, List<List<String>> children) {
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return children.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return children.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Joins the two indices as decimal digits. For example, group 3 and child 14 give "314",
        // parsed as 314.
        return Integer.parseInt("" + i + i1);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if(view == null){
            view = newGroupView(viewGroup);
            groupHolder = new GroupHolder();
            view.setTag(groupHolder);
        }else{
            // The cast holds for views this adapter created, because each one got a GroupHolder
            // tag when it was inflated.
            groupHolder = (GroupHolder) view.getTag();
        }
        //填充数据
        bindGroupView(groupHolder, view, i);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if(view == null){
            view = newChildView(viewGroup);
            childHolder = new ChildHolder();
            view.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) view.getTag();
        }
        //填充数据
        bindChildView(childHolder,view,i,i1);
        return view;
    }

    private View newGroupView(ViewGroup viewGroup) {
        if (inflater == null) inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(AppResources.LayoutRes2.expandablelist_group_layout, viewGroup, false);
    }

    private View newChildView(ViewGroup viewGroup) {
        if (inflater == null) inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(AppResources.LayoutRes2.expandablelist_child_layout, viewGroup, false);
    }

    private void bindGroupView(GroupHolder gh, View view, int i) {
        // The holder's views are looked up again on every bind, so the holder keeps nothing
        // between binds.
        gh.title = view.findViewById(AppResources.IdRes2.tv_title);
        gh.num = view.findViewById(AppResources.IdRes2.tv_num);
        // The number is 1-based, so group 0 shows "1".
        gh.num.setText((i + 1) + "");
        QueryMalfunctionListData group = groups.get(i);
        // For example, type "A", symptom "B" and reason "C" display as "A+B+C". A null name prints
        // as "null".
        String code = group.getType_name() + "+" + group.getSymptom_name() + "+" + group.getReason_name();
        gh.title.setText(code);
    }

    private void bindChildView(ChildHolder ch, View view, int i, int i1) {
        ch.text = view.findViewById(AppResources.IdRes2.child_text);
        ch.text.setText(children.get(i).get(i1));
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    private class GroupHolder{
        public TextView title;
        public TextView num;
    }

    private class ChildHolder{
        public TextView text;
    }
}
