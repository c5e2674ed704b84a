package com.selrivo.youpu.app.adapter;

import android.content.Context;

import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin row of the workbench: the plugin icons of PluginAdapter in a HorizontalListView.
 * setPlugins swaps the list in place and scrolls the row back to its start.
 */
public class AppPluginAdapter extends PluginAdapter {
    private final List<AppPlugin> shownPlugins;
    private final HorizontalListView listView;

    public AppPluginAdapter(List<AppPlugin> plugins, Context context, HorizontalListView listView) {
        this(new ArrayList<AppPlugin>(), plugins, context, listView);
    }

    private AppPluginAdapter(List<AppPlugin> shown, List<AppPlugin> plugins, Context context, HorizontalListView listView) {
        super(shown, context);
        this.shownPlugins = shown;
        this.listView = listView;
        if (plugins != null) {
            shownPlugins.addAll(plugins);
        }
    }

    public void setPlugins(List<AppPlugin> plugins) {
        shownPlugins.clear();
        if (plugins != null) {
            shownPlugins.addAll(plugins);
        }
        notifyDataSetChanged();
        listView.scrollTo(0);
    }
}
