package com.selrivo.youpu.app.toutiao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 头条列表条目的控件缓存，各适配器只填自己布局里有的控件。
 */
public class NewsViewHolder {
	public ImageView image;
	public TextView title;
	public TextView detail;
	public TextView number;
	public TextView time;
	public TextView source;
	public ImageView moreOperate;
	/** 组图的缩略图 */
	public ImageView[] thumbs;
}
