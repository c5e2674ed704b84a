package com.galnovex.chaoke.base.esn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.model.BucketEntry;

import java.io.File;
import java.util.List;

/**
 * 相册列表：封面、相册名和图片数
 */
public class BucketImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<BucketEntry> buckets;

	public BucketImageAdapter(Context context, List<BucketEntry> buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public BucketEntry getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return buckets.get(position).getBucketId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(24, 12, 24, 12);
			ImageView cover = new ImageView(context);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cover.setBackgroundColor(Color.LTGRAY);
			row.addView(cover, new LinearLayout.LayoutParams(144, 144));
			TextView name = new TextView(context);
			name.setTextSize(15);
			name.setPadding(24, 0, 0, 0);
			row.addView(name);
		}
		BucketEntry entry = getItem(position);
		if (entry.getBucketUrl() != null) {
			Glide.with(context).load(new File(entry.getBucketUrl())).into((ImageView) row.getChildAt(0));
		}
		((TextView) row.getChildAt(1)).setText(entry.getBucketName() + " (" + entry.getSize() + ")");
		return row;
	}
}
