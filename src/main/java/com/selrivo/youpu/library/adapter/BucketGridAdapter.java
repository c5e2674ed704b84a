/*
 * Backs a two-column grid of media folders, where each cell shows a square thumbnail loaded in the
 * background from the bucket's URL and a "name(count)" label. The fragment supplies the context
 * and screen width once, at construction. getCount, getItem and getView all read the same
 * BucketEntry list, and addLatestEntry edits that list in place, so cells show whatever the list
 * holds when the grid next binds.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.async.ImageLoadAsync;
import com.selrivo.youpu.library.async.MediaAsync;
import com.selrivo.youpu.library.async.VideoLoadAsync;
import com.selrivo.youpu.library.utilties.BucketEntry;
import com.selrivo.youpu.library.utilties.MediaChooserConstants;
import com.selrivo.youpu.library.utilties.UtlsTools;

import java.util.ArrayList;

public class BucketGridAdapter extends BaseAdapter {
    private Context mContext;
    private Fragment mFragment;
    private LayoutInflater inflater;
    private ArrayList<BucketEntry> mBucketEntryList;
    private int mWidth;
    private int itemWidth;
    private int type;

    public BucketGridAdapter(Fragment fragment, ArrayList<BucketEntry> bucketEntryList, int type) {
        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        mBucketEntryList = bucketEntryList;
        inflater = LayoutInflater.from(mContext);
        mWidth = fragment.getResources().getDisplayMetrics().widthPixels;
        // Cell side is half of the screen width after subtracting what UtlsTools.px2dip returns
        // for 20. For example, a 1080-pixel screen and a result of 10 give (1080 - 10) / 2 = 535
        // pixels.
        itemWidth = (mWidth - UtlsTools.px2dip(mContext, 20.0F)) / 2;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mBucketEntryList.size();
    }

    @Override
    public BucketEntry getItem(int position) {
        return mBucketEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Points the bucket named MediaChooserConstants.folderName at the given URL, and only the
     * first match is updated. If no such bucket exists, a new one is inserted at the front with id
     * 0 and count 0. Only the list changes here; the grid shows the change once the adapter is
     * notified.
     */
    public void addLatestEntry(String url) {
        boolean hasLatest = false;
        for (int i = 0, size = mBucketEntryList.size(); i < size; i++) {
            if (mBucketEntryList.get(i).getBucketName().equals(MediaChooserConstants.folderName)) {
                mBucketEntryList.get(i).setBucketUrl(url);
                hasLatest = true;
                break;
            }
        }
        if (!hasLatest) {
            BucketEntry latestEntry = new BucketEntry(0, MediaChooserConstants.folderName, url, 0);
            mBucketEntryList.add(0, latestEntry);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_bucket_gallery, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.pic);// 图片

            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);

            // 布局自适应
            LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Width and height both take itemWidth, so each thumbnail is a square. This is set
            // once per inflated view, and recycled views keep it.
            parames.height = itemWidth;
            parames.width = itemWidth;
            holder.imageView.setLayoutParams(parames);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BucketEntry bucketEntry = mBucketEntryList.get(position);

        // Type 0 loads an image thumbnail and type 1 a video thumbnail; any other value leaves the
        // image already on the view. Every bind starts a new task on the shared MediaAsync pool,
        // sized to itemWidth.
        switch (type) {
            case 0: // image
                new ImageLoadAsync(mFragment, holder.imageView, itemWidth).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                        bucketEntry.getBucketUrl());
                break;
            case 1: // video
                new VideoLoadAsync(mFragment, holder.imageView, false, itemWidth).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
                        bucketEntry.getBucketUrl());
                break;
        }
        // For example, a bucket "Camera" with size 12 reads "Camera(12)".
        holder.nameTextView.setText(bucketEntry.getBucketName() + "(" + bucketEntry.getSize() + ")");

        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }
}
