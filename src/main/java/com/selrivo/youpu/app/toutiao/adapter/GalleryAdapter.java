package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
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
 * 图片栏目的ListView适配器：每行一张整宽大图，下方是标题
 * 
 */
public class GalleryAdapter extends NewsBaseAdapter {

	public GalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.toutiao_gallery_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_gallery_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_gallery_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		Items item = items.get(position);
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image,
				ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		return convertView;
	}
}
