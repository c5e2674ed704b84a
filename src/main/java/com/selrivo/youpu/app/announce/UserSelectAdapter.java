/*
 * Adapts up to eight selected read places into avatar cells, followed by footer cells for adding
 * and removing. setData decides how many footer cells follow the data, and getCount adds them to
 * the data count. getView binds data rows with a name and avatar, and footer rows with an add or
 * delete icon. getItem returns null for footer rows, so callers can tell them apart from data
 * rows.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.vo.ReadPlace;

import java.util.List;

public class UserSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReadPlace.Info> items;
    private boolean multiSelect;
    //获取头像
    private AvatarManager avatarManager;

    /**
     * Number of cells after the data: 1 (add only) with no data, 2 (add and delete) otherwise; it
     * starts at 1, so an adapter with no data set shows just the add cell.
     */
    private int footerCount = 1;
    private boolean showHeader = false;
    /**
     * When false, footer cells still count in getCount but show no icon.
     */
    private boolean showAddButton = true;

    public UserSelectAdapter(Context context, boolean multiSelect, boolean showAddButton){
        this.context = context;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
        avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.contact_follow_setting_avatar_width)).build();
        this.showAddButton = showAddButton;
    }
    /**
     * Lists longer than 8 are cut to their first 8 via subList, which is a view of the caller's
     * list, not a copy. Example: 10 places give 8 data cells plus 2 footer cells, so getCount
     * returns 10.
     */
    public synchronized void setData(List<ReadPlace.Info> items){
        if (items == null || items.size() == 0) {
            footerCount = 1;
        } else {
            footerCount = 2;
            if (items.size() > 8) {
                items = items.subList(0, 8);
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        int count = items == null ? 0 : items.size();
        return count + footerCount;
    }

    @Override
    public Object getItem(int position) {
        // Footer positions and out-of-range positions map to null.
        if(items == null || position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        // Recycled cells have both icons hidden first, so a cell reused from another kind does not
        // keep a stale avatar or icon.
        if(view == null){
            view = inflater.inflate(R.layout.slc_user_item, parent, false);
            viewHolder = new ViewHolder2();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.optView = (ImageView) view.findViewById(R.id.opt);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder2) view.getTag();
            viewHolder.avatarView.setVisibility(View.GONE);
            viewHolder.optView.setVisibility(View.GONE);
        }
        if (position < getDataCount()) {
            viewHolder.avatarView.setVisibility(View.VISIBLE);
            viewHolder.optView.setVisibility(View.GONE);
            ReadPlace.Info user = (ReadPlace.Info) getItem(position);
            if(user != null){
                viewHolder.titleView.setText(user.getName());
                avatarManager.loadAvatar(user.getName(), user.getAvatar(), viewHolder.avatarView);
            }
        } else if (showAddButton) {
            viewHolder.avatarView.setVisibility(View.GONE);
            viewHolder.optView.setVisibility(View.VISIBLE);
            // With 3 items, position 3 is the add cell and position 4 the delete cell; the delete
            // cell is labelled only when data exists and both footer cells are active.
            if (position == getDataCount() ) {
                viewHolder.titleView.setText(context.getString(R.string.add));
                viewHolder.optView.setImageResource(R.drawable.setting_add);
            } else if (position == getDataCount() + 1) {
                if (getDataCount() > 0 && footerCount == 2) {
                    viewHolder.titleView.setText(context.getString(R.string.delete));
                    viewHolder.optView.setImageResource(R.drawable.setting_remove);
                }
            }
        } else {
            // Without the add button, footer cells have both icons hidden.
            viewHolder.avatarView.setVisibility(View.GONE);
            viewHolder.optView.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder2{
        TextView titleView;
        ImageView avatarView;
        ImageView optView;
    }
}
