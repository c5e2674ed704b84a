package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.util.List;

/**
 * 附件图片九宫格：有预览图时显示预览图，否则显示原图；imageSize 为每格边长（像素），0 为自适应
 */
public class ImageGridAdapter extends CommonAdapter<MemailFile> {

	private int imageSize;

	public ImageGridAdapter(Context context) {
		super(context, R.layout.ckp_attachment_image_item);
	}

	public void setImageFiles(List<MemailFile> files) {
		setData(files);
	}

	public List<MemailFile> getFiles() {
		return getData();
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, MemailFile item, int position) {
		ImageView image = helper.getView(R.id.img);
		if (imageSize > 0) {
			ViewGroup.LayoutParams params = image.getLayoutParams();
			params.width = imageSize;
			params.height = imageSize;
			image.setLayoutParams(params);
		}
		String source = TextUtils.isEmpty(item.getPreview()) ? item.getFilepath() : item.getPreview();
		Glide.with(mContext).load(source).into(image);
	}
}
