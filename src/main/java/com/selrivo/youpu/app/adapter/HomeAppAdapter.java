/*
 * Backs a grid of home-page apps through a BaseAdapter, reusing rows via a holder kept in the row
 * tag. Each row shows a rounded icon and name, a delete badge that follows the shared
 * DELETE_STATUS preference, an extra marker for increase apps, and a calendar face for one app id.
 * Tapping the badge asks for confirmation, then updates AppDb, removes the app from the list and
 * redraws. While notifyEnabled is false, notifyDataSetChanged does nothing, and that includes the
 * calls made by setApps and by the delete dialog.
 */
package com.selrivo.youpu.app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.AppManager;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.App;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HomeAppAdapter extends BaseAdapter {
    private static final String TAG = "com.selrivo.youpu.app.a.h";
    /**
     * Shared preferences from AppManager. Their DELETE_STATUS flag decides whether delete badges
     * show on bind.
     */
    private SharedPreferences prefs;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    private List<App> apps;
    private boolean notifyEnabled = true;
    /**
     * Only insertApp takes this lock. Other list changes do not synchronise on it.
     */
    private final Object lock = new Object();
    /**
     * Held weakly so the adapter does not keep the activity reachable. The delete dialog is built
     * from it when the badge is tapped.
     */
    private WeakReference<Activity> activityRef;

    private final int viewTypeCount = 2;
    private final int normalViewType = 0;
    private final int specialViewType = 1;

    public HomeAppAdapter(Activity activity, List<App> apps) {
        super();
        this.activityRef = new WeakReference<>(activity);
        this.apps = apps;
        inflater = LayoutInflater.from(activity);
        prefs = AppManager.getInstance().getPrefs();
        // Icons are drawn with corners rounded by 15dp, converted to pixels for this activity's
        // density.
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.app_icon_default,
                new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(Util.dip2px(activity, 15.0F)));
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return apps == null ? 1 : apps.size();
    }

    public App getApp(int position) {
        // Returns null instead of throwing when the list is null or the index is at or past its
        // end.
        return apps != null && apps.size() > position ? apps.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        HomeAppViewHolder holder;
        if (convertView == null) {
            holder = new HomeAppViewHolder();
            // Inflated without a parent, so the root layout params in the layout file are not
            // applied.
            view = inflater.inflate(R.layout.item_app_homepage, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon_app_checked_status);
            holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            holder.nameText = (TextView) view.findViewById(R.id.app_name);
            holder.progressText = (TextView) view.findViewById(R.id.main_gridview_progress);
            holder.progressLayout = (FrameLayout) view.findViewById(R.id.progress_layout);
            holder.checkIcon = (ImageView) view.findViewById(R.id.icon_app_check);
            holder.calendarLayout = view.findViewById(R.id.calendar_layout);
            holder.weekText = (TextView) view.findViewById(R.id.week_tv);
            holder.weekNumText = (TextView) view.findViewById(R.id.week_num_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HomeAppViewHolder) view.getTag();
        }
        // New and reused rows both go through bindView, so every field it touches is set again on
        // each call.
        bindView(holder, apps, position);
        return view;
    }

    private void bindView(HomeAppViewHolder holder, final List<App> apps, final int position) {
        // Any exception while binding (e.g. a null list) is logged. The row then keeps whatever
        // it showed before.
        try {
            final App app = apps.get(position);
            // 判断是否处于编辑状态
            if (prefs.getBoolean("DELETE_STATUS", false)) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            String iconUrl = app.getIcon();
            // A null URL is passed on as null. Any other URL is trimmed of surrounding spaces
            // first.
            ImageLoader.getInstance().displayImage(iconUrl == null ? null : iconUrl.trim(), holder.appIcon,
                    displayOptions);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(apps.get(position).getName());
            // A new listener is set on every bind. It captures this row's App object, not its
            // position.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    new CustomDialog.Builder(activityRef.get()).setMessage(R.string.app_delect)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Confirming writes DELETE_STATUS true with a
                                            // synchronous commit before the list changes, so the
                                            // badges stay visible after a removal.
                                            prefs.edit()
                                                    .putBoolean("DELETE_STATUS",
                                                            true).commit();
                                            // Looks up the app's current position, so the tapped
                                            // app is removed even when notifications are disabled.
                                            int idx = HomeAppAdapter.this.apps == null ? -1
                                                    : HomeAppAdapter.this.apps.indexOf(app);
                                            if (idx >= 0) {
                                                deleteApp(idx);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }).create().show();
                }
            });
            // Using "1".equals means a null value simply hides the marker instead of throwing.
            if ("1".equals(apps.get(position).getIs_increaseapp())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            // the app with id "25" shows the current weekday and day of month
            if ("25".equals(apps.get(position).getId())) {
                holder.weekText
                        .setText(weekdayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
                // The day of month is zero-padded to two digits: 7 becomes "07", and 12 stays
                // "12".
                int monthDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                String dayStr = monthDay + "";
                if (monthDay < 10) {
                    dayStr = "0" + monthDay;
                }
                holder.weekNumText.setText(dayStr);
                holder.calendarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.calendarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            EsnLogger.e(TAG, e.toString());
        }
    }

    /**
     * Keeps the list reference. removeApp, insertApp and deleteApp then change the caller's list
     * too.
     */
    public void setApps(final List<App> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (notifyEnabled) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Removes by equality and does not notify. Redrawing is left to the caller.
     */
    public void removeApp(App app) {
        if (apps != null) {
            apps.remove(app);
        }
    }

    /**
     * Inserts at idx when it lies inside the list: idx 2 in a list of 5 shifts items 2 to 4 up by
     * one. An idx equal to or past the size appends. A negative idx makes add throw, which is
     * caught and logged. No redraw is triggered.
     */
    public void insertApp(App v, int idx) {
        synchronized (lock) {
            if (apps != null && idx < apps.size()) {
                try {
                    apps.add(idx, v);
                } catch (Exception e) {
                    EsnLogger.e(TAG, e.toString());
                }
            } else {
                apps.add(v);
            }
        }
    }

    /**
     * Updates the database before touching the list, because the id is read from the item being
     * removed. The row gets is_store "0" and a display_order one past the largest stored, so it
     * sorts last: a largest order of 12 gives 13. The item then leaves the in-memory list, and a
     * failure there is only printed.
     */
    private void deleteApp(int position) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("is_store", "0");
        values.put("display_order",
                AppDb.getInstance().getBigeestOrder() + 1);
        AppDb.getInstance().update(App.class, values, "id",
                apps.get(position).getId());
        try {
            apps.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's looked-up views and is stored as the row's tag so reused rows skip
     * findViewById.
     */
    static class HomeAppViewHolder {
        ImageView icon;
        ImageView appIcon;
        ImageView checkIcon;
        View calendarLayout;
        TextView nameText;
        TextView progressText;
        FrameLayout progressLayout;
        TextView weekText;
        TextView weekNumText;
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK constants to Chinese weekday names, Sunday through Saturday. Any
     * other value returns null.
     */
    private String weekdayName(int week) {
        String result = null;
        switch (week) {
            case Calendar.SUNDAY:
                result = "星期日";
                break;
            case Calendar.MONDAY:
                result = "星期一";
                break;
            case Calendar.TUESDAY:
                result = "星期二";
                break;
            case Calendar.WEDNESDAY:
                result = "星期三";
                break;
            case Calendar.THURSDAY:
                result = "星期四";
                break;
            case Calendar.FRIDAY:
                result = "星期五";
                break;
            case Calendar.SATURDAY:
                result = "星期六";
                break;
        }
        return result;
    }
}
