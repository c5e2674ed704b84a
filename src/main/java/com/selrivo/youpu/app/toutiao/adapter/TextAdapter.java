package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 文字栏目的ListView适配器：标题、正文、时间和来源，没有图片
 * 
 */
public class TextAdapter extends NewsBaseAdapter {

	public TextAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_text_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_text_item_title);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_text_item_detail);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_text_item_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_text_item_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		viewHolder.detail.setText(Util.htmlToText(item.getContent()));
		// Updatetime must be a numeric string. Anything else throws NumberFormatException.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		viewHolder.title.setTextColor(Color.BLACK);
		return convertView;
	}
}
