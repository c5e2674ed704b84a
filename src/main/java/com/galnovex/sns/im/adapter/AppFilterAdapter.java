/*
 * Backs a grid of App entries with one text cell each, and marks as selected the cell whose App id
 * matches the current filter type string. Callers swap the list with setList and the filter with
 * setAppType, and both trigger a redraw so getView recomputes the selected state. With no filter,
 * the first cell is the selected one.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.sns.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppFilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<App> mAppList = new ArrayList<App>();
    /**
     * Compared against each App id as a string; null or empty means the first cell is selected.
     */
    private String filterAppType;

    public AppFilterAdapter(Context context, String filterAppType) {
        this.mContext = context;
        this.filterAppType = filterAppType;
    }

    public List<App> getList() {
        return mAppList;
    }

    public void setList(List<App> appList) {
        this.mAppList = appList;
        notifyDataSetChanged();
    }

    public String getAppType() {
        return filterAppType;
    }

    public void setAppType(String appType) {
        this.filterAppType = appType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.app_filter_gridview_item, null);
            AppViewHolder holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        }
        AppViewHolder holder = (AppViewHolder) convertView.getTag();
        App data = mAppList.get(position);
        holder.textView.setText(data.getName());

        // Example: filterAppType "12" selects the App whose id is 12, since "" + 12 gives "12".
        // The final branch clears the flag so a recycled cell does not keep an earlier selection.
        if (TextUtils.isEmpty(filterAppType) && position == 0) {
            holder.textView.setSelected(true);
        } else if (!TextUtils.isEmpty(filterAppType) && filterAppType.equals("" + data.getId())) {
            holder.textView.setSelected(true);
        } else {
            holder.textView.setSelected(false);
        }
        return convertView;
    }

    class AppViewHolder {

        private TextView textView;

        public AppViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.app_item);
        }

    }
}
