/*
 * Binds each news item to the picture layout with title, relative time and source, and hides the
 * more button. One layout serves every row, the image loader fills the picture asynchronously, and
 * each new row's views are found once and kept in the view tag for reuse.
 */
package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 不带更多操作按钮的新闻ListView适配器
 * 
 */
public class NewsSimpleAdapter extends NewsBaseAdapter {
	
	public NewsSimpleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			// Every row uses the picture layout, even when an item has no image.
			convertView = View.inflate(context, R.layout.toutiao_news_item1, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_tab_detail_news_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_tab_detail_news_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_tab_detail_news_item_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_tab_detail_news_item_from);
			// INVISIBLE hides the button while keeping its space, and an invisible view receives
			// no taps.
			convertView.findViewById(R.id.iv_more_operate).setVisibility(View.INVISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}

		Items item = items.get(position);
		// 使用UIL异步加载图片
		DisplayImageOptions imageOptions = ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions();
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image, imageOptions);
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		// updatetime must parse as a decimal long, or this throws.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		// Set on every bind so a recycled row never keeps another color.
		viewHolder.title.setTextColor(Color.BLACK);
		return convertView;
	}
}
