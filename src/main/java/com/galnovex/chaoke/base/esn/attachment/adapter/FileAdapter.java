package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.content.Context;
import android.text.format.Formatter;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

/**
 * 附件（文件）列表：文件名、扩展名和大小
 */
public class FileAdapter extends CommonAdapter<MemailFile> {

	public FileAdapter(Context context) {
		super(context, R.layout.ckp_attachment_file_item);
	}

	@Override
	public void convert(ViewHolder helper, MemailFile item, int position) {
		helper.setText(R.id.tv_attachment_name, item.getName());
		String ext = item.getFileext() == null ? "" : item.getFileext().toUpperCase();
		helper.setText(R.id.tv_attachment_ext, ext);
		helper.setText(R.id.tv_attachment_size, Formatter.formatFileSize(mContext, item.getFilesize()));
	}
}
