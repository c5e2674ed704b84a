/*
 * Shows a help page with a title, an icon and an expandable list built from a JSONArray of groups,
 * where each group's "description" array supplies its children. The constructor only stores data.
 * onCreateView inflates the layout, binds the views and fills them, and update later swaps in new
 * data on views that already exist, so it needs onCreateView to have run first. Group clicks are
 * consumed and every group is expanded in code after each data set. Tapping a child sends its text
 * through sendText on the host XYAIChatActivityNew. isReady returns false.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.help.HelpInfoAdapter;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpInfoFragment extends BaseChatFragment implements View.OnClickListener {

    private Context context;

    private ExpandableListView infoList;
    private HelpInfoAdapter adapter;
    private ImageView iconView;
    private TextView titleView;
    private LayoutInflater inflater;

    private JSONArray groups;
    private String title;
    private String iconUrl;
    /**
     * Time of the last accepted child click, used for the two-second debounce. Starting at 0 lets
     * the first click through.
     */
    private long lastClickTime = 0;

    public HelpInfoFragment(String title, String iconUrl, JSONArray groups) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.groups = groups;
    }

    /**
     * titleView and infoList are set only in onCreateView, so this must run after the view exists.
     * An existing adapter is refreshed through setData; otherwise a new one is built.
     */
    public void update(String title, String iconUrl, JSONArray groups) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.groups = groups;
        this.titleView.setText(title);
        loadIcon(iconUrl, this.iconView);
        if (this.adapter == null) {
            setGroups(this.groups);
        } else {
            this.adapter.setData(this.groups);
        }
        for (int i = 0; i < groups.length(); i++) {
            infoList.expandGroup(i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(AppResources.LayoutRes2.activity_help_info, container, false);
        // This context is used by the adapter, by the icon loader and, through a cast, to reach
        // sendText.
        context = getContext();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        inflater = LayoutInflater.from(context);
        infoList = (ExpandableListView) view.findViewById(AppResources.IdRes2.help_info_list);
        iconView = (ImageView) view.findViewById(AppResources.IdRes2.title_icon);
        titleView = (TextView) view.findViewById(AppResources.IdRes2.title_content);

        // Groups stay expanded; group clicks are consumed
        infoList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        infoList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Ignore repeated clicks within two seconds
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                // i is the group position and i1 the child position, so the child text is
                // groups[i].description[i1].
                JSONObject group = groups.optJSONObject(i);
                JSONArray descriptions = group.optJSONArray("description");
                String content = descriptions.optString(i1);
                // Strips one pair of surrounding quotes, so the text "\"hello\"" is sent as
                // "hello".
                if (content.startsWith("\"") && content.endsWith("\"")) {
                    content = content.substring(1, content.length() - 1);
                }
                ((XYAIChatActivityNew) context).sendText(content);

                return false;
            }
        });

        bindData();
    }

    private void bindData() {
        titleView.setText(title);
        loadIcon(iconUrl, iconView);
        // With null groups no adapter is set up, but the title and icon are still shown.
        if (groups != null) {
            setGroups(groups);
        }
    }

    private void setGroups(JSONArray groups) {
        // The adapter is built from the field rather than the parameter. Both callers set the
        // field to the same array before calling.
        adapter = new HelpInfoAdapter(context, this.groups);
        // For an empty array the adapter is created but not attached to the list, so no rows
        // appear.
        if (groups != null && groups.length() > 0) {
            infoList.setAdapter(adapter);
            for (int i = 0; i < groups.length(); i++) {
                infoList.expandGroup(i);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes2.rl_back) {

        }
    }

    private void loadIcon(String iconUrl, ImageView bindView) {
        AvatarLoader.loadAvatar(context, iconUrl, bindView, 8, AppResources.DrawableRes.logo);
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
