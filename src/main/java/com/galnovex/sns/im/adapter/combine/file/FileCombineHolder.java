/*
 * Caches the views of a file row, found once by id when the row is inflated, so rebinding a
 * recycled row needs no new lookups.
 */
package com.galnovex.sns.im.adapter.combine.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

public class FileCombineHolder extends BaseCombineRowHolder {
	public ImageView fileIcon;
    /**
     * FileCombineRow shows this only for content type 17.
     */
    public ImageView fileShareIcon;
    public TextView fileName;
    public TextView fileSize;
    /**
     * Tapping this area opens the file.
     */
    public View container;

    public FileCombineHolder(View convertView){
		super(convertView);
		fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
		fileShareIcon = (ImageView) convertView.findViewById(R.id.file_share_icon);
		fileName = (TextView) convertView.findViewById(R.id.file_name);
		fileSize = (TextView) convertView.findViewById(R.id.file_size);
		container = convertView.findViewById(R.id.container);
	}
}
