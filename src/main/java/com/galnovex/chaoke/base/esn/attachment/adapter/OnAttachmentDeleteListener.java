package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.view.View;

/**
 * 编辑页删除附件
 */
public interface OnAttachmentDeleteListener {

	/**
	 * @param type      附件类型
	 * @param position  附件在同类附件中的位置
	 * @param mediaView 被删除附件的视图
	 */
	void onAttachmentDelete(int type, int position, View mediaView);
}
