/*
 * Shows selectable members with an avatar, a name highlighted against the search string and, in
 * multi-select mode, a select button. Items come in through setData or addData, and getView reuses
 * rows through MemberViewHolder. Each avatar is loaded through one AvatarManager built in the
 * constructor with the avatar_width dimension as radius. Select-button taps go to the hosting
 * Context when it implements ISelectAtMemberGroupListener.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FeedAtMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<ISelectUser> mItems = new ArrayList<ISelectUser>();
    private boolean isMulti = true;
    private AvatarManager mAvatarManager;
    private String mSearchStr;

    public FeedAtMemberAdapter(Context context, boolean isMulti) {
        mContext = context;
        this.isMulti = isMulti;
        // Built once here so every row shares the same avatar loader and radius; the dimension is
        // cast to int, dropping any fraction.
        mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width))
                .build();
    }

    /**
     * Stores the caller's list, not a copy; null becomes an empty list so getCount returns 0.
     */
    public void setData(List<ISelectUser> items) {
        if (items == null) {
            mItems = new ArrayList<ISelectUser>();
        } else {
            mItems = items;
        }
        notifyDataSetChanged();
    }

    /**
     * A null items argument changes nothing and triggers no refresh.
     */
    public void addData(List<ISelectUser> items) {
        if (mItems == null) {
            mItems = new ArrayList<ISelectUser>();
        }
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<ISelectUser> getData() {
        return mItems;
    }

    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    @Override
    public ISelectUser getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final MemberViewHolder holder;

        if (convertView == null) {
            holder = new MemberViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.contacts_select_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.user_name);
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.selectBtn = (ImageView) view.findViewById(R.id.select_btn);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MemberViewHolder) view.getTag();
            // Resets the button left by the previous item; the isMulti branch below sets it again.
            holder.selectBtn.setVisibility(View.GONE);
        }

        final ISelectUser user = getItem(position);
        Util.setSearchStr(mContext, holder.nameView, user.getName(), mSearchStr);
        holder.avatarView.setVisibility(View.VISIBLE);
        // Called on every bind, including recycled rows, so the image view is pointed at the
        // current user's avatar.
        mAvatarManager.loadAvatar(user.getName(), user.getAvatar(), holder.avatarView);

        // 多选选项样式
        if (isMulti) {
            holder.selectBtn.setVisibility(View.VISIBLE);
            // The icon is always the waiting state here; the adapter keeps no selection state, so
            // any icon the listener sets on btn is overwritten when the row is rebound.
            holder.selectBtn.setImageResource(R.drawable.icon_wait_select);
        } else {
            holder.selectBtn.setVisibility(View.GONE);
        }
        // Rebound each time so the tap reports this row's user together with its button.
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ISelectAtMemberGroupListener) {
                    ((ISelectAtMemberGroupListener) mContext).onSelectAtMember(user, holder.selectBtn);
                }
            }
        });
        return view;
    }

    class MemberViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public ImageView selectBtn;
    }

    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }

    public interface ISelectAtMemberGroupListener {
        void onSelectAtMember(ISelectUser user, ImageView btn);
    }
}
