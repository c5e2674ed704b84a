package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.content.Context;
import android.text.format.Formatter;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

/**
 * 可折叠的附件文件列表：只显示前 needExpandFileNum 个文件，折叠时为 3 个
 */
public class ExpandableFileAdapter extends CommonAdapter<MemailFile> {

	private static final int COLLAPSED_COUNT = 3;

	private int needExpandFileNum = Integer.MAX_VALUE;
	/** 嵌在转发内容里时使用浅底色 */
	private boolean isChild;

	public ExpandableFileAdapter(Context context) {
		super(context, R.layout.ckp_attachment_file_item);
	}

	public void setIsChild(boolean isChild) {
		this.isChild = isChild;
	}

	/** 显示的文件数 */
	public void setNeedExpandFileNum(int num) {
		this.needExpandFileNum = num;
		notifyDataSetChanged();
	}

	/** 折叠时隐藏的文件数 */
	public int getMoreFileCount() {
		return Math.max(0, getData().size() - COLLAPSED_COUNT);
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), needExpandFileNum);
	}

	@Override
	public void convert(ViewHolder helper, MemailFile item, int position) {
		helper.getConvertView().setBackgroundColor(isChild ? 0xFFF5F5F5 : 0x00000000);
		helper.setText(R.id.tv_attachment_name, item.getName());
		helper.setText(R.id.tv_attachment_ext, item.getFileext() == null ? "" : item.getFileext().toUpperCase());
		helper.setText(R.id.tv_attachment_size, Formatter.formatFileSize(mContext, item.getFilesize()));
	}
}
