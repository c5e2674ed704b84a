/*
 * Backs a grid or list of report pictures whose last entry is a sentinel add tile carrying the
 * ADD_PATH marker, so getCount is the number of chosen images plus one. setData and addData keep
 * that sentinel at the tail, getData strips it off, and bindView decides by position whether a
 * cell is the add tile or a photo. Tapping the add tile starts AlbumPhotoActivity for a result
 * with request code 10 through the Context, which therefore has to be an Activity. Tapping a
 * photo's delete icon removes it from the list and redraws.
 */
package com.galnovex.sns.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class CheatReportAdapter extends BaseAdapter {

    private Context mContext;
    private final String ADD_PATH = "add_path";
    /**
     * Starts with only the sentinel, so an empty adapter still shows a single add tile.
     */
    private List<YYMediaItem> mFilePaths = new ArrayList<>();

    public CheatReportAdapter(Context context) {
        this.mContext = context;
        mFilePaths.add(new YYMediaItem(0, ADD_PATH));
    }

    /**
     * Adopts the caller's list itself rather than a copy and appends the sentinel to it, so the
     * caller's list grows by one entry; null input is ignored and the current contents stay.
     */
    public void setData(List<YYMediaItem> data) {
        if (data != null) {
            mFilePaths = data;
            mFilePaths.add(new YYMediaItem(data.size(), ADD_PATH));
            notifyDataSetChanged();
        }
    }

    public void addData(List<YYMediaItem> data) {
        // Drops the trailing sentinel first so the new items land before it, then appends a fresh
        // one; since the list ends with the sentinel, removing index size-1 here never hits an
        // empty list.
        mFilePaths.remove(mFilePaths.size() - 1);
        mFilePaths.addAll(data);
        mFilePaths.add(new YYMediaItem(mFilePaths.size(), ADD_PATH));
        notifyDataSetChanged();
    }

    public List<String> getData() {
        List<String> strings = new ArrayList<>();
        for (YYMediaItem item : mFilePaths) {
            strings.add(item.getMediaPath());
        }
        // Example: two photos plus the sentinel give three paths, and subList(0, 2) returns only
        // the two photo paths, as a view backed by the local list.
        return strings.subList(0, mFilePaths.size() - 1);
    }

    @Override
    public int getCount() {
        return mFilePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        if (convertView == null) {
            item = LayoutInflater.from(mContext).inflate(R.layout.im_cheat_report_pic_item, parent, false);
            item.setTag(new ViewHolder(item));
        }
        return bindView(position, item);
    }

    /**
     * Recycled views keep their old listeners, so each branch resets the click handlers it does
     * not use.
     */
    private View bindView(final int position, View item) {
        ViewHolder holder = (ViewHolder) item.getTag();
        if (position == mFilePaths.size() - 1) {
            Glide.with(mContext).load(R.drawable.im_cheat_report_add_pic).into(holder.mImage);
            holder.mDeleteIcon.setVisibility(View.GONE);
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time; re-checking it against the current size
                    // makes sure the cell is still the add tile before the picker opens.
                    if (position == mFilePaths.size() - 1) {
                        //选择照片
                        Intent intent = new Intent(mContext, AlbumPhotoActivity.class);
                        intent.putExtra("IS_SHOWVIDEO", false);
                        if (mFilePaths != null && mFilePaths.size() > 0) {
                            ArrayList<YYMediaItem> selectedPathList = new ArrayList<>();
                            // Passes the items already chosen, without the sentinel, so the picker
                            // can show them as selected.
                            List<YYMediaItem> mediaItems = mFilePaths.subList(0, mFilePaths.size() - 1);
                            selectedPathList.addAll(mediaItems);
                            intent.putExtra("EXTRA_SELECTED_ALBUM_LIST", selectedPathList);
                        }
                        intent.putExtra("EXTRA_SHOW_FOLDER", true);
                        intent.putExtra("EXTRA_RIGHT_BTN_TEXT", mContext.getString(R.string.ok));
                        ((Activity) mContext).startActivityForResult(intent, 10);
                    }
                }
            });
        } else {
            Glide.with(mContext).load(mFilePaths.get(position).getMediaPath()).into(holder.mImage);
            holder.mDeleteIcon.setVisibility(View.VISIBLE);
            // Clears any picker listener left on a view that was earlier bound as the add tile.
            holder.mImage.setOnClickListener(null);
            holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a stale position: only indexes before the sentinel are
                    // removed, so the add tile itself can't be deleted.
                    if (position < mFilePaths.size() - 1) {
                        mFilePaths.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return item;
    }

    private class ViewHolder {
        public ImageView mImage, mDeleteIcon;

        public ViewHolder(View view) {
            mImage = (ImageView) view.findViewById(R.id.report_image);
            mDeleteIcon = (ImageView) view.findViewById(R.id.del_icon);
        }
    }
}
