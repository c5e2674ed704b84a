/*
 * Renders FileItem rows for a cloud-disk file list, taking each row's name, size and info text
 * from the item but asking the ICloudFileSelectListener for selection state, checkbox visibility
 * and progress. Because the listener is queried on every bind, the host refreshes rows by changing
 * its own state and then calling notifyDataSetChanged.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.ICloudFileSelectListener;
import com.galnovex.sns.im.ui.widget.HorizontalProgressBarWithNumber;
import com.galnovex.sns.im.util.common.FileUtils;

import java.util.List;

public class CloudDiskAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference; the adapter neither copies nor changes it.
	 */
	protected List<FileItem> list;
	protected Context context;
	private ICloudFileSelectListener listener;

	public CloudDiskAdapter(Context context, List<FileItem> list,
			ICloudFileSelectListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	public List<FileItem> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller has to do so after swapping the list.
	 */
	public void setList(List<FileItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = null;
		final FileItem item = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.cloud_disk_item, parent, false);
			viewHolder.fileSize = (TextView) view.findViewById(R.id.file_size);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			viewHolder.fileName = (TextView) view.findViewById(R.id.file_name);
			viewHolder.fileInfo = (TextView) view.findViewById(R.id.file_info);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			viewHolder.item = view.findViewById(R.id.item);
			viewHolder.progress = (HorizontalProgressBarWithNumber) view
					.findViewById(R.id.progress);
			// The holder is stored under a resource-id key, as View.setTag(int, Object) requires,
			// which leaves the plain tag free.
			view.setTag(R.string.HOLDER_TAG_VIEW_HOLDER, viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view
					.getTag(R.string.HOLDER_TAG_VIEW_HOLDER);
		}
		// Directories get the folder icon; files pick an icon from their file name, and an empty
		// name leaves the icon as it was.
		if (item.isDir()) {
			viewHolder.icon.setImageResource(R.drawable.local_file_file);
		} else {
			if (!TextUtils.isEmpty(item.getFileName())) {
				viewHolder.icon.setImageResource(FileUtil.getFileIcon(item
						.getFileName()));
			}
		}
		viewHolder.fileName.setText(item.getFileName());
		viewHolder.fileSize.setText(FileUtils.bytes2kb(item.getSize()));
		viewHolder.fileInfo.setText(item.getFileInfo());
		// Checked state, enabled state and visibility are set on every bind so nothing from the
		// item a recycled row showed before carries over.
		viewHolder.checkBox.setChecked(listener.isItemSelected(item));
		viewHolder.checkBox.setEnabled(true);
		if (listener.isShowCheckBox()) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// The progress bar and the info text are exclusive: a row with progress shows the bar in
		// place of its info line.
		if (listener.isShowProgress(item)) {
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.fileInfo.setVisibility(View.GONE);
			viewHolder.progress.setProgress(listener.getFileProgress(item));
		} else {
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.fileInfo.setVisibility(View.VISIBLE);
		}
		return view;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView fileName;
		TextView fileSize;
		TextView fileInfo;
		ImageView icon;
		View item;
		HorizontalProgressBarWithNumber progress;
	}
}
