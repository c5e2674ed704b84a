/*
 * Feeds an expandable list from a JSON array: each element is one group whose "content" string is
 * the header row and whose "description" array supplies the child rows. Counts, items and bound
 * text are all read straight from that array through the opt accessors. Views are inflated from
 * layout resources and reused through holder objects kept in each view's tag. setData swaps the
 * array and triggers a refresh. The last child of each group also shows a location view, which the
 * other children hide.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

import org.json.JSONArray;

public class HelpInfoAdapter extends BaseExpandableListAdapter {

    /**
     * Each element is read as a JSON object with "content" and "description" keys; it stays the
     * only data source until setData replaces it.
     */
    private JSONArray data;
    private LayoutInflater inflater;

    public HelpInfoAdapter(Context context, JSONArray data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    /**
     * Takes the group's object by index and returns its "description" array; optJSONArray gives
     * null instead of throwing when the key is absent or not an array.
     */
    private JSONArray getDescriptions(int groupPosition) {
        return data.optJSONObject(groupPosition).optJSONArray("description");
    }

    /**
     * Replaces the whole array, then notifyDataSetChanged makes the list re-query counts and
     * rebind visible rows.
     */
    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getDescriptions(groupPosition).length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.opt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDescriptions(groupPosition).opt(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Joins the decimal digits of both positions as text and parses the result: group 3, child
        // 5 becomes "35", then 35.
        return Integer.parseInt("" + groupPosition + childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that these position-based ids are not tied to the same item across
        // data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A fresh view gets a new holder stored as its tag; a recycled view brings its holder
        // back, so the tag must always be a GroupViewHolder.
        if (convertView == null) {
            convertView = createGroupView(parent);
            holder = new GroupViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so a reused row always shows the text for
        // its current position.
        bindGroupView(holder, convertView, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = createChildView(parent);
            holder = new ChildViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        bindChildView(holder, convertView, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createGroupView(ViewGroup parent) {
        return inflater.inflate(AppResources.LayoutRes2.robot_help_info_list_group_layout, parent, false);
    }

    private View createChildView(ViewGroup parent) {
        return inflater.inflate(AppResources.LayoutRes2.robot_help_info_list_child_layout, parent, false);
    }

    private void bindGroupView(GroupViewHolder holder, View convertView, int groupPosition) {
        // The TextView is looked up on every bind rather than once at creation; optString gives an
        // empty string when "content" is missing.
        holder.content = (TextView) convertView.findViewById(AppResources.IdRes2.robot_help_info_item_content);
        String content = data.optJSONObject(groupPosition).optString("content");
        holder.content.setText(content);
    }

    private void bindChildView(ChildViewHolder holder, View convertView, int groupPosition, int childPosition) {
        JSONArray descriptions = getDescriptions(groupPosition);
        // With a missing or empty description array, nothing is bound and the method returns.
        if (descriptions == null || descriptions.length() == 0)
            return;
        String description = descriptions.optString(childPosition);
        holder.description = (TextView) convertView.findViewById(AppResources.IdRes2.robot_help_info_item_des);
        holder.description.setText(description);
        holder.location = (TextView) convertView.findViewById(AppResources.IdRes2.robot_help_info_item_location);
        // Only the final child shows the location view: with three descriptions, child 2 is
        // VISIBLE while children 0 and 1 are GONE. Both branches set visibility because a recycled
        // row keeps whatever state it had before.
        if (childPosition == descriptions.length() - 1) {
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }
    }

    private class GroupViewHolder {
        TextView content;
    }

    private class ChildViewHolder {
        TextView description;
        TextView location;
    }
}
