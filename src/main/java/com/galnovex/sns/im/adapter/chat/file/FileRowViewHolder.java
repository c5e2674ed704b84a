/*
 * Looks up the views of a file-message row once, by resource id, when the holder is built. The
 * fields are package-private, so FileMessageRow in the same package reads and sets them on each
 * bind.
 */
package com.galnovex.sns.im.adapter.chat.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class FileRowViewHolder extends BaseRowViewHolder {
	
	TextView fileSize;
	ImageView fileIcon;
	ImageView fileShareIcon;
	TextView fileName;
	View fileArea;
	View fileEdit;
	View editDivider;
	TextView editTv;
	TextView previewTv;

	/**
	 * findViewById returns null for any id missing from the inflated layout, and a later bind that
	 * touches that field would then fail.
	 */
	public FileRowViewHolder(View view) {
		super(view);
		fileSize = (TextView) view.findViewById(R.id.chat_item_file_size);
		fileIcon = (ImageView) view.findViewById(R.id.chat_item_file_icon);
		fileShareIcon = (ImageView) view.findViewById(R.id.chat_item_file_share_icon);
		fileName = (TextView) view.findViewById(R.id.chat_item_file_name);
		fileArea = view.findViewById(R.id.chat_item_file);
		fileEdit = view.findViewById(R.id.chat_item_file_edit);
		editDivider = view.findViewById(R.id.edit_divider);
		editTv = (TextView) view.findViewById(R.id.edit_tv);
		previewTv = (TextView) view.findViewById(R.id.preview_tv);
	}
	
}
