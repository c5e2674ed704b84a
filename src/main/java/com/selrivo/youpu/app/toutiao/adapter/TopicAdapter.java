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
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 专题栏目的ListView适配器：专题横幅图、标题和导语
 * 
 */
public class TopicAdapter extends NewsBaseAdapter {

	public TopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_topic_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_topic_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_topic_item_title);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_topic_item_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image,
				ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		viewHolder.detail.setText(Util.htmlToText(item.getContent()));
		viewHolder.title.setTextColor(Color.BLACK);
		return convertView;
	}
}
