package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
 * 组图栏目的ListView适配器：标题下并排三张缩略图，再下是时间和来源。
 * 组图的 image 以逗号分隔多张图片地址，多出三张的不显示，不足三张的位置留空。
 * 
 */
public class ThumbAdapter extends NewsBaseAdapter {

	public ThumbAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_thumb_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_thumb_item_title);
			viewHolder.thumbs = new ImageView[]{
					(ImageView) convertView.findViewById(R.id.iv_thumb_item_1),
					(ImageView) convertView.findViewById(R.id.iv_thumb_item_2),
					(ImageView) convertView.findViewById(R.id.iv_thumb_item_3)};
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_thumb_item_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.tv_thumb_item_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		String[] urls = TextUtils.isEmpty(item.getImage()) ? new String[0] : item.getImage().split(",");
		for (int i = 0; i < viewHolder.thumbs.length; i++) {
			ImageView thumb = viewHolder.thumbs[i];
			if (i < urls.length) {
				thumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(urls[i].trim(), thumb,
						ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
			} else {
				// INVISIBLE keeps the three cells the same width on every row.
				thumb.setImageDrawable(null);
				thumb.setVisibility(View.INVISIBLE);
			}
		}
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		// Updatetime must be a numeric string. Anything else throws NumberFormatException.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		viewHolder.title.setTextColor(Color.BLACK);
		return convertView;
	}
}
