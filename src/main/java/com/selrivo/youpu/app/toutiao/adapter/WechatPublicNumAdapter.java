/*
 * Binds public-account items to one layout: avatar, title, account number, description and source.
 * Each new row's views are found once and kept in the view tag for reuse, and the avatar loads
 * through the shared ImageLoader.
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
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 微信公众号的ListView适配器
 * 
 */
public class WechatPublicNumAdapter extends NewsBaseAdapter {

	public WechatPublicNumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_wechart_public_num_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_user_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_public_num_item_title);
			// number and detail are holder slots that the news layouts leave unset.
			viewHolder.number = (TextView) convertView.findViewById(R.id.tv_wechart_num);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_function_desc);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_wechart_auth);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		// No display options are passed, so the loader's defaults apply.
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image);
		// Titles go through Util.htmlToText before display.
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		viewHolder.number.setText(item.getWhchat_no());
		viewHolder.detail.setText(item.getContent());
		viewHolder.source.setText(item.getSite());
		// Set on every bind so a recycled row never keeps another color.
		viewHolder.title.setTextColor(Color.BLACK);

		return convertView;
	}
}
