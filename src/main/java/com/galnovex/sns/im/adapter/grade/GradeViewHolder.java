/*
 * Holds the six views of one grade row, looked up once by id when the row is inflated, so the
 * adapter can reuse them through the view tag. findViewById returns null for an id the layout
 * lacks, which is why the adapter null-checks catagory.
 */
package com.galnovex.sns.im.adapter.grade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class GradeViewHolder {
	ImageView icon;
	TextView title;
	TextView content;
	TextView time;
	TextView module;
	TextView catagory;

	public GradeViewHolder(View v) {
		icon = (ImageView) v.findViewById(R.id.icon);
		title = (TextView) v.findViewById(R.id.recent_list_item_name);
		content = (TextView) v.findViewById(R.id.recent_list_item_msg);
		time = (TextView) v.findViewById(R.id.recent_list_item_time);
		module = (TextView) v.findViewById(R.id.module);
		catagory = (TextView) v.findViewById(R.id.recent_list_item_category);
	}

}
