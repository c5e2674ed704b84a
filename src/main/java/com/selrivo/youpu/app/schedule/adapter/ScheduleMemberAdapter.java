/*
 * Supplies a list widget with one row per schedule member, showing the member's name and an avatar
 * loaded through LoadImageUtils. The caller's list is kept by reference, so changes to it appear
 * only after the list view refreshes. Rows are recycled through a holder kept as the view's tag.
 */
package com.selrivo.youpu.app.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;

import java.util.List;

public class ScheduleMemberAdapter extends BaseAdapter {

    private Context mContext;
    private List<ScheduleUser> mUsers;

    /**
     * users may be null, in which case getCount reports zero rows.
     */
    public ScheduleMemberAdapter(Context context, List<ScheduleUser> users) {
        mContext = context;
        mUsers = users;
    }

    @Override
    public int getCount() {
        if (null != mUsers) {
            return mUsers.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (null != mUsers) {
            return mUsers.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_schedule_member, null);
            holder = new MemberViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Both views are looked up on every call, including for recycled rows, and the results are
        // kept in the tagged holder.
        holder.name = (TextView) convertView.findViewById(R.id.user_name);
        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

        holder.name.setText(mUsers.get(position).getName());
        // The avatar address is passed to the image loader together with the member's name.
        LoadImageUtils.getInstance().loadAvatar(mUsers.get(position).getName(), mUsers.get(position).getAvatar(), holder.avatar);

        return convertView;
    }

    private class MemberViewHolder {
        public TextView name;
        public ImageView avatar;
    }
}
