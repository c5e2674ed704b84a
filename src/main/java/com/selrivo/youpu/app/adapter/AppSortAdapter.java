/*
 * Shows a list of AppDate entries in a RecyclerView, one row per entry. Each row has a circular
 * icon, a name with the current search keyword coloured, a home marker, and a download progress
 * fan for packages of type "iuap". Callers hand over the list and the keyword together through
 * setData, which redraws. clear empties that same list in place. A tap on a row goes to the
 * listener set through setOnItemClickListener, with the bound position and its AppDate.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.FanProgressBar;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setData. setData may replace it with
     * null, which getItemCount reports as zero rows.
     */
    private List<AppDate> appList = new ArrayList<>();
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    private String keyword;

    public AppSortAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Every icon this adapter loads uses these options: the round default drawable and a
        // circle bitmap displayer, passed to the shared options helper.
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_defult_app_round,
                new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
    }

    /**
     * The list is kept by reference, not copied. Later changes the caller makes show up on the
     * next redraw, and clear() empties the caller's own list.
     */
    public void setData(List<AppDate> datas, String keyword) {
        this.appList = datas;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppSortViewHolder(inflater.inflate(R.layout.app_sort_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        if (v instanceof AppSortViewHolder) {
            AppSortViewHolder holder = (AppSortViewHolder) v;
            // Reset first because holders are recycled. Without it, a row reused from an iuap app
            // could keep showing its progress fan.
            holder.progressBar.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(appList.get(position).getIcon().trim(), holder.appIcon, displayOptions);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(highlightKeyword(appList.get(position).getName()));
            holder.checkIcon.setVisibility(View.GONE);
            // Only the exact value "1" shows the marker. The value is dereferenced directly, so
            // every AppDate here needs a non-null is_home.
            if (appList.get(position).getIs_home().equals("1")) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            // show download progress for iuap apps
            if ("iuap".equals(appList.get(position).getPackagetype())) {
                int progress = SummerAppManager.getInstance()
                        .getDownloadProgressForExt(appList.get(position).getId());
                // A negative value hides the fan. A value from 0 up is shown inverted, so 30
                // becomes a fill of 70, and only when isExtOpened reports true for the id. In the
                // remaining case the fan stays hidden from the reset above.
                if (progress < 0) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                } else if (SummerAppManager.getInstance().isExtOpened(appList.get(position).getId())) {
                    holder.progressBar.setProgress(100 - progress);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            }
            // The click reads appList at the position captured during this bind. The item it
            // reports is whatever sits at that index when the tap happens.
            v.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, v, appList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every position reports type 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        return (appList == null || appList.size() == 0) ? 0 : appList.size();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, View view, AppDate app);
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only has to set values
     * on them.
     */
    class AppSortViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView appIcon;
        ImageView checkIcon;
        View calendarLayout;
        TextView nameText;
        TextView progressText;
        FrameLayout progressLayout;
        FanProgressBar progressBar;

        public AppSortViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_app_checked_status);
            appIcon = itemView.findViewById(R.id.app_icon);
            nameText = itemView.findViewById(R.id.app_name);
            progressText = itemView.findViewById(R.id.main_gridview_progress);
            progressLayout = itemView.findViewById(R.id.progress_layout);
            checkIcon = itemView.findViewById(R.id.icon_app_check);
            calendarLayout = itemView.findViewById(R.id.calendar_layout);
            progressBar = itemView.findViewById(R.id.roundProgressBar);
        }
    }


    /**
     * A null or empty name becomes "" before YMStringUtils.initStyle styles occurrences of keyword
     * with the blue_normal colour.
     */
    private SpannableStringBuilder highlightKeyword(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        return YMStringUtils.initStyle(content, keyword,
                context.getResources().getColor(com.galnovex.sns.im.R.color.blue_normal));
    }

    /**
     * Empties the list in place, so a list passed to setData is emptied for its owner too. With a
     * null list it only triggers the redraw.
     */
    public void clear() {
        if (appList != null) {
            appList.clear();
        }
        notifyDataSetChanged();
    }
}
