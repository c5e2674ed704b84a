/*
 * Adapts a list of MediaModel items into folder-browser rows, each with a name, an icon and a
 * checkbox. getView reuses rows through a ViewHolder stored as the view tag. It picks an icon by
 * comparing the item's getMimeType string against groups of extension strings, and each group maps
 * to one index of ESNConstants.ICON passed to the AvatarManager built in the constructor. Items
 * matching no group are checked on disk through a File built from getUrl, which chooses between a
 * folder icon and ICON[13]. The same disk check hides the checkbox for directories, and the
 * checkbox state mirrors isStatus.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;

import java.io.File;
import java.util.List;

public class FloderListAdapter extends BaseAdapter {
	private List<MediaModel> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Built once per adapter with the avatar_width dimension as its radius, so every row's icon
	 * goes through the same manager.
	 */
	private AvatarManager avatarManager;

	public FloderListAdapter(Context context, List<MediaModel> list) {
		this.mContext = context;
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.avatarManager = new AvatarBuild(mContext)
				.setAvatarRadius((int) context.getResources().getDimension(
						R.dimen.avatar_width)).build();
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
		// Every row reports id 0, so rows must be told apart by position or by getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters in item_list_folder are not
			// applied; the holder caches the three child views so recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.item_list_folder, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.checked = (CheckBox) convertView.findViewById(R.id.checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MediaModel item = list.get(position);

		// getUrl must not be null, because the File constructor rejects null; the File is only
		// asked isDirectory, which returns false for a path that does not exist.
		File file = new File(item.getUrl());

		// Matching is exact and case-sensitive, so a mime type of "PDF" or null matches no group
		// and falls to the final branch. Each group passes the item name, its ICON index and the
		// image view to loadAvatar, then clears the view's background.
		if ("doc".equals(item.getMimeType())
				|| "docx".equals(item.getMimeType())
				|| "wps".equals(item.getMimeType())
				|| "dps".equals(item.getMimeType())
				|| "wpt".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[0], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("pot".equals(item.getMimeType())
				|| "potx".equals(item.getMimeType())
				|| "ppt".equals(item.getMimeType())
				|| "pptx".equals(item.getMimeType())
				|| "dpt".equals(item.getMimeType())
				|| "pps".equals(item.getMimeType())
				|| "ppsx".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[1], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("xls".equals(item.getMimeType())
				|| "xlsx".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[2], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("txt".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[3], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("pdf".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[4], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("rar".equals(item.getMimeType())
				|| "zip".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[5], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("avi".equals(item.getMimeType())
				|| "rmvb".equals(item.getMimeType())
				|| "rm".equals(item.getMimeType())
				|| "asf".equals(item.getMimeType())
				|| "divx".equals(item.getMimeType())
				|| "mpg".equals(item.getMimeType())
				|| "mpeg".equals(item.getMimeType())
				|| "mpe".equals(item.getMimeType())
				|| "wmv".equals(item.getMimeType())
				|| "mp4".equals(item.getMimeType())
				|| "mkv".equals(item.getMimeType())
				|| "vob".equals(item.getMimeType())
				|| "flv".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[6], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("jpg".equals(item.getMimeType())
				|| "jpeg".equals(item.getMimeType())
				|| "bmp".equals(item.getMimeType())
				|| "divx".equals(item.getMimeType())
				|| "gif".equals(item.getMimeType())
				|| "png".equals(item.getMimeType())
				|| "tiff".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[7], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("mp3".equals(item.getMimeType())
				|| "wav".equals(item.getMimeType())
				|| "wma".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[8], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("ai".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[9], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("psd".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[10], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("sketch".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[11], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else if ("htm".equals(item.getMimeType())
				|| "html".equals(item.getMimeType())) {
			avatarManager.loadAvatar(item.getName(),
					ESNConstants.ICON[12], holder.pic);
			holder.pic.setBackgroundDrawable(null);
		} else {
			// Only reached when no extension group matched, so a directory whose mime type matches
			// a group still gets that group's icon; for example, a directory with mime type "zip"
			// shows ICON[5].
			if (file.isDirectory()) {
				avatarManager.loadAvatar(item.getName(),
						R.drawable.icon_folder, holder.pic);
			} else {
				holder.pic.setBackgroundDrawable(null);
				avatarManager.loadAvatar(item.getName(),
						ESNConstants.ICON[13], holder.pic);
			}
		}

		// Decided separately from the icon branch: directories never show a checkbox, and anything
		// else shows one, including a path that does not exist.
		if (file.isDirectory()) {
			holder.checked.setVisibility(View.GONE);
		} else {
			holder.checked.setVisibility(View.VISIBLE);
		}

		// Set on every bind because the view may be recycled from another row with a different
		// checked state.
		holder.checked.setChecked(item.isStatus());

		holder.name.setText(item.getName());

		return convertView;
	}

	/**
	 * Stored as the row's tag so a recycled row finds its child views without searching again.
	 */
	class ViewHolder {
		TextView name;
		ImageView pic, picBorder;
		CheckBox checked;
	}

}
