/*
 * Drives a grid of member cells followed by action cells: each member shows a name and an avatar,
 * then comes one "add" cell and, when members exist, one "delete" cell. offset counts the trailing
 * action cells. setData and removeItem keep it at 1 for an empty list and 2 otherwise, so getCount
 * is the member count plus offset. setData caps the list at eight members, while addData appends
 * without a cap. Each mutator calls notifyDataSetChanged.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.vo.Member;

import java.util.List;

public class LibraryUserAdapter<E extends Member> extends BaseAdapter {

    private List<E> mDatas;

    private LayoutInflater mInflater;
    private AvatarManager mAvatarManager;
    private Context context;
    private boolean limitCount;
    /**
     * Number of action cells after the members: 1 means "add" only, 2 means "add" and "delete".
     */
    private int offset = 1;

    /**
     * Exposed to callers through isDeletable; getView does not read it.
     */
    private boolean mDeletedable = false;

    public LibraryUserAdapter(Context context, boolean limitCount) {
        this.context = context;
        this.limitCount = limitCount;
        mInflater = LayoutInflater.from(context);
        int defaultRadius = (int) context.getResources().getDimension(R.dimen.margin_40);
        mAvatarManager = new AvatarBuild(context).setAvatarRadius(defaultRadius).build();
    }

    /**
     * When no list is held yet, the given list itself is adopted, so later appends write into the
     * caller's list. offset is left unchanged.
     */
    public void addData(List<E> datas) {
        if (mDatas == null) {
            mDatas = datas;
        } else {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<E> getData() {
        return mDatas;
    }

    /**
     * Example: 11 members give offset 2 and the first 8 members through subList, a view backed by
     * the caller's list, so getCount is 10. A null or empty list gives offset 1 and getCount 1,
     * which is just the "add" cell.
     */
    public void setData(List<E> datas) {
        if (datas == null || datas.size() == 0) {
            offset = 1;
        } else {
            offset = 2;
            int groupLimit = 8;
            if (datas.size() > groupLimit) {
                datas = datas.subList(0, groupLimit);
            }
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setDelectedable(boolean deletedable) {
        this.mDeletedable = deletedable;
        notifyDataSetChanged();
    }

    /**
     * Expects a member index. An action-cell position would be out of range for mDatas.
     */
    public void removeItem(int position) {
        // offset drops back to 1 when this removes the last member.
        mDatas.remove(position);
        if (mDatas.isEmpty()) {
            offset = 1;
        }
        notifyDataSetChanged();
    }

    public boolean isDeletable() {
        return mDeletedable;
    }

    /**
     * 包含加减按钮
     */
    public int realCountWithOffset() {
        // Returns the same value as getCount.
        return (mDatas == null ? 0 : mDatas.size()) + offset;
    }

    /**
     * 真实人员数量
     */
    public int realCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getCount() {
        int baseCount = (mDatas == null ? 0 : mDatas.size());
        return baseCount + offset;
    }

    @Override
    public Object getItem(int i) {
        // Action-cell positions and out-of-range indexes yield null rather than throwing.
        if (mDatas == null || i < 0 || i >= mDatas.size()) {
            return null;
        }
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.slc_user_item, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.opt = (ImageView) view.findViewById(R.id.opt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled cell may have been either a member or an action cell, so both images are
            // hidden before the branches below set the right one.
            holder.avatar.setVisibility(View.GONE);
            holder.opt.setVisibility(View.GONE);
        }
        // Positions below the member count are members. With 3 members, positions 0 to 2 are
        // members, 3 is "add" and 4 is "delete".
        if (i < realCount()) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.opt.setVisibility(View.GONE);
            // This cast requires the held items to be UserData, not just any Member.
            UserData data = (UserData) getItem(i);
            if (data != null) {
                holder.title.setText(data.getName());
                mAvatarManager.loadAvatar(data.getName(), data.getAvatar(), holder.avatar);
            }
        } else {
            holder.avatar.setVisibility(View.GONE);
            holder.opt.setVisibility(View.VISIBLE);
            if (i == realCount()) {
                holder.title.setText(context.getString(R.string.add));
                holder.opt.setImageResource(R.drawable.setting_add);
            } else if (i == realCount() + 1 && realCount() > 0 && offset == 2) {
                holder.title.setText(context.getString(R.string.delete));
                holder.opt.setImageResource(R.drawable.setting_remove);
            }
        }
        return view;
    }

    class ViewHolder {
        TextView title;
        ImageView avatar;
        ImageView opt;
    }
}
