/*
 * Fills a RecyclerView with app tiles taken from a list of AppModel. onCreateViewHolder inflates
 * main_applet_item into an AppletViewHolder, and onBindViewHolder looks up the model at that
 * position and fills in the tile. The ALL entry gets a fixed label and icon, and any other entry
 * gets its own name and a remote icon. Clicks pass through a debounce listener to the
 * AdapterView.OnItemClickListener the caller sets. setApps only swaps the list reference and does
 * not notify the adapter, so the caller must trigger the refresh.
 */
package com.selrivo.youpu.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.AppModel;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ListUtil;

import java.util.List;

public class AppletAdapter extends RecyclerView.Adapter {
    private List<AppModel> apps;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Built once for the adapter with applet_default_icon and a CircleBitmapDisplayer, so every
     * remote icon is drawn as a circle.
     */
    private DisplayImageOptions imageOptions =
            ImageLoaderUtil.getCommonDisplayImageOptionsBuilder(R.drawable.applet_default_icon, new CircleBitmapDisplayer())
                    .build();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders and it always
        // returns an AppletViewHolder.
        bindItem((AppletViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class AppletViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public AppletViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            iconView = itemView.findViewById(R.id.icon_iv);
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout. attachToRoot is false because
     * RecyclerView attaches the item view itself.
     */
    public AppletViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_applet_item, parent, false);
        return new AppletViewHolder(view);
    }

    public void bindItem(AppletViewHolder holder, final int position) {
        AppModel model = getItem(position);
        // If getItem yields null, the holder keeps whatever text, icon and click listener it had
        // from an earlier bind.
        if (model == null)
            return;
        // The ALL entry ignores the model's name and icon and shows the all_apps string with the
        // grey dots drawable.
        if (model.getExtendType() == AppModel.ExtendType.ALL) {
            holder.nameView.setText(R.string.all_apps);
            holder.iconView.setImageResource(R.drawable.grey_three_dot);
        } else {
            holder.nameView.setText(model.getName());
            ImageLoader.getInstance().displayImage(model.getIcon(), holder.iconView, imageOptions);
        }
        // A new listener is set on each bind and replaces the one left on the recycled view. The
        // position captured here is the one from this bind.
        holder.itemView.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, holder.itemView, position, 0L);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is drawn before setApps is called.
        return apps != null ? apps.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AppModel getItem(int position) {
        return ListUtil.getItem(apps, position);
    }

    public void setApps(List<AppModel> apps) {
        this.apps = apps;
    }
}
