/*
 * Lists AppPlugin entries with a logo, a title and a download progress fan. The constructor
 * registers a listener with the SummerAppManager singleton, and its progress, start and finish
 * callbacks redraw the whole list. getView then reads each plugin's current progress from the
 * manager on every redraw, so the adapter keeps no progress state of its own.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.SummerAppManager;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.FanProgressBar;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;

import java.util.List;

import org.json.JSONObject;

public class PluginAdapter extends BaseAdapter {
    private List<AppPlugin> plugins;
    private Context context;
    private DisplayImageOptions displayOptions;

    public PluginAdapter(List<AppPlugin> plugins, Context context) {
        this.plugins = plugins;
        this.context = context;
        displayOptions = ImageLoaderUtil.getSimpleDisplayImageOptions(R.drawable.app_icon_default);
        registerDownloadListener();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return plugins == null ? 0 : plugins.size();
    }

    @Override
    public Object getItem(int position) {
        return plugins == null ? null : plugins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only for freshly inflated rows. Reused rows already carry it in
        // their tag, which is read right after either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_create_plugin, parent, false);
            PluginViewHolder holder = new PluginViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.progressBar = (FanProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.container = convertView.findViewById(R.id.ll_app_icon);
            convertView.setTag(holder);
        }
        PluginViewHolder holder = (PluginViewHolder) convertView.getTag();
        AppPlugin plugin = plugins.get(position);
        holder.title.setText(plugin.getName());
        ImageLoader.getInstance().displayImage(plugin.getIconurl(), holder.logo, displayOptions);
        // show download progress of the plugin
        int progress = SummerAppManager.getInstance()
                .getDownloadProgressForExt(plugin.getPluginIdPlus());
        // Progress is keyed by getPluginIdPlus. A negative value, or an extension not reported as
        // opened, hides the fan with GONE. Otherwise the fan shows the inverted value, so 25
        // becomes 75. Every branch sets visibility, so recycled rows never keep a stale fan.
        if (progress < 0) {
            holder.progressBar.setVisibility(View.GONE);
        } else if (SummerAppManager.getInstance().isExtOpened(plugin.getPluginIdPlus())) {
            holder.progressBar.setProgress(100 - progress);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

    class PluginViewHolder {
        public ImageView logo;
        public TextView title;
        public FanProgressBar progressBar;
        public View container;
    }

    // SummerApp监听
    public void registerDownloadListener() {
        SummerAppManager.SummerAppListener listener = new SummerAppManager.SummerAppListener() {

            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgress(final String url__, final String version, final int total,
                                   final int current, boolean is_cache, @Nullable final JSONObject patch) {
                // Redraws on every progress tick. The url, total and current arguments are not
                // read, since getView asks the manager for the value.
                notifyDataSetChanged();


            }

            @Override
            public void onLoadStart() {
                notifyDataSetChanged();

            }

            @Override
            public void onLoadFinish() {
                notifyDataSetChanged();

            }

            // Errors, a missing network and denied permission leave the rows as they are.
            @Override
            public void onError2(int errorCode) {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onPermissionDenied() {
            }
        };
        SummerAppManager.getInstance().addListener(listener);
    }
}
