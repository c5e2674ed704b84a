package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App center list: one row per category (its name over a grid of its apps), then an optional
 * footer. Opened from an applet the footer is not shown.
 */
public class CommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CLASSIFY = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> appInfos = new ArrayList<>();
    // icon size handed to each grid's HybridAppAdapter; 0 keeps its default
    private int iconSize;
    private boolean isFormApplet;
    private View footerView;
    private OnAppItemClickListener appItemClickListener;

    public CommonAppAdapter(Context context, int iconSize, boolean isFormApplet) {
        this.context = context;
        this.iconSize = iconSize;
        this.isFormApplet = isFormApplet;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Categories without apps are skipped. The list is copied, so the caller may refill its own.
     */
    public void setData(List<AppInfo> infos) {
        appInfos = new ArrayList<>();
        if (infos != null) {
            for (AppInfo info : infos) {
                if (info != null && info.getApp_datas() != null && info.getApp_datas().size() > 0) {
                    appInfos.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    public void setOnAppItemClickListener(OnAppItemClickListener listener) {
        this.appItemClickListener = listener;
    }

    private boolean hasFooter() {
        return footerView != null && !isFormApplet;
    }

    @Override
    public int getItemCount() {
        return appInfos.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < appInfos.size() ? TYPE_CLASSIFY : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        }
        return new ClassifyViewHolder(inflater.inflate(R.layout.item_common_app_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ClassifyViewHolder)) {
            return;
        }
        ClassifyViewHolder classifyHolder = (ClassifyViewHolder) holder;
        AppInfo info = appInfos.get(position);
        final List<AppDate> apps = info.getApp_datas();
        classifyHolder.nameText.setText(info.getName());
        classifyHolder.appGrid.setAdapter(new HybridAppAdapter(context, apps, 0, apps.size(), iconSize, null));
        classifyHolder.appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (appItemClickListener != null) {
                    appItemClickListener.onAppItemClick(parent, view, pos, id, apps.get(pos));
                }
            }
        });
    }

    public interface OnAppItemClickListener {
        void onAppItemClick(AdapterView<?> adapterView, View view, int position, long id, AppDate appDate);
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        GridView appGrid;

        ClassifyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_classify_name);
            appGrid = itemView.findViewById(R.id.gv_classify_apps);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
