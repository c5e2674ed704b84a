/*
 * Feeds a grid of square MediaModel cells and loads each cell's picture through a thread pool. The
 * constructor computes one cell width from the screen width. That width sizes every cell's
 * ImageView and is also handed to the load tasks. getView decides on each bind whether to start an
 * ImageLoadAsync (type 0) or a VideoLoadAsync (type 1) on MediaAsync.THREAD_POOL_EXECUTOR, based
 * on the model's isCallStarted flag and the model the recycled holder last showed. addLatestEntry
 * prepends to the shared list and refreshes the grid.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.async.ImageLoadAsync;
import com.selrivo.youpu.library.async.MediaAsync;
import com.selrivo.youpu.library.async.VideoLoadAsync;
import com.selrivo.youpu.library.model.MediaModel;
import com.selrivo.youpu.library.utilties.UtlsTools;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MediaModel> mGalleryModelList;
	private LayoutInflater inflater;
	private int mWidth;
	private int itemWidth;
	/**
	 * Passed to every load task this adapter starts.
	 */
	public Fragment mFragment;
	private int type;// 0为图片，1为视频

	public GridViewAdapter(Fragment fg, List<MediaModel> galleryModelList,
			int type) {
		this.mFragment = fg;
		this.mContext = fg.getActivity();
		this.inflater = LayoutInflater.from(mContext);
		this.mGalleryModelList = galleryModelList;
		this.type = type;
		// Example: on a 1080-pixel-wide screen, if px2dip returns 40 for 35, each cell is (1080 -
		// 40) / 4 = 260 pixels; the integer division drops any remainder.
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// 每行4张，扣除边距和间隙
		itemWidth = (mWidth - UtlsTools.px2dip(mContext, 35.0F)) / 4;
	}

	/** Add one model */
	public void addLatestEntry(MediaModel entry) {
		// A null entry is skipped but the grid is still refreshed; the list must be mutable, and
		// inserting at index 0 shifts every existing position by one.
		if (entry != null) {
			mGalleryModelList.add(0, entry);
		}
		notifyDataSetChanged();
	}

	/**
	 * 返回数据的数量
	 */
	@Override
	public int getCount() {
		return mGalleryModelList.size();
	}

	/**
	 * 根据位置返回对应的Item
	 */
	@Override
	public MediaModel getItem(int position) {
		return mGalleryModelList.get(position);
	}

	/**
	 * 返回当前的位置
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_grid_gallery, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.pic);
			holder.checkedView = (CheckBox) view.findViewById(R.id.checked);
			// The cast requires the pic view to sit in a RelativeLayout; setting both width and
			// height to itemWidth makes each cell square.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = itemWidth;
			holder.imageView.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 如果此项目已经被启动了线程进行加载，则什么都不做，否则就启动异步线程加载
		boolean rebound = holder.boundItem != mGalleryModelList.get(position);
		// Stored before the switch so the next bind of this recycled view can compare by
		// reference; a fresh holder has a null boundItem, so its first bind counts as rebound and
		// starts a load.
		holder.boundItem = mGalleryModelList.get(position);
		// Any type other than 0 or 1 starts no load and only updates the checkbox.
		switch (type) {
		case 0:
			// 如果此项目已经被启动了线程进行加载，则什么都不做，否则就启动异步线程加载
			if (rebound || !mGalleryModelList.get(position).isCallStarted()) {
				// The flag is kept on the model, so an item starts a new load task only when it is
				// bound to a view that does not already show it.
				mGalleryModelList.get(position).setIsCallStarted(true);
				// The task targets this holder's ImageView and receives the model's URL as its
				// only execute argument.
				ImageLoadAsync task = new ImageLoadAsync(mFragment,
						holder.imageView, itemWidth);
				task.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
						mGalleryModelList.get(position).getUrl());
			}
			break;
		case 1:
			if (rebound || !mGalleryModelList.get(position).isCallStarted()) {
				// 为每项新建一个异步任务加载，并添加到线程池中
				mGalleryModelList.get(position).setIsCallStarted(true);
				// Mirrors the image branch except for the task class; the false flag and itemWidth
				// are passed to VideoLoadAsync unchanged.
				VideoLoadAsync task = new VideoLoadAsync(mFragment,
						holder.imageView, false, itemWidth);
				task.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
						mGalleryModelList.get(position).getUrl());
			}
			break;
		default:
			break;
		}
		// Refreshed on every bind, whether or not a load started, so a recycled cell never keeps
		// another item's checked state.
		holder.checkedView.setChecked(mGalleryModelList.get(position).isStatus());

		return view;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox checkedView;
		/**
		 * The model this view last displayed, compared in getView to decide whether a reload is
		 * needed even when the model's own flag is set.
		 */
		MediaModel boundItem;
	}

}
