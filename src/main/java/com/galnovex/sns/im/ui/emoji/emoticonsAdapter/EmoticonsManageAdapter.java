/*
 * Backs a list of emoticon sets on a management screen: setData replaces the list, addData appends
 * to it, and changePosition moves one entry. Each row is an EmotionListItem bound to its set, the
 * current mode and one shared avatar manager. Rows report downloads and removals back through the
 * status callbacks, which update the set with the matching album id and refresh the list. The
 * mutators call notifyDataSetChanged, except clearData.
 */
package com.galnovex.sns.im.ui.emoji.emoticonsAdapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.ui.emoji.view.EmotionListItem;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsManageAdapter extends BaseAdapter implements EmotionListItem.IItemStatusChangeListener {
    /**
     * Starts as an empty list, but setData stores the caller's list reference itself, so later
     * edits here change that same list.
     */
    private List<EmoticonSetEntity> mData = new ArrayList<>();
    private EmotionListItem.IItemStartDragListener startDragListener;
    private AvatarManager avatarManager;
    /**
     * Display mode handed to every row at bind time and interpreted by EmotionListItem.bind.
     */
    private int mMode;

    public EmoticonsManageAdapter() {
    }

    public void setData(List<EmoticonSetEntity> datas, int mode) {
        this.mData = datas;
        this.mMode = mode;
        notifyDataSetChanged();
    }

    public void addData(List<EmoticonSetEntity> datas, int mode) {
        // Appends to the current list, so setData must not have stored null before this call.
        mData.addAll(datas);
        this.mMode = mode;
        notifyDataSetChanged();
    }

    public void setItemStartDragListener(EmotionListItem.IItemStartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

    public void clearData() {
        // Empties the list without notifying, so the caller must trigger a refresh for the rows to
        // update.
        mData.clear();
    }

    public void changePosition(int fromPosition, int toPosition) {
        // Both indices must lie within 0..size-1, otherwise nothing happens. For example, with 5
        // sets, moving 4 to 0 removes the last entry and inserts it first, shifting the others
        // down by one.
        if (mData.size() >= fromPosition + 1 && fromPosition >= 0 && mData.size() >= toPosition + 1 && toPosition >= 0) {
            EmoticonSetEntity fromEmoticonsList = mData.get(fromPosition);
            mData.remove(fromPosition);
            mData.add(toPosition, fromEmoticonsList);
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        this.mMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public List<EmoticonSetEntity> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionViewHolder holder;
        if (convertView == null) {
            EmotionListItem itemView = new EmotionListItem(parent.getContext());
            convertView = itemView;
            itemView.setStatusChangeListener(this);
            holder = new EmotionViewHolder(itemView);
            convertView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) convertView.getTag();
        }

        // One avatar manager is built lazily from the first row's context and then shared by every
        // row.
        if (avatarManager == null){
            AvatarBuild avatarBuild = new AvatarBuild(convertView.getContext());
            avatarBuild.setAvatarRadius((int) convertView.getContext().getResources().getDimension(R.dimen.menu_avatar_width));
            avatarManager = avatarBuild.build();
        }
        // The drag listener is reassigned on every bind because rows are recycled.
        holder.rootView.bind(mData.get(position), mMode, avatarManager);
        holder.rootView.setItemStartDragListener(startDragListener);

        return convertView;
    }

    @Override
    public void onItemDownload(String emotionId) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (EmoticonSetEntity entity : mData) {
            if (TextUtils.equals(entity.getAlbumId(), emotionId)) {
                entity.setDownload(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onItemRemove(String emotionId) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (EmoticonSetEntity entity : mData) {
            if (TextUtils.equals(entity.getAlbumId(), emotionId)) {
                // The loop breaks right after the removal, so the for-each iterator is never
                // advanced over the modified list, and only the first match is removed.
                mData.remove(entity);
                notifyDataSetChanged();
                break;
            }
        }
    }

    //==========================ViewHolder=========================
    public static class EmotionViewHolder extends RecyclerView.ViewHolder {
        public EmotionListItem rootView;

        /**
         * Keeps the row's EmotionListItem so that getView can reach it through the view tag.
         */
        public EmotionViewHolder(EmotionListItem itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }
}
