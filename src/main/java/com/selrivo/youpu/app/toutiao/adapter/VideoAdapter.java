package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 视频栏目的ListView适配器：视频封面(带播放标记)、标题、时间和来源，点击由列表页打开 url
 * 
 */
public class VideoAdapter extends NewsBaseAdapter {

	public VideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_video_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_video_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_video_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_video_item_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_video_item_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		// 封面用UIL异步加载
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image,
				ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		// Updatetime must be a numeric string. Anything else throws NumberFormatException.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		viewHolder.title.setTextColor(Color.BLACK);
		return convertView;
	}
}
