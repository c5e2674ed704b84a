/*
 * Binds weibo items to one layout with avatar, title, body text, relative time and source. Each
 * new row's views are found once and kept in the view tag for reuse, and the avatar loads through
 * ImageLoader with its default options.
 */
package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 微博的ListView适配器
 * 
 */
public class WeiboAdapter extends NewsBaseAdapter {

	public WeiboAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_weibo_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_user_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_weibo_item_title);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_weibo_item_detail);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_weibo_item_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_weibo_item_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		// Default loader options, unlike the news adapters, which pass the no-loading options.
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image);
		// Titles go through Util.htmlToText before display.
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		viewHolder.detail.setText(item.getContent());
		// updatetime must be a decimal long string, or parsing throws.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		// Set on every bind so a recycled row never keeps another color.
		viewHolder.title.setTextColor(Color.BLACK);

		return convertView;
	}

}
