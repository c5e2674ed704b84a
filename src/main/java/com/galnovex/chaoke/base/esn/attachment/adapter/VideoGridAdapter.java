package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

/**
 * 附件视频宫格：封面（预览图，没有时取视频首帧）加播放标记
 */
public class VideoGridAdapter extends CommonAdapter<MemailFile> {

	public VideoGridAdapter(Context context) {
		super(context, R.layout.ckp_attachment_video_item);
	}

	@Override
	public void convert(ViewHolder helper, MemailFile item, int position) {
		ImageView cover = helper.getView(R.id.iv_video_cover);
		String source = TextUtils.isEmpty(item.getPreview()) ? item.getFilepath() : item.getPreview();
		Glide.with(mContext).load(source).into(cover);
	}
}
